// Stand-in for the native ijkplayer library (tv.danmaku.ijk.media.player.misc): a track as the
// underlying android.media.MediaPlayer reports it.
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaPlayer;

/** Wraps one MediaPlayer.TrackInfo; the track type numbers are the same. */
public class IjkTrackInfo implements ITrackInfo {
    private final MediaPlayer.TrackInfo info;

    public IjkTrackInfo(MediaPlayer.TrackInfo info) {
        this.info = info;
    }

    @Override
    public int getTrackType() {
        return info.getTrackType();
    }

    @Override
    public String getLanguage() {
        return info.getLanguage();
    }
}
