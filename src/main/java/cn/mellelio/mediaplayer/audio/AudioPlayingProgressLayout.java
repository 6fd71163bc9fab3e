/*
 * Draws a horizontal playback-progress bar as a filled rectangle in a PlayingProgress child. init
 * reads the bar colour from XML attributes, builds the Paint and adds the child. onMeasure records
 * the measured size, and setProgress forwards a value that the child divides by max and scales to
 * that width. The child reads width, height, max and paint straight from these package-private
 * fields.
 */
package cn.mellelio.mediaplayer.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import in.xplayer.android.R;

public class AudioPlayingProgressLayout extends RelativeLayout {
    private Context context;
    private PlayingProgress progressView;
    int width;
    int height;
    int color;
    /**
     * Defaults to 1 so that, until setMax is called, progress acts as a fraction: progress 0.5 on
     * a 400-pixel-wide layout fills 200 pixels.
     */
    int max = 1;
    Paint paint;

    public AudioPlayingProgressLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AudioPlayingProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Clears the ViewGroup default that skips drawing for this layout.
        setWillNotDraw(false);
        init(context, attrs);
    }

    public AudioPlayingProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) return;
        // Attributes are required because the bar colour comes only from them; edit mode returns
        // earlier so layout previews still render.
        if (attrs == null)
            throw new IllegalArgumentException(
                    "Attributes should be provided to this view,");
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingProgressLayout);
        // Reads the styleable entry at index 1, falling back to -1 when it is absent.
        color = a.getColor(1, -1);
        a.recycle();
        progressView = new PlayingProgress(this, this.context);
        addView(progressView);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public void addView(View view, int i, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, i, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(float progress) {
        if (progressView == null) {
            // Creates the bar lazily when init never ran, inserting it at index 0 so it sits
            // beneath other children.
            progressView = new PlayingProgress(this, this.context);
            addView(progressView, 0);
        }
        progressView.setProgress(progress);
    }
}
