/*
 * Full-screen video player on an ijkplayer-backed view. onCreate wires the views, listeners and
 * audio manager, then openVideo takes the path from a VIEW intent's data or a "path" extra and
 * hands it to the view. When the player reports prepared, onPrepared builds the audio track list,
 * applies the orientation preference, attaches the controller and starts playback. The first
 * error, or a file lacking a video or an audio track, is handed to an external app, which also
 * closes this screen. Touch, slide gestures, the overlay panels and the lifecycle callbacks all
 * share this class's fields; the jump panel also serves as the sleep-timer input.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.event.VideoAudioFocusEvent;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.event.VideoBackgroundFinishEvent;
import cn.mellelio.mediaplayer.IjkVideoView;
import cn.mellelio.mediaplayer.TrackUtils;
import cn.mellelio.mediaplayer.video.Controller;
import cn.mellelio.views.search.adapter.MyLayoutManager;
import cn.mellelio.mediaplayer.video.VideoControl;
import cn.mellelio.service.MediaPlayerService;
import cn.mellelio.service.VideoPlayerReceiver;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.statistics.StatisticsActivity;
import cn.mellelio.ui.download.GalleryVideoItem;
import cn.mellelio.utils.ScreenOrientationHelper;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Implements the audio-focus, click and player callbacks itself, so the same instance is
 * registered on the audio manager, the video view and most buttons, and each callback reads and
 * writes the shared fields below.
 */
public class VideoPlayerActivity extends StatisticsActivity implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {
    final static String TAG = VideoPlayerActivity.class.getSimpleName();
    AudioManager audioManager;
    /**
     * Highest STREAM_MUSIC index, read once in onCreate; adjustVolume multiplies a slide fraction
     * by it and divides by it for the percent label.
     */
    private int maxVolume;
    // volume when the current slide gesture started, -1 when none is active
    private int startVolume = -1;
    // brightness when the current slide gesture started, negative when none is active
    private float startBrightness = -1;

    VideoControl videoControl;
    Controller controller;
    LinearLayout updateTimeLayout;
    TextView currentTimeText;

    /**
     * savedPosition is the resume point in ms: pausing writes it, and onResume, a touch ACTION_UP
     * and a decoder switch seek back to it. duration starts at 1, is replaced in onPrepared, and
     * is the value onPlaybackEnd reports.
     */
    long savedPosition = 0, duration = 1;
    /**
     * clockShown routes touches to the clock overlay instead of the gesture detector; the two icon
     * flags let the "up"/"high" icon be set again only after the value has dropped to 0.
     */
    boolean clockShown = false, volumeIconUp = false, brightnessIconHigh = false;
    /**
     * Filled from the track info in onPrepared; if either stays false there, the file is opened
     * externally.
     */
    boolean hasVideoTrack = false, hasAudioTrack = false;
    LinearLayout trackLayout, decoderLayout, speedLayout, repeatLayout, jumpLayout, propertiesLayout;
    RecyclerView trackListView;
    /**
     * Volume read back from the audio manager after each slide step.
     */
    int currentVolume = 0;
    //video tracks
    int currentVideoTrack = -1;
    boolean sleepTimerActive = false;
    //show the hidden view delay
    int hideDelay = AppPreferences.getShowDuration();
    /**
     * Only cancelled in onDestroy together with the other timers.
     */
    Timer jumpTimer = new Timer();
    /**
     * Receives a speed expressed as an integer percent, sent from onPrepared when the stored speed
     * is not 1.
     */
    Handler speedHandler = new VideoSpeedHandler(this);
    /**
     * A java.util.Timer cannot schedule again once cancelled, so scheduleProgressTimer and
     * applyJumpTime replace the instance after each cancel.
     */
    Timer progressTimer = new Timer(), sleepTimer = new Timer();

    /**
     * Playback speed times 100, e.g. 1.5x is stored as 150.
     */
    int currentSpeedMode;
    // the A and B repeat points in ms, 0 = not set
    int repeatPointA, repeatPointB;
    ///jumpto components
    boolean jumpInMinutes = false;
    /**
     * For decoderType, 0 means nothing has been recorded yet; setDecoder and the decoder rows in
     * onClick use 1 for software and 2 for hardware.
     */
    int scrollToDiff = 0, scrollFromDiff = 0, decoderType = 0;
    MenuItem speedMenuItem, backgroundPlayMenuItem, loopMenuItem, rotationMenuItem, sleepMenuItem;
    /**
     * backgroundPaused is set by onStop when the view enters background and cleared by onResume;
     * touchHandled suppresses the controls toggle for one ACTION_UP and is reset after it.
     */
    boolean backgroundPaused = false, controlsShowing = false, touchHandled = false;
    View volumeBrightnessOverlay;
    private ImageView operationIcon;
    private TextView operationPercentText;
    ImageView screenRotateButton;
    FrameLayout clockSurfaceView;
    /**
     * Set when the user leaves through back or home; onStop then releases the player instead of
     * moving it to background.
     */
    private boolean finishing;

    /**
     * Set when the end is reached, by playback or by a jump past the duration, so that finish()
     * skips its own duration report.
     */
    boolean completed = false;
    IMediaPlayer mediaPlayer;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    VideoPlayerReceiver playReceiver;
    /**
     * Path or URI of the current video; URI forms are URL-decoded in openVideo before use.
     */
    private String videoPath;
    IjkVideoView videoView;

    //event handlers
    private Handler clockHideHandler = new HideViewHandler(this);
    /**
     * Each of these handlers is driven with message 0 in a remove-then-send pattern, so at most
     * one delayed message is pending and a new request pushes the deadline back.
     */
    Handler clockHandler = new HideControlsHandler(this);
    Handler rotateHandler = new HideOverlayHandler(this);

    /**
     * Reports the text from the last '.' of the path, e.g. "/sdcard/a.mkv" gives ".mkv". A path
     * without '.' makes substring throw on index -1, and a null path throws too; the catch
     * swallows both, so nothing is reported in those cases.
     */
    private void reportPlayError() {
        try {
            String suffix = videoPath.substring(videoPath.lastIndexOf("."));
            MobclickAgent.reportError(this, "VideoPlayError suffix=" + suffix);
            EventTracker.trackType(this, "VideoPlayErrorFormat", suffix);
        } catch (Exception e) {

        }
    }

    /**
     * Null-tolerant playing check used by the audio-focus callback before pausing.
     */
    final boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }


    /**
     * Listens only for ACTION_AUDIO_BECOMING_NOISY (for example headphones being unplugged), at a
     * high priority so this receiver comes early among ordered receivers.
     */
    private void registerNoisyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.setPriority(10000);
        playReceiver = new VideoPlayerReceiver(null); // no service: only the noisy action comes here
        registerReceiver(playReceiver, filter);
    }

    /**
     * getAndSet lets keepScreenOn and releaseScreenOn touch the window flag only when the state
     * actually changes.
     */
    private AtomicBoolean screenOnFlag = new AtomicBoolean(false);//是否屏幕常亮
    private GestureDetector gestureDetector;
    private View loadingView;

    /**
     * Keep the screen on which view is playing video.
     */
    private void keepScreenOn() {
        // Only the first call after a release adds the window flag; repeated calls do nothing.
        boolean isOn = screenOnFlag.getAndSet(true);
        if (!isOn) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Release the screen from playing video.
     */
    private void releaseScreenOn() {
        // Clears the flag only if keepScreenOn had set it, so an extra call from onDestroy is
        // harmless.
        boolean isOn = screenOnFlag.getAndSet(false);
        if (isOn) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    void adjustVolume(float percent) {
        // The first call of a slide captures the starting index and shows the overlay; later calls
        // in the same slide add to that start, until hideOperationOverlay resets startVolume to -1
        // on ACTION_UP.
        if (startVolume == -1) {
            //start volume
            startVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
            operationIcon.setImageResource(R.drawable.ic_video_volume_up);
            volumeBrightnessOverlay.setVisibility(View.VISIBLE);
        }

        // percent is a signed fraction of the full range: with maxVolume 15, start 5 and percent
        // 0.4, volume = (int) 6.0 + 5 = 11, and the result is clamped to 0..maxVolume.
        int volume = (int) (percent * maxVolume) + startVolume;
        if (volume > maxVolume) {
            volume = maxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        Logger.debug(TAG, "onVolumeSlide-----index=" + volume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        currentVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // The label uses the requested volume rather than the read-back one: 11 of 15 gives 1100 /
        // 15 = 73%.
        int vDisplayPercent = (volume) * 100 / maxVolume;
        // At 0% the "down" icon is shown and the flag cleared, so the next non-zero step switches
        // back to the "up" icon exactly once.
        if (vDisplayPercent == 0) {
            volumeIconUp = false;
            operationIcon.setImageResource(R.drawable.ic_video_volume_down);
        } else if (!volumeIconUp) {
            operationIcon
                    .setImageResource(R.drawable.ic_video_volume_up);
            volumeIconUp = true;
        }
        operationPercentText.setText(vDisplayPercent
                + "%");
    }

    //generate a time String from an int
    String formatTime(int timeMs) {
        // Splits ms into h/m/s; hours are not wrapped. 3725000 ms is 3725 s, giving "1:02:05";
        // 65000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // formatter appends into the shared formatBuilder, so the builder is emptied before every
        // use; both objects are created in onCreate and must exist before this is called.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    void adjustBrightness(float percent) {
        // A window's screenBrightness is negative when it follows the system setting, so such a
        // start, or anything below 0.01, is raised to 0.01 before adding the slide.
        if (startBrightness < 0) {
            startBrightness = getWindow().getAttributes().screenBrightness;
            if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
            operationIcon
                    .setImageResource(R.drawable.ic_brightness_high);
            volumeBrightnessOverlay.setVisibility(View.VISIBLE);
        }

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // percent adds directly in 0..1 units: a start of 0.5 with percent -0.3 gives 0.2, shown
        // as 20%. The clamp to 0.01..1.0 keeps the window from being set fully dark.
        float brightness = startBrightness + percent;
        if (brightness > 1.0f) {
            brightness = 1.0f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        lpa.screenBrightness = brightness;
        getWindow().setAttributes(lpa);
        int vDisplayPercent = (int) (lpa.screenBrightness * 100);
        if (vDisplayPercent == 0) {
            brightnessIconHigh = false;
            operationIcon
                    .setImageResource(R.drawable.ic_brightness_low);
        } else if (!brightnessIconHigh) {
            operationIcon
                    .setImageResource(R.drawable.ic_brightness_high);
            brightnessIconHigh = true;
        }
        operationPercentText.setText(vDisplayPercent
                + "%");
    }

    /**
     * Called from onDestroy: releases the controller first, then stops and releases the view, and
     * ends the native profiling begun in onCreate.
     */
    private void releasePlayer() {
        controller.release();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }

        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * videoControl is queried by hidePanels, back handling and finish, and handed to the
     * controller in onPrepared, so onCreate creates it before the controller and before openVideo.
     */
    private void initVideoControl() {
        videoControl = new VideoPlayerControlListener(this);
    }

    /**
     * Clicks on the clock surface go to onClick, which hides the clock and brings the controls
     * back.
     */
    private void initClockView() {
        clockSurfaceView = (FrameLayout) findViewById(R.id.surface_view_clock);
        clockSurfaceView.setOnClickListener(this);

    }
    /**
     * Pauses first and reads the position afterwards, unlike pauseAndSavePosition, which reads it
     * first. Giving up audio focus means this listener gets no more focus changes until a start
     * path requests focus again.
     */
    final void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            audioManager.abandonAudioFocus(this);
            savedPosition = videoView.getCurrentPosition();

        }
    }

    Toolbar toolbar;

    /**
     * Fades the toolbar, and the rotate button when its preference is on, in over 300 ms, then
     * restarts the rotateHandler hide countdown.
     */
    private void showControls() {
        toolbar.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        toolbar.setAnimation(anim);
        if (AppPreferences.getBooleanPref("show_screen_rotation", true)) {
            screenRotateButton.setAnimation(anim);
            screenRotateButton.setVisibility(View.VISIBLE);
        }
        // Dropping the pending message first makes repeated calls push the hide back instead of
        // queueing several.
        rotateHandler.removeMessages(0);
        rotateHandler.sendEmptyMessageDelayed(0, hideDelay);
    }

    /**
     * Ends a volume/brightness slide: resetting both start values makes the next slide re-read the
     * current level. Hiding the overlay itself is left to clockHideHandler 500 ms later.
     */
    private void hideOperationOverlay() {
        startVolume = -1;
        startBrightness = -1;
        updateTimeLayout.setVisibility(View.GONE);

        clockHideHandler.removeMessages(0);
        clockHideHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Closes only the first visible panel in this fixed order and returns whether one was closed;
     * onTouchEvent uses the result to swallow that touch. Closing the decoder panel also resumes
     * playback if it was stopped.
     */
    final boolean hidePanels() {
        boolean result = true;
        if (trackLayout.getVisibility() == View.VISIBLE) {
            trackLayout.setVisibility(View.GONE);
        } else if (propertiesLayout.getVisibility() == View.VISIBLE) {
            propertiesLayout.setVisibility(View.GONE);
        } else if (jumpLayout.getVisibility() == View.VISIBLE) {
            jumpLayout.setVisibility(View.GONE);
        } else if (speedLayout.getVisibility() == View.VISIBLE) {
            speedLayout.setVisibility(View.GONE);
        } else if (repeatLayout.getVisibility() == View.VISIBLE) {
            repeatLayout.setVisibility(View.GONE);
        } else if (decoderLayout.getVisibility() == View.VISIBLE) {
            decoderLayout.setVisibility(View.GONE);
            if (!videoControl.isPlaying()) {
                videoControl.start();
            }
        } else {
            result = false;
        }
        return result;
    }
    /**
     * Reads the position before pausing; otherwise it does the same as pausePlayback.
     */
    final void pauseAndSavePosition() {
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            audioManager.abandonAudioFocus(this);

        }
    }

    /**
     * Any exception while starting is reported and the file is handed to an external app, which
     * finishes this screen.
     */
    private void startPlayback() {
        try {
            if (videoView != null) {
                videoView.setVideoAspectRatio();
                videoView.start();
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                if (controller != null) {
                    controller.show();
                }
                showControls();
                EventTracker.recordEvent(this, "VideoPlayNormal");
            }
        } catch (Exception e) {
            reportPlayError();
            EventTracker.trackType(this, "VideoPlayError", "" + e);
            openWithExternalApp();
        }
    }

    /**
     * The first call records the type. A later call with a different type shows a toast and takes
     * the new value. The label is the software abbreviation for 1 and for any unknown value, and
     * the hardware one for 2; e.g. recorded 1, then called with 2, gives a toast, stores 2 and
     * shows the hardware label.
     */
    public void setDecoder(int decoderType) {
        if (this.decoderType == 0) {
            this.decoderType = decoderType;
        }

        if (this.decoderType != decoderType) {
            ToastUtils.show(getString(R.string.not_support_change_coder));
            this.decoderType = decoderType;
        }


        switch (decoderType) {
            case 1: // software decoder
                controller
                        .setVideoDecoder(getResources().getString(R.string.decoder_abbr_sw));
                break;
            case 2: // hardware decoder
                controller
                        .setVideoDecoder(getResources().getString(R.string.decoder_abbr_hw));
                break;
            default:
                controller
                        .setVideoDecoder(getResources().getString(R.string.decoder_abbr_sw));
                break;

        }
    }

    ////////jumpto
    StringBuffer jumpInput = new StringBuffer();

    /**
     * Jump pad widgets, all bound in initJumpViews; every key routes through onClick.
     */
    TextView jumpTimeText, jumpTitleText, timeButton1, timeButton2, timeButton3, timeButton4, timeButton5,
            timeButton6, timeButton7, timeButton8, timeButton9, timeButton0, timeButton00, timeButton30,
            timeButtonDelete, timeButtonOk, timeButtonCancel;
    AppCompatImageView jumpIcon;

    FloatingActionButton speedDecButton;
    FloatingActionButton speedIncButton;
    AppCompatEditText speedText;

    ToggleButton repeatAButton, repeatBButton;

    int trackCount = 0;
    List<GalleryVideoItem> trackList = new ArrayList<>();

    HeaderAdapter<GalleryVideoItem> trackAdapter;

    StringBuilder formatBuilder;
    Formatter formatter;


    ImageView closePropertiesButton;
    View propertiesView;

    /**
     * An empty digit acts as backspace. Input is accepted only while the total stays within 6
     * characters (hhmmss), or 4 (hhmm) in sleep mode; a two-character key such as "00" is refused
     * whole when only one place is left.
     */
    public void appendJumpDigit(String digit) {
        int currentLength = jumpInput.length();
        int worstCase = 6;
        if (jumpInMinutes) {
            worstCase = 4;
        }
        if (TextUtils.isEmpty(digit)) {
            if (currentLength > 0) {
                jumpInput.deleteCharAt(currentLength - 1);
            }
        } else if (currentLength + digit.length() <= worstCase) {
            jumpInput.append(digit);
        }


        // The last two digits are seconds (minutes in sleep mode) and the two before them the next
        // unit up: seek input "1234" shows "12m 34s", "12345" shows "1h 23m 45s", and sleep input
        // "130" shows "1h 30m".
        int len = jumpInput.length();
        if (len > 0) {
            if (!jumpInMinutes) {

                if (len <= 2) {
                    jumpTimeText.setText(new StringBuilder(jumpInput.substring(0)).append("s").toString());
                } else if (len <= 4) {
                    jumpTimeText.setText(new StringBuilder(jumpInput.substring(0, len - 2))
                            .append("m ").append(jumpInput.substring(len - 2))
                            .append("s")
                            .toString()
                    );
                } else if (len <= 6) {
                    jumpTimeText.setText(new StringBuilder(jumpInput.substring(0, len - 4))
                            .append("h ")
                            .append(jumpInput.substring(len - 4, len - 2))
                            .append("m ")
                            .append(jumpInput.substring(len - 2))
                            .append("s")
                            .toString()
                    );
                }
            } else {

                if (len <= 2) {
                    jumpTimeText.setText(new StringBuilder(jumpInput.substring(0))
                            .append("m")
                            .toString()
                    );
                } else if (len <= 4) {
                    jumpTimeText.setText(new StringBuilder(jumpInput.substring(0, len - 2))
                            .append("h ")
                            .append(jumpInput.substring(len - 2))
                            .append("m")
                            .toString()
                    );
                }

            }
        } else {
            // Once every digit is deleted, the label is cleared, which applyJumpTime treats as no
            // input.
            jumpTimeText.setText("");
        }

    }

    /**
     * Back first closes the track or decoder panel, resuming from the decoder panel as hidePanels
     * does, and consumes the key. Only with neither open does it mark finishing and pass the key
     * on so the default handling closes the screen. Other panels are not checked here.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (trackLayout.getVisibility() == View.VISIBLE) {
                trackLayout.setVisibility(View.GONE);
            } else if (decoderLayout.getVisibility() == View.VISIBLE) {
                decoderLayout.setVisibility(View.GONE);
                if (!videoControl.isPlaying()) {
                    videoControl.start();
                }
            } else {
                finishing = true;
                result = super.dispatchKeyEvent(event);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    LinearLayout hwDecoderLayout, swDecoderLayout;
    AppCompatRadioButton hwRadio, swRadio;

    /**
     * Both decoder rows route to onClick, which restarts the view on the chosen decoder from
     * savedPosition.
     */
    public void initDecoderViews() {
        decoderLayout = (LinearLayout) findViewById(R.id.video_decoder_track);
        hwDecoderLayout = (LinearLayout) findViewById(R.id.video_hw_decoder);
        hwDecoderLayout.setOnClickListener(this);
        hwRadio = (AppCompatRadioButton) findViewById(R.id.video_hw_radio);
        swDecoderLayout = (LinearLayout) findViewById(R.id.video_sw_decoder);
        swDecoderLayout.setOnClickListener(this);
        swRadio = (AppCompatRadioButton) findViewById(R.id.video_sw_radio);
    }
    /**
     * super.finish runs first; the UI and player teardown that follows is wrapped so any exception
     * is printed and swallowed. The duration is reported here only when playback did not reach its
     * end, because onPlaybackEnd reports it in that case.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            hidePanels();
            if (toolbar.isOverflowMenuShowing()) {
                toolbar.hideOverflowMenu();
            }
            toolbar.setVisibility(View.GONE);
            playError = false;
            audioManager.abandonAudioFocus(this);

            if (videoView != null) {
                videoView.stopPlayback();
                videoView.release(true);
                IjkMediaPlayer.native_profileEnd();
            }
            if (!completed)
                EventTracker.trackDuration(this, "VideoDurationTime", videoControl.getPlayedDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    /**
     * Each speed button gets separate touch, long-press and click listeners, all built around this
     * activity.
     */
    public void initSpeedViews() {
        speedLayout = (LinearLayout) findViewById(R.id.video_speed_control);
        speedText = (AppCompatEditText) findViewById(R.id.speed_text);
        speedDecButton = (FloatingActionButton) findViewById(R.id.speed_dec);
        speedDecButton.setOnTouchListener(new SpeedDecreaseTouchListener(this));
        speedDecButton.setOnLongClickListener(new SpeedDecreaseLongClickListener(this));
        speedDecButton.setOnClickListener(new SpeedDecreaseClickListener(this));
        speedIncButton = (FloatingActionButton) findViewById(R.id.speed_inc);
        speedIncButton.setOnTouchListener(new SpeedIncreaseTouchListener(this));
        speedIncButton.setOnLongClickListener(new SpeedIncreaseLongClickListener(this));
        speedIncButton.setOnClickListener(new SpeedIncreaseClickListener(this));
    }
    /**
     * The A and B toggles report their checked state to listeners built around this activity; the
     * panel is opened from the A-B menu item and closed by hidePanels.
     */
    public void initRepeatViews() {
        repeatLayout = (LinearLayout) findViewById(R.id.repeat_ab_bar);
        repeatAButton = (ToggleButton) findViewById(R.id.repeat_A);
        repeatAButton.setOnCheckedChangeListener(new ARepeatCheckListener(this));
        repeatBButton = (ToggleButton) findViewById(R.id.repeat_B);
        repeatBButton.setOnCheckedChangeListener(new BRepeatCheckListener(this));
    }
    /**
     * Binds every jump pad key to onClick, which maps digits, delete, ok and cancel onto
     * appendJumpDigit and applyJumpTime.
     */
    public void initJumpViews() {
        jumpLayout = (LinearLayout) findViewById(R.id.jumb_to_time_layout);
        jumpTimeText = (TextView) findViewById(R.id.tim_pic_timetojump);
        jumpTitleText = (TextView) findViewById(R.id.tim_pic_title);
        jumpIcon = (AppCompatImageView) findViewById(R.id.tim_pic_icon);
        timeButton1 = (TextView) findViewById(R.id.tim_pic_1);
        timeButton1.setOnClickListener(this);
        timeButton2 = (TextView) findViewById(R.id.tim_pic_2);
        timeButton2.setOnClickListener(this);
        timeButton3 = (TextView) findViewById(R.id.tim_pic_3);
        timeButton3.setOnClickListener(this);
        timeButton4 = (TextView) findViewById(R.id.tim_pic_4);
        timeButton4.setOnClickListener(this);
        timeButton5 = (TextView) findViewById(R.id.tim_pic_5);
        timeButton5.setOnClickListener(this);
        timeButton6 = (TextView) findViewById(R.id.tim_pic_6);
        timeButton6.setOnClickListener(this);
        timeButton7 = (TextView) findViewById(R.id.tim_pic_7);
        timeButton7.setOnClickListener(this);
        timeButton8 = (TextView) findViewById(R.id.tim_pic_8);
        timeButton8.setOnClickListener(this);
        timeButton9 = (TextView) findViewById(R.id.tim_pic_9);
        timeButton9.setOnClickListener(this);
        timeButton0 = (TextView) findViewById(R.id.tim_pic_0);
        timeButton0.setOnClickListener(this);
        timeButton00 = (TextView) findViewById(R.id.tim_pic_00);
        timeButton00.setOnClickListener(this);
        timeButton30 = (TextView) findViewById(R.id.tim_pic_30);
        timeButton30.setOnClickListener(this);
        timeButtonDelete = (TextView) findViewById(R.id.tim_pic_delete);
        timeButtonDelete.setOnClickListener(this);
        timeButtonOk = (TextView) findViewById(R.id.tim_pic_ok);
        timeButtonOk.setOnClickListener(this);
        timeButtonCancel = (TextView) findViewById(R.id.tim_pic_cancel);
        timeButtonCancel.setOnClickListener(this);
    }

    /**
     * A cancelled Timer cannot schedule again, so a new one replaces it. The task then runs at
     * once and every 100 ms until the next call or onDestroy.
     */
    public void scheduleProgressTimer() {
        progressTimer.cancel();
        progressTimer = new Timer();
        progressTimer.schedule(new RepeatSeekTask(this), 0, 100);
    }
    /**
     * Shows the highlighted icon whenever the speed is not exactly 1; does nothing before
     * onCreateOptionsMenu has stored the item.
     */
    public void updateSpeedIcon() {
        if (speedMenuItem != null) {
            if (videoView != null && videoView.getSpeed() != 1) {
                speedMenuItem.setIcon(R.drawable.video_speed_icon);
            } else {
                speedMenuItem.setIcon(R.drawable.xp_ic_speed);
            }
        }
    }
    /**
     * Modes 0 and 2 reset the system UI only when it is not already plainly visible; mode 1 resets
     * it every time; any other value leaves it alone.
     */
    public void applySystemUi() {
        switch (AppPreferences.getVideoSoftEnable()) {
            case 0:
            case 2:
                if (getWindow().getDecorView().getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE) {
                    ScreenOrientationHelper.setSystemUiMode(this, 0);
                }
                break;
            case 1:
                ScreenOrientationHelper.setSystemUiMode(this, 0);
            default:
                break;
        }

    }
    public void openWithExternalApp() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("video_title", FileNameUtils.getFileName(videoPath));
            intent.setDataAndType(videoPath.contains("://") ? Uri.parse(videoPath) : FileNameUtils.fileToUri((new File(videoPath))), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(R.string.cn_bralaro_core_file_open_failure);
        }
        // The screen closes whether or not another app took the video.
        finish();
    }
    /**
     * Creates the adapter on the first call with a click listener for track selection; later calls
     * only notify it that trackList changed.
     */
    public void updateTrackList() {
        if (trackAdapter == null) {
            trackAdapter = new TrackListAdapter(this, this, R.layout.video_track_list_item, trackList);
            trackAdapter.setOnItemClickListener(new TrackSelectListener(this));
            trackListView.setAdapter(trackAdapter);
        } else {
            trackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the formatted label rather than jumpInput: unit letters are stripped and the rest
     * split on spaces. Seek: "1h 23m 45s" becomes "1 23 45", (3600 + 1380 + 45) * 1000 = 5025000
     * ms. Sleep: "1h 30m" gives (60 + 30) * 60000 = 5400000 ms, and "45m" gives 2700000 ms.
     */
    public void applyJumpTime() {
        int numberOfMillis = 0;
        String time = jumpTimeText.getText().toString();
        time = time.replace("h", "").replace("m", "").replace("s", "");
        if (!TextUtils.isEmpty(time)) {
            String parts[] = time.split(" ");
            if (jumpInMinutes) {
                switch (parts.length) {
                    case 1:
                        numberOfMillis = 60 * Integer.parseInt(parts[0]) * 1000;
                        break;
                    case 2:
                        numberOfMillis = (60 * Integer.parseInt(parts[0]) + Integer.parseInt(parts[1])) * 1000 * 60;
                        break;
                }
                // Sleep mode drops any earlier countdown and runs ExitCheckTask once on a fresh
                // Timer after the delay; an input of "00" gives 0 ms and schedules it at once.
                sleepTimer.cancel();
                sleepTimer = new Timer();
                sleepTimerActive = true;
                if (sleepMenuItem != null) {
                    sleepMenuItem.setChecked(true);
                    sleepMenuItem.setIcon(R.drawable.video_sleep_icon);
                }
                sleepTimer.schedule(new ExitCheckTask(this), numberOfMillis);
            } else {
                switch (parts.length) {
                    case 1:
                        numberOfMillis = Integer.parseInt(parts[0]) * 1000;
                        break;
                    case 2:
                        numberOfMillis = (60 * Integer.parseInt(parts[0]) + Integer.parseInt(parts[1])) * 1000;
                        break;
                    case 3:
                        numberOfMillis = (3600 * Integer.parseInt(parts[0]) + 60 * Integer.parseInt(parts[1]) + Integer.parseInt(parts[2])) * 1000;
                        break;
                }

                // A seek past the end behaves like completion and finishes or loops per the loop
                // preference; a time equal to the duration still seeks.
                if (numberOfMillis > videoView.getDuration()) {
                    completed = true;
                    onPlaybackEnd();
                } else {
                    videoView.seekTo(numberOfMillis);
                }
            }
        }
    }
    /**
     * Gain resumes only when paused. Transient losses, ducking included, pause and save the
     * position but keep focus. Permanent loss goes through pausePlayback, which also gives focus
     * up. Each of these four cases posts a VideoAudioFocusEvent; unknown codes post nothing.
     */
    @Override
    public void onAudioFocusChange(int i) {
        switch (i) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (!isVideoPlaying() && videoView != null) {
                    audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                    videoView.start();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isVideoPlaying()) {
                    videoView.pause();
                    savedPosition = videoView.getCurrentPosition();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isVideoPlaying()) {
                    videoView.pause();
                    savedPosition = videoView.getCurrentPosition();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isVideoPlaying()) {
                    pausePlayback();
                }
                EventBus.getDefault().post(new VideoAudioFocusEvent());
                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //decoder
            case R.id.video_hw_decoder:
                AppPreferences.setSecondaryToggle(true);
                videoView.stopPlayback();
                decoderType = 2;
                videoView.release(true);

                videoView.setVideoPath(videoPath);
                videoView.setRender(2);
                videoView.seekTo((int) savedPosition);

                decoderLayout.setVisibility(View.GONE);
                break;
            case R.id.video_sw_decoder:
                AppPreferences.setSecondaryToggle(false);
                videoView.stopPlayback();
                decoderType = 1;
                videoView.release(true);
                videoView.setVideoPath(videoPath);
                videoView.seekTo((int) savedPosition);

                decoderLayout.setVisibility(View.GONE);
                break;
            //jumpto related
            case R.id.tim_pic_1:
                appendJumpDigit("1");
                break;
            case R.id.tim_pic_2:
                appendJumpDigit("2");
                break;
            case R.id.tim_pic_3:
                appendJumpDigit("3");
                break;
            case R.id.tim_pic_4:
                appendJumpDigit("4");
                break;
            case R.id.tim_pic_5:
                appendJumpDigit("5");
                break;
            case R.id.tim_pic_6:
                appendJumpDigit("6");
                break;
            case R.id.tim_pic_7:
                appendJumpDigit("7");
                break;
            case R.id.tim_pic_8:
                appendJumpDigit("8");
                break;
            case R.id.tim_pic_9:
                appendJumpDigit("9");
                break;
            case R.id.tim_pic_00:
                appendJumpDigit("00");
                break;
            case R.id.tim_pic_0:
                appendJumpDigit("0");
                break;
            case R.id.tim_pic_30:
                appendJumpDigit("30");
                break;
            case R.id.tim_pic_delete:
                appendJumpDigit("");
                break;
            // Applies the input before the panel closes, so a seek or sleep countdown starts on
            // OK.
            case R.id.tim_pic_ok:
                applyJumpTime();
                jumpLayout.setVisibility(LinearLayout.GONE);
                break;
            // Cancel in sleep mode also stops a running countdown; in seek mode it only closes the
            // panel.
            case R.id.tim_pic_cancel:
                if (jumpInMinutes && sleepTimerActive) {
                    sleepTimer.cancel();
                    sleepTimerActive = false;
                }
                jumpLayout.setVisibility(LinearLayout.GONE);
                break;
            // Tapping the clock hides it, brings back the rotate button, controller and toolbar,
            // restarts the clockHandler countdown and re-enables the video view.
            case R.id.surface_view_clock:
                clockShown = false;
                clockSurfaceView.setVisibility(View.GONE);
                if (AppPreferences.getBooleanPref("show_screen_rotation", true)) {
                    screenRotateButton.setVisibility(View.VISIBLE);
                }
                if (controller != null && !controller.isShowing()) {
                    controller.show();
                }
                if (toolbar.getVisibility() != View.VISIBLE) {
                    showControls();
                }
                clockHandler.removeMessages(0);
                clockHandler.sendEmptyMessageDelayed(0, hideDelay);
                videoView.setEnabled(true);
                break;
            // Closes the front panel, then flips between sensor portrait and sensor landscape
            // based on the current orientation; any other orientation value does nothing.
            case R.id.video_screen_rotate_change:
                hidePanels();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            case R.id.close_video_properties:
                propertiesLayout.setVisibility(View.GONE);
            default:
                break;
        }
    }
    /**
     * completed is set before onPlaybackEnd so that the finish() it may trigger does not report
     * the duration a second time.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.debug(TAG, "--onCompletion---MySharedPreferencesManager.getBoolean(\"video_loop_play\",false)--" + AppPreferences.getBooleanPref("video_loop_play", false));
        completed = true;
        onPlaybackEnd();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }
    /**
     * Order matters: the video view and videoControl must exist before the controller, and every
     * view openVideo touches (trackLayout, decoderLayout) is looked up before openVideo runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

        // Paired with unregister in onDestroy; the onEventMainThread methods receive posts only
        // while registered.
        EventBus.getDefault().register(this);
        keepScreenOn();

        // Native libraries are loaded and profiling started before any player is created through
        // the view.
        IjkMediaPlayer.loadLibrariesOnce(null);

        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);

        AppPreferences.setShowSubtitle(false);

        EventTracker.recordEvent(this, "openVideoPlayer");
        EventTracker.trackContextType(AppContext.getContext(), "mediaPlay", "video");

        registerNoisyReceiver();

        toolbar = (Toolbar) findViewById(R.id.video_toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.addOnMenuVisibilityListener(new ControlVisibilityListener(this));
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        videoView = (IjkVideoView) findViewById(R.id.surface_view);

        initVideoControl();
        controller = new Controller(this);
        volumeBrightnessOverlay = findViewById(R.id.operation_volume_brightness);
        operationIcon = (ImageView) findViewById(R.id.operation_bg);
        screenRotateButton = (ImageView) findViewById(R.id.video_screen_rotate_change);
        screenRotateButton.setOnClickListener(this);
        operationPercentText = (TextView) findViewById(R.id.operation_percent);

        loadingView = findViewById(R.id.video_loading);

        updateTimeLayout = (LinearLayout) findViewById(R.id.update_time_layout);
        currentTimeText = (TextView) findViewById(R.id.current_time);


        // Reads the music stream's range and current index; adjustVolume depends on maxVolume
        // being set here.
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        controller.setKeepScreenOn(true);


        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // The info listener is only attached on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(this);
        }
        videoView.requestFocus();

        // The detector gets first look at touches in onTouchEvent while the clock is not shown.
        gestureDetector = new GestureDetector(this, new VideoGestureListener(this));

        initClockView();

        // Shared buffer and Formatter used by formatTime.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());


        trackListView = (RecyclerView) findViewById(R.id.track_list_view);
        trackListView.setLayoutManager(new MyLayoutManager(this));
        trackLayout = (LinearLayout) findViewById(R.id.video_track);
        propertiesLayout = (LinearLayout) findViewById(R.id.video_properties_layout);

        closePropertiesButton = (ImageView) findViewById(R.id.close_video_properties);
        closePropertiesButton.setOnClickListener(this);

        initDecoderViews();
        initSpeedViews();
        initRepeatViews();
        initJumpViews();


        // Loads the launch intent's video; preparation later calls onPrepared, which starts
        // playback.
        openVideo(getIntent());
    }

    /**
     * singleTask hands a later start to the running player. The notification's tap names no video
     * and returns to the one playing; a start that names another opens it from its beginning.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying VIEW data or a "path" extra replace the current video.
        boolean viewsData = Intent.ACTION_VIEW.equals(intent.getAction()) && !TextUtils.isEmpty(intent.getDataString());
        if (!viewsData && TextUtils.isEmpty(intent.getStringExtra("path"))) {
            return;
        }
        setIntent(intent);
        // videoPath must be cleared: openVideo only overwrites it from VIEW data, so an intent
        // with just the "path" extra would otherwise keep the old path.
        videoPath = null;
        savedPosition = 0;
        openVideo(intent); // setting the path releases the old player, the service's too
    }

    private void openVideo(Intent intent) {
        try {
            playError = false;
            if (intent == null) {
                finish();
            } else {
                String intentAction = intent.getAction();
                if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW)) {
                    videoPath = intent.getDataString();
                }

                if (TextUtils.isEmpty(videoPath)) {
                    videoPath = intent.getStringExtra("path");
                }
                if (TextUtils.isEmpty(videoPath)) {
                    finish();
                } else {
                    // A URI is URL-decoded once here; the title is the part after the last '/'.
                    if (videoPath.contains("://")) {
                        videoPath = URLDecoder.decode(videoPath, "utf-8");
                    }
                    Logger.debug(TAG, "----------------mVideoPath=" + videoPath + "---currentPosition=" + savedPosition);
                    // e.g. ".../movies/a%20b.mp4" decodes to ".../movies/a b.mp4", and the title
                    // becomes "a b.mp4"; URLDecoder also turns '+' into a space.
                    setTitle(videoPath.substring(videoPath.lastIndexOf("/") + 1));
                    // Panels left open from a previous video are closed, and closing the decoder
                    // panel resumes playback as hidePanels does.
                    if (trackLayout.getVisibility() == View.VISIBLE) {
                        trackLayout.setVisibility(View.GONE);
                    }
                    if (decoderLayout.getVisibility() == View.VISIBLE) {
                        decoderLayout.setVisibility(View.GONE);
                        if (!videoControl.isPlaying()) {
                            videoControl.start();
                        }
                    }
                    if (videoView != null) {
                        if (videoPath.startsWith("http:") || videoPath.startsWith("file://")) {
                            videoView.setVideoURI(Uri.parse(videoPath));
                        } else {
                            videoView.setVideoPath(videoPath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            reportPlayError();
            EventTracker.trackType(this, "VideoPlayError", "" + e);
            Logger.error(TAG, "exception=" + e);
        }
    }
    /**
     * Stores the item references that updateSpeedIcon, applyJumpTime and the sleep toggle use
     * later, and sets each check state from preferences or from sleepTimerActive.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        sleepMenuItem = menu.findItem(R.id.action_video_sleep);
        sleepMenuItem.setChecked(sleepTimerActive);
        if (sleepTimerActive) {
            sleepMenuItem.setIcon(R.drawable.video_sleep_icon);
        } else {
            sleepMenuItem.setIcon(R.drawable.xp_ic_sleep);
        }
        speedMenuItem = menu.findItem(R.id.action_video_speed);
        updateSpeedIcon();
        backgroundPlayMenuItem = menu.findItem(R.id.action_background_play);
        backgroundPlayMenuItem.setChecked(AppPreferences.isPrimaryToggleOn());
        loopMenuItem = menu.findItem(R.id.action_video_loop);
        loopMenuItem.setChecked(AppPreferences.getBooleanPref("video_loop_play", false));


        rotationMenuItem = menu.findItem(R.id.action_screen_rotation);
        rotationMenuItem.setChecked(AppPreferences.getBooleanPref("show_screen_rotation", true));

        return true;
    }
    /**
     * Undoes onCreate's registrations, releases the player and stops the media service. All three
     * timers are cancelled so no further scheduled runs occur after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releasePlayer();
        if (playReceiver != null) {
            unregisterReceiver(playReceiver);
        }
        MediaPlayerService.stop(AppContext.getContext());
        releaseScreenOn();
        progressTimer.cancel();
        sleepTimer.cancel();
        jumpTimer.cancel();
    }
    /**
     * Logs the what and extra codes. On the first error only, it reports the error and hands the
     * file to an external app, which finishes this screen; playError stops later callbacks from
     * repeating that. Returning true marks the error as handled.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            //what error code
            case IMediaPlayer.MEDIA_ERROR_SERVER_DIED://100
                Logger.error(TAG, "媒体服务器死机");
                break;
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN://1
                Logger.error(TAG, "发生未知错误");
                break;
            default:
                Logger.error(TAG, "onError " + what);
                break;

        }
        switch (extra) {
            //extra error code
            case IMediaPlayer.MEDIA_ERROR_IO://-1004
                Logger.error(TAG, "文件或网络相关的IO操作错误");
                break;
            case IMediaPlayer.MEDIA_ERROR_MALFORMED://-1007
                Logger.error(TAG, "比特流编码标准或文件不符合相关规范");
                break;
            case -1010:
                Logger.error(TAG, "比特流编码标准或文件符合相关规范,但媒体框架不支持该功能");
                break;
            case IMediaPlayer.MEDIA_ERROR_TIMED_OUT://-110
                Logger.error(TAG, "操作超时");
                break;
            default:
                Logger.error(TAG, "onError " + extra);
                break;
        }
        if (!playError) {
            reportPlayError();
            EventTracker.trackType(this, "VideoPlayError", "playError-" + extra);
            openWithExternalApp();
            playError = true;
        }
        return true;
    }

    /**
     * Cleared by openVideo and finish; set after the first error.
     */
    boolean playError = false;
    /**
     * EventBus delivers this on the main thread by method name. The pause, play and close flags
     * may be combined and are applied in that order; play restarts without seeking and requests
     * focus again.
     */
    public void onEventMainThread(VideoBackgroundEvent videoBackgroundEvent) {
        if (videoBackgroundEvent.isPause()) {
            pausePlayback();
        }
        if (videoBackgroundEvent.isPlay()) {
            videoView.start();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        if (videoBackgroundEvent.isClose()) {
            finish();
        }
    }

    /**
     * Any post of this event closes the screen.
     */
    public void onEventMainThread(VideoBackgroundFinishEvent event) {
        Logger.error("test", "VideoBackgroundFinishEvent----");
        finish();
    }
    /**
     * Only logs the codes and reports them as handled.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
        Logger.debug(TAG, "onInfo arg1=" + arg1 + "---arg2=" + arg2);
        switch (arg1) {
        }
        return true;
    }
    /**
     * Refreshes the check states each time the menu opens, looking items up lazily if
     * onCreateOptionsMenu has not stored them.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            if (loopMenuItem == null) {
                loopMenuItem = menu.findItem(R.id.action_video_loop);
            }
            loopMenuItem.setChecked(AppPreferences.getBooleanPref("video_loop_play", false));

            if (backgroundPlayMenuItem == null) {
                backgroundPlayMenuItem = menu.findItem(R.id.action_background_play);
            }
            backgroundPlayMenuItem.setChecked(AppPreferences.isPrimaryToggleOn());

            if (rotationMenuItem == null) {
                rotationMenuItem = menu.findItem(R.id.action_screen_rotation);
            }
            rotationMenuItem.setChecked(AppPreferences.getBooleanPref("show_screen_rotation", true));

        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection first reapplies the system UI mode and closes the front panel.
        applySystemUi();
        hidePanels();


        switch (item.getItemId()) {
            case android.R.id.home:
                finishing = true;
                finish();
                break;
            case R.id.action_video_speed:
                speedLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.action_video_jump:
                // Jump and sleep share one panel; clearing the input and setting jumpInMinutes
                // chooses how appendJumpDigit and applyJumpTime read it.
                jumpInput.setLength(0);
                jumpTimeText.setText("");

                jumpInMinutes = false;
                jumpIcon.setImageResource(R.drawable.xp_ic_jumpto);
                jumpTitleText.setText(R.string.video_playback_jumpto_time_title);

                jumpLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.action_background_play:
                // Flips the background-play preference and, only when it is now on, tells the
                // view; onPause and onStop read the same preference.
                AppPreferences.setPrimaryToggle(!AppPreferences.isPrimaryToggleOn());
                if (AppPreferences.isPrimaryToggleOn()) {
                    videoView.setBackgroundPlay();
                }
                break;
            case R.id.action_video_loop:
                AppPreferences.putBooleanPref("video_loop_play", !AppPreferences.getBooleanPref("video_loop_play", false));
                break;
            case R.id.action_video_sleep:
                // Works as a toggle: while a countdown runs, choosing it again cancels it and
                // restores the icon without opening the panel.
                jumpInput.setLength(0);
                jumpTimeText.setText("");

                jumpInMinutes = true;
                if (sleepTimerActive) {
                    sleepTimer.cancel();
                    sleepTimerActive = false;
                    if (sleepMenuItem != null) {
                        sleepMenuItem.setIcon(R.drawable.xp_ic_sleep);
                    }
                } else {
                    jumpIcon.setImageResource(R.drawable.xp_ic_sleep);
                    jumpTitleText.setText(R.string.video_playback_sleep_time_title);
                    jumpLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.action_screen_rotation:
                // The button is only updated while the clock is not shown; tapping the clock
                // re-reads the preference.
                AppPreferences.putBooleanPref("show_screen_rotation", !AppPreferences.getBooleanPref("show_screen_rotation", true));
                if (!clockShown) {
                    screenRotateButton.setVisibility(AppPreferences.getBooleanPref("show_screen_rotation", true) ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.action_video_A_B_repeat:
                repeatLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.action_video_properties:
                // Removes any earlier properties view before adding the new one, so the layout
                // holds at most one; when the view returns null, the old one stays and is shown
                // again.
                View decoderView = videoView.getPropertiesView();
                if (decoderView != null) {
                    if (propertiesView != null) {
                        propertiesLayout.removeView(propertiesView);
                    }
                    propertiesView = decoderView;
                    propertiesLayout.addView(decoderView);
                }
                propertiesLayout.setVisibility(View.VISIBLE);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
    /**
     * With background play on, playback continues; otherwise it pauses and saves the position that
     * onResume seeks back to.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!AppPreferences.isPrimaryToggleOn()) {
            pausePlayback();
        }
    }
    /**
     * Runs after each path is prepared. Each audio track is numbered from 1 and stored as the
     * item's timestamp; only the first two get names. A file without a video track or without an
     * audio track is handed to an external app and setup stops there.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {

        mediaPlayer = mp;
        duration = mp.getDuration();

        trackCount = 0;

        Logger.debug(TAG, "mCurrentVideoTrack=" + currentVideoTrack + "-getDuration=" + mp.getDuration() + "--onPrepared---getVideoWidth=" + mp.getVideoWidth() + "---getVideoHeight=" + mp.getVideoHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ITrackInfo trackInfos[] = mediaPlayer.getTrackInfo();

                trackList.clear();
                hasVideoTrack = false;
                hasAudioTrack = false;
                // The selected audio track reported by TrackUtils is compared with the running
                // count to mark the matching item as selected.
                int selectedTrack =
                        TrackUtils.getSelectedTrack(mediaPlayer, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);
                for (ITrackInfo info : trackInfos) {
                    switch (info.getTrackType()) {
                        case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                            hasVideoTrack = true;
                            break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                            trackCount++;
                            GalleryVideoItem trackInfo = new GalleryVideoItem();
                            trackInfo.setTimestamp(trackCount);
                            switch (trackCount) {
                                case 1:
                                    trackInfo.setDisplayName(getString(R.string.track_a));
                                    break;
                                case 2:
                                    trackInfo.setDisplayName(getString(R.string.track_b));
                                    break;
                            }
                            trackInfo.setSelected(selectedTrack == trackCount);
                            trackList.add(trackInfo);
                            hasAudioTrack = true;
                            break;
                    }
                }
                if (!hasVideoTrack || !hasAudioTrack) {
                    /**
                     * 如果只有视频轨道或者没有视频轨道，那么尝试用外播放
                     */
                    openWithExternalApp();
                    return;
                }


            } catch (Exception e) {
                // A failure while reading track info is printed, and setup continues without the
                // track check.
                e.printStackTrace();
            }
        }


        // When any audio track exists, an extra track_c entry numbered one past the last is
        // appended before the adapter is refreshed; two audio tracks give entries 1, 2 and 3.
        if (trackCount >= 1) {
            GalleryVideoItem trackInfo = new GalleryVideoItem();
            trackInfo.setDisplayName(getString(R.string.track_c));
            trackInfo.setTimestamp(trackCount + 1);
            trackList.add(trackInfo);
            updateTrackList();
        }

        // Orientation preference: 0 follows the sensor, 1 landscape, 2 portrait, 3 locks the
        // current orientation (before API 18 by choosing the sensor variant of the current one),
        // and 4 follows the video: rotation 90 or 270 gives portrait, anything else landscape.
        switch (AppPreferences.getVideoOrientation()) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }
                break;
            case 4:
                if (videoView.getVideoRotation() == 90 || videoView.getVideoRotation() == 270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                break;
            default:
                break;
        }


        mediaPlayer.setOnSeekCompleteListener(this);
        controller.setMediaPlayer(videoControl);
        controller.setAnchorView((FrameLayout) findViewById(R.id.surfacecontainer));

        if (!AppPreferences.getBooleanPref("interface_auto_hide", true)) {
            // With auto-hide off, a delay of one day keeps the controls up in practice.
            hideDelay = 24 * 60 * 60 * 1000;//保证一天自动隐藏
        } else {
            hideDelay = AppPreferences.getShowDuration();
        }

        controller.setHideDelay(hideDelay);

        // A stored speed of 1.25 becomes message 125 for speedHandler; at exactly 1 no message is
        // sent.
        float speedFromStorage = videoView.getSpeed();
        ///////update speed label
        if (speedFromStorage != 1) {
            currentSpeedMode = (int) (speedFromStorage * 100);
            speedHandler.sendEmptyMessage(currentSpeedMode);
        }
        // Playback starts, the decoder label is set from the view's type, and the loading view is
        // hidden last.
        startPlayback();
        setDecoder(videoView.getDecoderType());
        loadingView.setVisibility(View.GONE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        applySystemUi();
        // Coming back from background posts an all-false VideoBackgroundEvent and clears
        // backgroundPaused.
        if (videoView != null && backgroundPaused) {
            EventBus.getDefault().post(new VideoBackgroundEvent(false, false, false, false));
            backgroundPaused = false;
        }
        // When the view neither plays in background nor plays normally, it seeks to savedPosition,
        // restores the aspect ratio and restarts with audio focus.
        if (videoView != null && !videoView.isBackgroundPlaying() && !videoView.isPlaying()) {
            videoView.seekTo((int) savedPosition);
            videoView.setVideoAspectRatio();
            videoView.start();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        // Only refreshes the stored player reference.
        mediaPlayer = mp;
    }
    @Override
    protected void onStop() {
        // Three outcomes: with no view it only ends profiling; when leaving on purpose it fully
        // releases and stops background play; otherwise, with background play on, the view enters
        // background and backgroundPaused is set for onResume. With background play off nothing
        // happens here, since onPause has already paused.
        super.onStop();

        if (videoView == null) {
            IjkMediaPlayer.native_profileEnd();
        } else if (finishing) {
            videoView.stopPlayback();
            videoView.release(true);
            videoView.stopBackgroundPlay();
            backgroundPaused = false;
        } else if (AppPreferences.isPrimaryToggleOn()) {
            videoView.enterBackground();
            backgroundPaused = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that closes a panel is consumed and does nothing else. While the clock is shown,
        // touches re-show it if hidden and keep the controller hidden. Otherwise the gesture
        // detector gets the first chance.
        boolean result = true;
        if (hidePanels()) {

        } else {
            if (clockShown && clockSurfaceView.getVisibility() == View.GONE) {
                clockSurfaceView.setVisibility(View.VISIBLE);
                clockHandler.removeMessages(0);
                clockHandler.sendEmptyMessageDelayed(0, hideDelay);
            }

            if (clockShown) {
                if (controller != null) {
                    controller.hide();
                }
            } else {
                if (gestureDetector.onTouchEvent(event)) {

                } else {
                    // When the detector declines, ACTION_UP resumes a paused video from
                    // savedPosition, toggles the controls unless touchHandled is set, and ends any
                    // volume/brightness slide.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            if (!videoView.isPlaying()) {
                                Logger.debug(TAG, "ACTION_UP currentPosition=" + savedPosition + "--mVideoView=" + videoView.getCurrentPosition());
                                videoView.seekTo((int) savedPosition);
                                videoView.start();
                                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                                        AudioManager.AUDIOFOCUS_GAIN);
                            }

                            try {
                                if (touchHandled || controller == null) {

                                } else {
                                    if (!controlsShowing) {
                                        controller.show();
                                        showControls();
                                        // The system UI mode follows the controls only when that
                                        // preference is 0.
                                        if (AppPreferences
                                                .getVideoSoftEnable() == 0) {
                                            ScreenOrientationHelper.setSystemUiMode(this, 1);
                                        }
                                    } else {
                                        controller.hide();
                                        toolbar.setVisibility(View.GONE);
                                        screenRotateButton.setVisibility(View.GONE);
                                        if (AppPreferences
                                                .getVideoSoftEnable() == 0) {
                                            ScreenOrientationHelper.setSystemUiMode(this, 0);
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                            // touchHandled covers a single gesture and is cleared on every
                            // ACTION_UP that reaches here.
                            touchHandled = false;
                            hideOperationOverlay();
                            break;
                    }
                    result = super.onTouchEvent(event);
                }
            }
        }
        return result;
    }
    /**
     * Loop off: reports the whole duration and finishes. Loop on: restarts from 0 with audio
     * focus, and brings back the toolbar and controller only when auto-hide is off, since
     * otherwise they would stay hidden.
     */
    public void onPlaybackEnd() {
        if (!AppPreferences.getBooleanPref("video_loop_play", false)) {
            EventTracker.trackDuration(VideoPlayerActivity.this, "VideoDurationTime", duration);
            finish();
        } else {
            videoView.seekTo(0);
            videoView.start();
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (!AppPreferences.getBooleanPref("interface_auto_hide", true)) {
                toolbar.setVisibility(View.VISIBLE);
                if (!controller.isShowing()) {
                    controller.show();
                }
            }
        }
    }

}
