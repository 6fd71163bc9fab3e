// Stand-in for the native ijkplayer library (tv.danmaku.ijk.media.player): the owner that releases
// a SurfaceTexture a holder gives back.
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

/** Releases a SurfaceTexture once no player holds it. */
public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
