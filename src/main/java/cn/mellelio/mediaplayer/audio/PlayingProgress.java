/*
 * Child view that paints the filled part of its parent's bar and redraws whenever a new progress
 * value arrives.
 */
package cn.mellelio.mediaplayer.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class PlayingProgress extends View {
    private float progress;

    final AudioPlayingProgressLayout layout;

    public PlayingProgress(AudioPlayingProgressLayout layout, Context context) {
        super(context);
        this.layout = layout;
    }

    final void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate lets setProgress be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The right edge is width × progress ÷ max: width 400, progress 30 and max 120 give 100.
        canvas.drawRect(0, 0, layout.width * progress / layout.max, layout.height, layout.paint);
    }
}
