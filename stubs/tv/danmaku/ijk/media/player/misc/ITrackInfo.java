// Stand-in for the native ijkplayer library (tv.danmaku.ijk.media.player.misc): one track of the
// media, numbered like android.media.MediaPlayer.TrackInfo.
package tv.danmaku.ijk.media.player.misc;

/** A track of the playing media. */
public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
    int MEDIA_TRACK_TYPE_SUBTITLE = 4;

    int getTrackType();

    String getLanguage();
}
