/*
 * Connects a media player to the SurfaceTexture of a TextureRenderView. On Jelly Bean or later, a
 * player that is an ISurfaceTextureHolder is handled directly: if it already has a texture, the
 * view adopts it; otherwise the player is given this callback's texture and the view's host. Any
 * other player gets a plain Surface wrapped around the stored texture.
 */
package cn.mellelio.mediaplayer;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.ISurfaceTextureHolder;
import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

final class SurfaceRenderCallback implements RenderCallback {

  private TextureRenderView renderView;
  private SurfaceTexture surfaceTexture;
  private ISurfaceTextureHost surfaceTextureHost;

  public SurfaceRenderCallback(TextureRenderView renderView, SurfaceTexture surfaceTexture, ISurfaceTextureHost surfaceTextureHost) {
    this.renderView = renderView;
    this.surfaceTexture = surfaceTexture;
    this.surfaceTextureHost = surfaceTextureHost;
  }

  @Override public RenderView getRenderView() {
    return this.renderView;
  }

  @Override @TargetApi(Build.VERSION_CODES.JELLY_BEAN) public void attachToPlayer(IMediaPlayer player) {
    if (player != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && player instanceof ISurfaceTextureHolder) {
        ISurfaceTextureHolder textureHolder = (ISurfaceTextureHolder) player;
        // The ownership flag on the view's host is cleared before the texture is either adopted by
        // the view or handed to the player.
        renderView.surfaceTextureHost.setOwnSurfaceTexture(false);
        SurfaceTexture surfaceTexture = textureHolder.getSurfaceTexture();
        if (surfaceTexture != null) {
          renderView.setSurfaceTexture(surfaceTexture);
        } else {
          textureHolder.setSurfaceTexture(this.surfaceTexture);
          textureHolder.setSurfaceTextureHost(this.renderView.surfaceTextureHost);
        }
      } else {
        player.setSurface(this.createSurface());
      }
    }
  }

  public Surface createSurface() {
    // With no texture a null Surface is returned, and attachToPlayer passes that null straight to
    // setSurface.
    if (this.surfaceTexture == null) {
      return null;
    }

    return new Surface(this.surfaceTexture);
  }
}
