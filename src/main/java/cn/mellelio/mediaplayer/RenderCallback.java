package cn.mellelio.mediaplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The surface of a RenderView, handed to a player (the ijkplayer sample's ISurfaceHolder).
 */
public interface RenderCallback {

    RenderView getRenderView();

    void attachToPlayer(IMediaPlayer player);
}
