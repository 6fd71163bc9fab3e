package cn.mellelio.mediaplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Track selection on a player (the ijkplayer sample's MediaPlayerCompat); a player that cannot
 * select tracks is left alone and reports -1.
 */
public class TrackUtils {

    /** The index of the selected track of the type (ITrackInfo.MEDIA_TRACK_TYPE_*), or -1. */
    public static int getSelectedTrack(IMediaPlayer player, int trackType) {
        return player instanceof IjkMediaPlayer ? ((IjkMediaPlayer) player).getSelectedTrack(trackType) : -1;
    }

    public static void selectTrack(IMediaPlayer player, int track) {
        if (player instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) player).selectTrack(track);
        }
    }

    /** Deselects the track, so the one selected before it plays again. */
    public static void restoreTrack(IMediaPlayer player, int track) {
        if (player instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) player).deselectTrack(track);
        }
    }
}
