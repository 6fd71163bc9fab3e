// Stand-in for the native ijkplayer library (tv.danmaku.ijk.media.player): a player that keeps its
// own SurfaceTexture (IjkMediaPlayer is not one; renderers then give it a Surface).
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

/** A player that holds a SurfaceTexture across renderer changes. */
public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
