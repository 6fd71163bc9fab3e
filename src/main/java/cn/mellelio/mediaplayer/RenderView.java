package cn.mellelio.mediaplayer;

import android.view.View;

/**
 * A view the video is drawn on (the ijkplayer sample's IRenderView): it is told the video size and
 * rotation to lay itself out, and reports its surface to a listener as a RenderCallback.
 */
public interface RenderView {

    View getView();

    void setVideoSize(int width, int height);

    void setVideoRotation(int degree);

    void setSurfaceListener(SurfaceListener listener);

    /** Told when the surface of a render view can take a player, and when it is gone. */
    interface SurfaceListener {
        void onSurfaceCreated(RenderCallback holder);

        void onSurfaceDestroyed(RenderCallback holder);
    }
}
