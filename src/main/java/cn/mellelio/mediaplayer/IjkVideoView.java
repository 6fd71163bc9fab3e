/*
 * Plays a URI or file path in an IjkMediaPlayer drawn on a TextureRenderView child. Each openVideo
 * releases the previous player, builds a new one from the preference toggles, wires the private
 * listeners and prepares it asynchronously; the prepared callback then applies a pending seek and
 * start. Two states are tracked: currentState is what the player is in, targetState is what
 * callers asked for, so start, pause and seekTo may be called before preparation finishes. The
 * surface and the player arrive in either order, and whichever comes second attaches them. A
 * player handed to MediaPlayerService for background play is recognized by reference and dropped
 * through MediaPlayerService.setPlayer(null) instead of being reset and released here.
 */
package cn.mellelio.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.service.MediaPlayerService;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.File;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaInfo;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * The video surface and its player (the ijkplayer sample's IjkVideoView). Each path builds an
 * IjkMediaPlayer set up from the player settings (MediaCodec, auto-rotate, resolution change,
 * OpenSL ES, pixel format), keeps speed across players, and with background play hands the player
 * to MediaPlayerService, which shows it in notification 156.
 */
public class IjkVideoView extends FrameLayout implements RenderView.SurfaceListener {

    private static final String TAG = "IjkVideoView";
    /**
     * States run IDLE, PREPARING, PREPARED, then PLAYING, PAUSED or COMPLETED; ERROR comes from a
     * failed open or from the player, and only PREPARED and later count as playback states.
     */
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;
    /** ijkplayer's info code carrying the rotation in degrees. */
    private static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    private Uri uri;
    private IMediaPlayer mediaPlayer;
    /**
     * currentState follows the player; targetState holds the last request (play, pause, idle), so
     * a start() made while preparing is carried out by the prepared callback.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * A position in ms requested before the player was ready, 0 meaning none; cleared by
     * setVideoURI and once a seek is applied.
     */
    private int seekWhenPrepared;
    /**
     * The what code of the most recent error; it is not cleared when a new video opens.
     */
    private int errorCode;
    /**
     * Last rotation in degrees the player reported, reapplied to the render view whenever the
     * aspect ratio is set.
     */
    private int videoRotation;
    /**
     * Kept on the view so each new player from createPlayer starts at the same rate.
     */
    private float speed = 1f;
    private RenderView renderView;
    /**
     * The current surface callback, null until the render view reports a surface and again after
     * that surface is destroyed.
     */
    private RenderCallback surfaceHolder;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Creates the render child at construction, so a surface can be reported before any video
        // is set.
        setRender(2);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Started early, so the service listens before enterBackground posts its first event.
        if (AppPreferences.isPrimaryToggleOn()) {
            MediaPlayerService.start(context);
        }
    }

    /** Only the TextureView render (2) exists here; every value picks it. */
    public void setRender(int render) {
        // A previous render view stops reporting surface events and is removed, so only one child
        // draws.
        if (renderView != null) {
            renderView.setSurfaceListener(null);
            removeView(renderView.getView());
        }
        // The old surface belonged to the removed view; the new one is attached through
        // onSurfaceCreated.
        surfaceHolder = null;
        renderView = new TextureRenderView(getContext());
        renderView.setSurfaceListener(this);
        addView(renderView.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (mediaPlayer != null) {
            // Gives the fresh view the current video size and rotation.
            setVideoAspectRatio();
        }
    }

    @Override public void onSurfaceCreated(RenderCallback holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // Covers a surface that appears after openVideo has already built the player.
            holder.attachToPlayer(mediaPlayer);
        }
    }

    @Override public void onSurfaceDestroyed(RenderCallback holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // Detaches the player from the surface being destroyed; onSurfaceCreated attaches it
            // again to the next one.
            mediaPlayer.setSurface(null);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A seek pending for the previous media must not apply to the new one.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Passing false keeps targetState, so a play request made earlier still starts the new
        // media once prepared; audio focus for music is then requested and given back in release.
        release(false);
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        try {
            mediaPlayer = createPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            // File URIs and bare paths go in as a path string; other schemes, such as content or
            // http, go through the context.
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
                mediaPlayer.setDataSource(uri.getPath());
            } else {
                mediaPlayer.setDataSource(getContext(), uri, null);
            }
            // Attached now if the surface already exists; otherwise onSurfaceCreated does it.
            if (surfaceHolder != null) {
                surfaceHolder.attachToPlayer(mediaPlayer);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation is asynchronous: preparedListener runs later and moves the state on.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // Opening failures take the same route as player errors, so the outside error listener
            // is told and the state becomes ERROR.
            Logger.e(TAG, "Unable to open " + uri + ": " + e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Every option is set on the new player before openVideo gives it a data source and
        // prepares it.
        int category = IjkMediaPlayer.OPT_CATEGORY_PLAYER;
        // The auto-rotate and resolution-change options apply only with hardware decoding, so they
        // are set only in this branch.
        if (AppPreferences.isSecondaryToggleOn()) {
            player.setOption(category, "mediacodec", 1);
            player.setOption(category, "mediacodec-auto-rotate", AppPreferences.isAuxiliaryToggleOn() ? 1 : 0);
            player.setOption(category, "mediacodec-handle-resolution-change", AppPreferences.isOptionalToggleOn() ? 1 : 0);
        } else {
            player.setOption(category, "mediacodec", 0);
        }
        player.setOption(category, "opensles", AppPreferences.isMixedToggleOn() ? 1 : 0);
        String pixelFormat = AppPreferences.getTextSetting();
        // An empty setting leaves the player's default pixel format.
        if (!TextUtils.isEmpty(pixelFormat)) {
            player.setOption(category, "overlay-format", pixelFormat);
        }
        // Carries the rate chosen for an earlier player over to this one.
        player.setSpeed(speed);
        return player;
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(IMediaPlayer mp) {
            // The outside listener runs first, then size, pending seek and pending start; seekTo
            // now sees a playback state and seeks at once.
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            setVideoAspectRatio();
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener sizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Any size change reported mid-stream resizes the render view.
            setVideoAspectRatio();
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_COMPLETED;
            // The target becomes COMPLETED too, so a stale play request is dropped.
            targetState = STATE_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger.d(TAG, "Error: " + what + "," + extra);
            // Kept for getErrorCode; the result is false, meaning unhandled, when no outside
            // listener is set or it declines.
            errorCode = what;
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Rotation arrives as an info event whose extra is the angle, e.g. 90; it is stored so
            // later aspect updates and new render views keep it, and every info event is then
            // passed on.
            if (what == MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                videoRotation = extra;
                renderView.setVideoRotation(extra);
            }
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    /** Tells the render view the player's video size and rotation, so it keeps the aspect ratio. */
    public void setVideoAspectRatio() {
        // The video size is read only from PREPARED on, so before that only the rotation is
        // applied.
        if (mediaPlayer != null && isInPlaybackState()) {
            renderView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
        renderView.setVideoRotation(videoRotation);
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void stopPlayback() {
        // stop is called only on a player past preparation; release(true) also clears a pending
        // play request.
        if (isInPlaybackState()) {
            mediaPlayer.stop();
        }
        release(true);
    }

    /**
     * Releases the player. One that MediaPlayerService holds for background play is released
     * through it, so it is not released twice.
     */
    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // Identity check: the service holds this very player for background play.
            if (MediaPlayerService.getPlayer() == mediaPlayer) {
                MediaPlayerService.setPlayer(null);
            } else {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            // Back to IDLE, so every playback query returns its not-ready value until the next
            // prepare.
            currentState = STATE_IDLE;
            // openVideo passes false to keep a pending start; stopPlayback and stopBackgroundPlay
            // pass true.
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
            ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
        }
    }

    private boolean isInPlaybackState() {
        // True only in PREPARED, PLAYING, PAUSED and COMPLETED.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Set even when not ready, so preparedListener starts playback later.
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Pausing a player that is not playing only records the target.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /** Before the player is prepared the position is kept and sought once it is. */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // A later call before preparation replaces it; only the last position is applied.
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        // -1 here and 0 in getCurrentPosition are the not-ready values.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public boolean canSeekBackward() {
        return isInPlaybackState();
    }

    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    public float getSpeed() {
        return speed;
    }

    /** The rate (1 is normal) holds for this player and the next ones this view builds. */
    public void setSpeed(float speed) {
        this.speed = speed;
        // The instanceof test also skips the call when no player exists; the value still reaches
        // the next player through createPlayer.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
        }
    }

    /** 1 = software (avcodec), 2 = hardware (MediaCodec): the player's, else the setting's. */
    public int getDecoderType() {
        if (mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getVideoDecoder();
        }
        // With no player, the answer comes from the same hardware-decoding setting createPlayer
        // reads.
        return AppPreferences.isSecondaryToggleOn() ? IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC
                : IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Background play was switched on: the service starts and listens for the player. */
    public void setBackgroundPlay() {
        MediaPlayerService.start(getContext());
    }

    /** Hands the player to MediaPlayerService and asks it for its notification. */
    public void enterBackground() {
        if (mediaPlayer == null) {
            return;
        }
        // The player is registered before the service is started and the event posted, so
        // isBackgroundPlaying and release see it as the service's.
        MediaPlayerService.setPlayer(mediaPlayer);
        MediaPlayerService.start(getContext());
        EventBus.getDefault().post(new VideoBackgroundEvent(true, false, false, false));
    }

    public boolean isBackgroundPlaying() {
        // Compares references, so a player built by a later openVideo does not count.
        return mediaPlayer != null && MediaPlayerService.getPlayer() == mediaPlayer;
    }

    /** Takes the player back from the service, which releases it. */
    public void stopBackgroundPlay() {
        // release(true) takes its service branch here, clearing the service's reference without
        // resetting the player in this view.
        if (isBackgroundPlaying()) {
            release(true);
        }
        // Runs even when this view's player was not the service's, clearing whatever player the
        // service held.
        MediaPlayerService.setPlayer(null);
    }

    /** The media information table: player, decoder, media and one section per stream. */
    public View getPropertiesView() {
        // Null when no video is open, so callers must handle a missing view.
        if (mediaPlayer == null) {
            return null;
        }
        Context context = getContext();
        MediaInfoTable table = new MediaInfoTable(context);
        MediaInfo info = mediaPlayer.getMediaInfo();
        table.addSection(R.string.mi_player);
        table.addRowById(R.string.mi_player, info.mMediaPlayerName);
        table.addRowById(R.string.decoder, info.mVideoDecoder);
        table.addSection(R.string.mi_media);
        table.addRowById(R.string.mi_file, mediaPlayer.getDataSource());
        table.addRowById(R.string.mi_resolution, mediaPlayer.getVideoWidth() + " x " + mediaPlayer.getVideoHeight());
        table.addRowById(R.string.mi_length, formatDuration(mediaPlayer.getDuration()));
        ITrackInfo[] tracks = mediaPlayer.getTrackInfo();
        // tracks may be null; each stream gets a numbered section with its type and language.
        for (int i = 0; tracks != null && i < tracks.length; i++) {
            table.addSection(context.getString(R.string.mi_stream_fmt1, i));
            table.addRowById(R.string.mi_type, context.getString(trackTypeName(tracks[i].getTrackType())));
            String language = tracks[i].getLanguage();
            // An empty language shows "und".
            table.addRowById(R.string.mi_language, TextUtils.isEmpty(language) ? "und" : language);
        }
        return table.getContainer();
    }

    /**
     * Maps the player's track types to string resources; any other type shows the unknown label.
     */
    private static int trackTypeName(int type) {
        switch (type) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO: return R.string.TrackType_video;
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO: return R.string.TrackType_audio;
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT: return R.string.TrackType_timedtext;
            case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE: return R.string.TrackType_subtitle;
            default: return R.string.TrackType_unknown;
        }
    }

    private static String formatDuration(long ms) {
        // Always two-digit hours, minutes and seconds: 3725000 gives "01:02:05", 125000 gives
        // "00:02:05"; negatives count as 0.
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
