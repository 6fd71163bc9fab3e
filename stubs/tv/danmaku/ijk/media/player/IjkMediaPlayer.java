// Stand-in for the native ijkplayer library (tv.danmaku.ijk.media.player.IjkMediaPlayer), which no
// Maven registry serves and whose native code cannot run under Robolectric. It plays through
// android.media.MediaPlayer (run by Robolectric's ShadowMediaPlayer) and forwards its events.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The player: MediaPlayer underneath, ijk options kept in a map. The "mediacodec" player option
 * picks the decoder getVideoDecoder reports: 1 = avcodec (software), 2 = MediaCodec (hardware),
 * the numbering the video screen's decoder panel uses.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    private final MediaPlayer mp = new MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private String dataSource;
    private float speed = 1f;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSize;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    public IjkMediaPlayer() {
        mp.setOnPreparedListener(m -> { if (onPrepared != null) onPrepared.onPrepared(this); });
        mp.setOnCompletionListener(m -> { if (onCompletion != null) onCompletion.onCompletion(this); });
        mp.setOnSeekCompleteListener(m -> { if (onSeekComplete != null) onSeekComplete.onSeekComplete(this); });
        // The sample aspect ratio is always passed as 1:1 because MediaPlayer reports none,
        // whereas ijkplayer passes the stream's own numerator and denominator.
        mp.setOnVideoSizeChangedListener((m, w, h) -> { if (onVideoSize != null) onVideoSize.onVideoSizeChanged(this, w, h, 1, 1); });
        mp.setOnErrorListener((m, what, extra) -> onError != null && onError.onError(this, what, extra));
        mp.setOnInfoListener((m, what, extra) -> onInfo != null && onInfo.onInfo(this, what, extra));
    }

    /** The native libraries are not needed: nothing to load. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * This and the next two methods are empty here, whereas the library's versions are native
     * calls into ijkplayer's profiler and log level.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Options are only stored under "category:name". None changes playback except the player
     * category's mediacodec, which getVideoDecoder reads. The library passes each option to its
     * native player.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    /**
     * The decoder is derived from the option alone: unset or "0" gives avcodec, and any other
     * value gives MediaCodec. The library reports the decoder its native player actually opened.
     */
    public int getVideoDecoder() {
        String mediacodec = options.get(OPT_CATEGORY_PLAYER + ":mediacodec");
        return mediacodec == null || mediacodec.equals("0") ? FFP_PROPV_DECODER_AVCODEC : FFP_PROPV_DECODER_MEDIACODEC;
    }

    /** The rate is kept and applied while playing, as ijkplayer keeps it across pause and start. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (mp.isPlaying()) mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override public void setSurface(Surface surface) { mp.setSurface(surface); }

    @Override public void setDataSource(String path) throws IOException {
        mp.setDataSource(path);
        dataSource = path;
    }

    @Override public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mp.setDataSource(context, uri, headers);
        dataSource = uri.toString();
    }

    @Override public String getDataSource() { return dataSource; }

    @Override public void prepareAsync() { mp.prepareAsync(); }

    @Override public void start() {
        mp.start();
        if (speed != 1f) mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override public void stop() { mp.stop(); }

    @Override public void pause() { mp.pause(); }

    @Override public void seekTo(long msec) { mp.seekTo((int) msec); }

    @Override public boolean isPlaying() { return mp.isPlaying(); }

    @Override public long getCurrentPosition() { return mp.getCurrentPosition(); }

    @Override public long getDuration() { return mp.getDuration(); }

    @Override public int getVideoWidth() { return mp.getVideoWidth(); }

    @Override public int getVideoHeight() { return mp.getVideoHeight(); }

    @Override public void release() {
        mp.release();
        onPrepared = null; onCompletion = null; onSeekComplete = null;
        onVideoSize = null; onError = null; onInfo = null;
    }

    @Override public void reset() {
        mp.reset();
        dataSource = null;
    }

    @Override public void setVolume(float leftVolume, float rightVolume) { mp.setVolume(leftVolume, rightVolume); }

    @Override public void setAudioStreamType(int streamtype) { mp.setAudioStreamType(streamtype); }

    @Override public void setScreenOnWhilePlaying(boolean screenOn) { mp.setScreenOnWhilePlaying(screenOn); }

    /**
     * Only the player and video decoder names are filled. The library's MediaInfo also carries the
     * audio decoder and the stream metadata.
     */
    @Override public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        info.mVideoDecoder = getVideoDecoder() == FFP_PROPV_DECODER_MEDIACODEC ? "MediaCodec" : "avcodec";
        return info;
    }

    /** The tracks the underlying MediaPlayer reports. */
    @Override public ITrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = mp.getTrackInfo();
        ITrackInfo[] infos = new ITrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) infos[i] = new IjkTrackInfo(tracks[i]);
        return infos;
    }

    public int getSelectedTrack(int trackType) { return mp.getSelectedTrack(trackType); }

    public void selectTrack(int track) { mp.selectTrack(track); }

    public void deselectTrack(int track) { mp.deselectTrack(track); }

    @Override public void setOnPreparedListener(OnPreparedListener listener) { onPrepared = listener; }

    @Override public void setOnCompletionListener(OnCompletionListener listener) { onCompletion = listener; }

    @Override public void setOnSeekCompleteListener(OnSeekCompleteListener listener) { onSeekComplete = listener; }

    @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) { onVideoSize = listener; }

    @Override public void setOnErrorListener(OnErrorListener listener) { onError = listener; }

    @Override public void setOnInfoListener(OnInfoListener listener) { onInfo = listener; }
}
