// Stand-in for the native ijkplayer library (tv.danmaku.ijk.media.player): the player and decoder
// names IMediaPlayer.getMediaInfo reports.
package tv.danmaku.ijk.media.player;

/** Which player and video decoder play the current media. */
public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
}
