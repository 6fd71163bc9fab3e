/*
 * Draws the video on a TextureView and sizes the view in onMeasure so the video keeps its aspect
 * ratio, even when the view is rotated. The inner SurfaceHost is registered as the texture
 * listener in the constructor. It records the current SurfaceTexture and passes each create and
 * destroy event to the SurfaceListener, wrapped in a SurfaceRenderCallback. Its ownSurfaceTexture
 * flag decides whether TextureView frees a destroyed texture or leaves it for
 * releaseSurfaceTexture.
 */
package cn.mellelio.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import tv.danmaku.ijk.media.player.ISurfaceTextureHost;

/**
 * Draws the video on a TextureView (the ijkplayer sample's TextureRenderView), keeping the video's
 * aspect ratio inside the space it is given.
 */
public class TextureRenderView extends TextureView implements RenderView {

    /**
     * Made together with the view and installed in the constructor, so no texture event arrives
     * before it exists.
     */
    final SurfaceHost surfaceTextureHost = new SurfaceHost();
    private int videoWidth;
    private int videoHeight;
    /**
     * Kept so onMeasure can tell whether the video's sides are swapped; setRotation alone does not
     * remember this for layout.
     */
    private int rotation;
    private SurfaceListener listener;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(surfaceTextureHost);
    }

    @Override public View getView() {
        return this;
    }

    @Override public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override public void setVideoRotation(int degree) {
        rotation = degree;
        setRotation(degree);
        requestLayout();
    }

    @Override public void setSurfaceListener(SurfaceListener listener) {
        this.listener = listener;
    }

    /** Fits the video into the measured bounds; a 90 or 270 degree rotation swaps its sides. */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(videoWidth, widthMeasureSpec);
        int h = getDefaultSize(videoHeight, heightMeasureSpec);
        // For 90 or 270 degrees the shown video is the source turned on its side, so width and
        // height trade places (1920x1080 at 90 becomes 1080x1920).
        int vw = rotation % 180 == 0 ? videoWidth : videoHeight;
        int vh = rotation % 180 == 0 ? videoHeight : videoWidth;
        if (vw > 0 && vh > 0) {
            // Compares vw/h against w/vh by cross-multiplying in long, which avoids both division
            // and int overflow. Example: vw=1920, vh=1080, w=1080, h=1920 gives 3686400 > 1166400,
            // so h becomes 1080*1080/1920 = 607.
            if ((long) vw * h > (long) w * vh) {
                h = (int) ((long) w * vh / vw);
            } else {
                w = (int) ((long) h * vw / vh);
            }
        }
        // The view is itself rotated by setRotation, so its unrotated size must be h by w for the
        // turned result to fill w by h.
        if (rotation % 180 != 0) {
            setMeasuredDimension(h, w);
        } else {
            setMeasuredDimension(w, h);
        }
    }

    /** Follows the TextureView's SurfaceTexture and tells the listener about it. */
    class SurfaceHost implements SurfaceTextureListener, ISurfaceTextureHost {
        private SurfaceTexture surfaceTexture;
        /**
         * True by default, so TextureView frees the texture when it is destroyed unless this is
         * set to false.
         */
        private boolean ownSurfaceTexture = true;

        void setOwnSurfaceTexture(boolean own) {
            ownSurfaceTexture = own;
        }

        @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            if (listener != null) {
                listener.onSurfaceCreated(new SurfaceRenderCallback(TextureRenderView.this, surface, this));
            }
        }

        @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        /** A texture a player still holds is kept; it comes back through releaseSurfaceTexture. */
        @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (listener != null) {
                listener.onSurfaceDestroyed(new SurfaceRenderCallback(TextureRenderView.this, surface, this));
            }
            surfaceTexture = null;
            // True lets TextureView release the texture now; false keeps it alive for a player.
            return ownSurfaceTexture;
        }

        @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override public void releaseSurfaceTexture(SurfaceTexture texture) {
            // Frees only a texture that is not the one currently on screen, so a texture handed
            // back while still in use survives.
            if (texture != null && texture != surfaceTexture) {
                texture.release();
            }
        }
    }
}
