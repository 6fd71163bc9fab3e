/*
 * Plays tracks from PlaylistHolder.playlist through one shared MediaPlayer and reports playback to
 * the rest of the app. play() tears down the previous player, prepares the new one asynchronously
 * and attaches audio effects to its audio session. onPrepared then seeks to any saved progress and
 * starts the track. A 100 ms timer made of ProgressTask and ProgressUpdater keeps
 * currentItem.progress up to date while stopped is false, and pause, resume and stop cancel or
 * restart that timer. Completion and errors go through advance(), whose choice of next track
 * depends on playMode, and state changes reach listeners through NotificationCenter and EventBus.
 */
package cn.mellelio.mediaplayer.audio;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.widget.Toast;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.event.AudioFocusEvent;
import cn.mellelio.event.NewRecentEvent;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.AlbumItem;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class MusicController implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, NotificationObserver {
    /**
     * Held while an AudioTrack is paused, flushed and released, so the teardown in stopInternal
     * and the one in advance can't overlap.
     */
    private final Object playerLock = new Object();
    /**
     * Held by ProgressTask while it posts each tick to the main thread.
     */
    final Object progressLock = new Object();
    /**
     * Guards progressTimer so that starting and cancelling the timer from different threads can't
     * interleave.
     */
    private final Object timerLock = new Object();
    /**
     * Frame counts that ProgressUpdater uses to derive position and fraction when playback runs
     * through audioTrack instead of mediaPlayer.
     */
    long framesTotal;
    long framesWritten;
    MediaPlayer mediaPlayer = null;
    /**
     * Position in milliseconds last reported by ProgressUpdater, or the target of a pending seek.
     * ProgressUpdater ignores positions at or below it, and onPrepared seeks here when it is above
     * 0.
     */
    int seekPosition = 0;
    /**
     * True while paused or stopped. ProgressUpdater publishes nothing while it is set, and play()
     * uses it to decide whether a request for the same track resumes it.
     */
    boolean stopped = true;
    /**
     * Number of upcoming progress ticks that ProgressUpdater drops before it reports again.
     */
    int skipTicks = 0;
    /**
     * 0 plays through the list and stops on an automatic advance past the end; 1 picks a random
     * index; 2 replays the same index when advancing automatically.
     */
    public int playMode = 0;
    /**
     * Index of the current track in PlaylistHolder.playlist, or -1 when play() was given an item
     * that is not in it.
     */
    public int position;
    private Timer progressTimer = null;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private PresetReverb presetReverb;
    AudioTrack audioTrack = null;
    /**
     * Set by playManually and playCurrent so that the next play() reports the change as not
     * automatic; play() clears it.
     */
    private boolean manualSwitch = false;
    /**
     * Count of consecutive tracks that failed to open; play() keeps skipping forward until this
     * count reaches the playlist size.
     */
    private int failedInRow = 0;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built
     * controller.
     */
    private static volatile MusicController instance = null;
    /**
     * Parallel to presetNames: the same index holds an equalizer preset number and its name, and
     * initEffects rebuilds both lists.
     */
    private List<Short> presetIds = new ArrayList<Short>();
    private List<String> presetNames = new ArrayList<String>();

    public static MusicController getInstance() {
        MusicController localInstance = instance;
        if (localInstance == null) {
            synchronized (MusicController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new MusicController();
                }
            }
        }
        return localInstance;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    @Override
    public void onNotify(int id, Object... args) {

    }

    @Override
    public void onNotifyAll(Object... args) {
    }

    /**
     * Seeks only the MediaPlayer and records the target in seekPosition, so progress ticks stay
     * silent until playback moves past it. The position is in milliseconds, and the result is
     * false only when no player exists or seekTo throws.
     */
    public boolean seek(AudioItem audioItem, float position) {
        boolean result = false;
        if (audioTrack != null || mediaPlayer != null) {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo((int) position);
                    seekPosition = (int) position;
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    /**
     * Starts a track at the user's request. Clearing the current item's saved progress keeps the
     * outgoing track from resuming partway through later, and manualSwitch marks the change as not
     * automatic for play().
     */
    public void playManually(AudioItem audioItem) {
        manualSwitch = true;
        if (PlaylistHolder.currentItem != null) {
            PlaylistHolder.currentItem.progress = 0;
            PlaylistHolder.currentItem.playedSeconds = 0;
        }
        play(audioItem);
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    /**
     * Pauses only when audioItem is the current item, compared by id. The progress timer is
     * cancelled first, so no updates are reported for the paused track.
     */
    public boolean pause(AudioItem audioItem) {
        if (audioTrack == null && mediaPlayer == null || audioItem == null) {
            return false;
        }

        if (PlaylistHolder.currentItem == null || (PlaylistHolder.currentItem != null && PlaylistHolder.currentItem.getId() != audioItem.getId())) {
            return false;
        }

        boolean result = false;
        cancelProgressTimer();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                try {
                    EventBus.getDefault().post(new MusicPauseEvent(audioItem.name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (audioTrack != null) {
                audioTrack.pause();
            }
            stopped = true;
            NotificationCenter.getInstance().postNotification(NotificationCenter.STATE_CHANGED, PlaylistHolder.currentItem.getId());
            result = true;
        } catch (Exception e) {
            Logger.e("MediaController", e.toString());
            // Marks the controller as stopped even on failure, so progress ticks stop.
            stopped = true;
        }
        return result;
    }

    public PresetReverb getPresetReverb() {
        return presetReverb;
    }

    /**
     * Mirror of pause: it makes the same current-item check, but restarts the progress timer
     * before the player starts again and clears stopped.
     */
    public boolean resume(AudioItem audioItem) {
        if (audioTrack == null && mediaPlayer == null || audioItem == null) {
            return false;
        }

        if (PlaylistHolder.currentItem == null || (PlaylistHolder.currentItem != null && PlaylistHolder.currentItem.getId() != audioItem.getId())) {
            return false;
        }

        boolean result = false;
        try {
            startProgressTimer();
            if (mediaPlayer != null) {
                mediaPlayer.start();
                try {
                    EventBus.getDefault().post(new MusicPlayingEvent(audioItem.name));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (audioTrack != null) {
                audioTrack.play();
            }
            stopped = false;
            NotificationCenter.getInstance().postNotification(NotificationCenter.STATE_CHANGED, PlaylistHolder.currentItem.getId());
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public void stop(Context context, boolean notify, boolean stopService) {
        stopInternal(notify, stopService);
    }

    /**
     * Tears the player down fully. pause() first cancels the timer and posts the pause events.
     * Then reset, stop and release each run in their own try block, so one failure can't skip the
     * rest. mediaPlayer is left null, so a later play() of the same track starts it fresh instead
     * of resuming.
     */
    public void stopInternal(boolean notify, boolean stopService) {
        pause(getCurrentItem());
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
            } catch (Exception ignore) {
            }
            try {
                mediaPlayer.stop();
            } catch (Exception ignore) {
            }
            try {
                mediaPlayer.release();
                mediaPlayer = null;
                releaseEffects();
            } catch (Exception ignore) {
            }
        } else if (audioTrack != null) {
            synchronized (playerLock) {
                try {
                    audioTrack.pause();
                    audioTrack.flush();
                } catch (Exception ignore) {
                }
                try {
                    audioTrack.release();
                    audioTrack = null;
                } catch (Exception ignore) {
                }
            }
        }
        cancelProgressTimer();
        stopped = true;
        // Only with stopService does it also record the close, stop MusicPlayerService and post
        // CloseMusicPlayerEvent; the internal calls from play() and advance() pass false.
        if (stopService) {
            EventTracker.recordEvent(AppContext.getContext(), "closeMusicPlayer");
            Intent intent = new Intent(AppContext.getContext(), MusicPlayerService.class);
            AppContext.getContext().stopService(intent);
            EventBus.getDefault().post(new CloseMusicPlayerEvent());
        }
    }

    public List<Short> getPresetIds() {
        return presetIds;
    }

    public List<String> getPresetNames() {
        return presetNames;
    }

    /**
     * Needs mediaPlayer to exist already, since every effect binds to its audio session at
     * priority 0. Any exception propagates to play(), which logs it and keeps playing.
     */
    public void initEffects() {
        int audioSessionId = mediaPlayer.getAudioSessionId();
        equalizer = new Equalizer(0, audioSessionId);

        bassBoost = new BassBoost(0, audioSessionId);
        virtualizer = new Virtualizer(0, audioSessionId);
        presetReverb = new PresetReverb(0, audioSessionId);

        // Cleared first so that repeated calls don't pile up duplicate presets.
        presetIds.clear();
        presetNames.clear();
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            presetIds.add(i);
            presetNames.add(equalizer.getPresetName(i));
        }
        try {
            // Looks up the saved preset by name. A name this device lacks gives index -1, get
            // throws, and the equalizer stays on its default preset.
            equalizer.usePreset(presetIds.get(presetNames.indexOf(AppPreferences.getStringPref("presets_pos", 
            		"Normal"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The other settings apply even when the saved preset is not one of this device's.
        try {
            bassBoost.setStrength((short) AppPreferences.getIntPref("bass_boot_pos", 
            		0));
            presetReverb.setPreset((short) AppPreferences.getIntPref("reverb_pos",
            		0));
            virtualizer.setStrength((short) AppPreferences.getIntPref("virtuzlizer_index",
            		0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyEffectSettings();
    }

    /**
     * One preference enables or disables all four effects together; initEffects must already have
     * created them.
     */
    public void applyEffectSettings() {
    	boolean equalizerOpen = AppPreferences.getBooleanPref("equalizer_open", false);
        equalizer.setEnabled(equalizerOpen);
        presetReverb.setEnabled(equalizerOpen);
        bassBoost.setEnabled(equalizerOpen);
        virtualizer.setEnabled(equalizerOpen);
    }

    /**
     * The null checks allow this to be called before initEffects has ever run.
     */
    public void releaseEffects() {
        if (equalizer != null) {
            equalizer.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        if (virtualizer != null) {
            virtualizer.release();
        }
        if (presetReverb != null) {
            presetReverb.release();
        }
    }

    public AudioItem getCurrentItem() {
        return PlaylistHolder.currentItem;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Chooses and plays the next track; auto means the call came from a finished track rather than
     * from the user. Example with 3 tracks at position 2: mode 0 with auto wraps to 0 and stops
     * without playing; mode 0 without auto wraps to 0 and plays the first track; mode 2 with auto
     * replays index 2.
     */
    private void advance(boolean auto) {
        ArrayList<AudioItem> audioItemList = PlaylistHolder.playlist;
        // Out-of-range positions, such as -1 for an item not in the list, fall back to the first
        // track.
        if (auto && playMode == 2) {
            stopInternal(false, false);
            if (position < 0 || position >= audioItemList.size()) {
                position = 0;
            }
            play(audioItemList.get(position));
            return;
        } else if (playMode == 1) {
            playPrevious();
            return;
        }
        position++;
        if (position >= audioItemList.size()) {
            position = 0;
            // End of the list in mode 0 with auto: release the player and effects, clear the
            // progress and report STATE_CHANGED without starting anything.
            if (auto && playMode == 0) {
                // When no player exists there is nothing to release, so it returns without
                // notifying.
                if (mediaPlayer == null && audioTrack == null) {
                    return;
                }
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                    } catch (Exception e) {
                    }
                    try {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        releaseEffects();
                    } catch (Exception e) {
                    }
                } else if (audioTrack != null) {
                    synchronized (playerLock) {
                        try {
                            audioTrack.pause();
                            audioTrack.flush();
                        } catch (Exception e) {
                        }
                        try {
                            audioTrack.release();
                            audioTrack = null;
                        } catch (Exception e) {
                        }
                    }
                }
                cancelProgressTimer();
                seekPosition = 0;
                stopped = true;
                if (PlaylistHolder.currentItem != null) {
                    PlaylistHolder.currentItem.progress = 0;
                    PlaylistHolder.currentItem.playedSeconds = 0;
                }
                NotificationCenter.getInstance().postNotification(NotificationCenter.STATE_CHANGED, PlaylistHolder.currentItem.getId());
                return;
            }
        }
        playCurrent();
    }

    public void playNext() {
        advance(false);
    }

    public void playPrevious() {
        ArrayList<AudioItem> audioItemList = PlaylistHolder.playlist;
        if (audioItemList.size() <= 0) {
            return;
        }
        // play mode 1 picks a random track
        if (playMode == 1) {
            position = new Random().nextInt(audioItemList.size());
            if (position < 0 || position >= audioItemList.size()) {
                position = 0;
            }
        } else {
            // Steps backwards and wraps: at position 0 in a list of 3 it moves to 2.
            position--;
            if (position < 0) {
                position = audioItemList.size() - 1;
            }
        }
        playCurrent();
    }

    /**
     * Starts audioItem, or resumes it when it is already the loaded track. Returns false for null
     * or when the file can't be opened, and true otherwise, even though playback actually begins
     * later in onPrepared.
     */
    public boolean play(AudioItem audioItem) {
        if (audioItem == null) {
            return false;
        }

        // Posted on every call, including the path that resumes the same track.
        EventBus.getDefault().post(new AudioFocusEvent());

        // The same track is already loaded: resume it if paused, otherwise leave it playing.
        // Nothing is recreated.
        if (audioTrack != null || mediaPlayer != null) {
            if (PlaylistHolder.currentItem != null && audioItem.getId() == PlaylistHolder.currentItem.getId()) {
                if (stopped) {
                    resume(audioItem);
                }
                return true;
            }
        }

        // Captured before manualSwitch is cleared. It is true only when neither playManually nor
        // playCurrent led here, and it is passed on to ITEM_CHANGED observers.
        boolean autoNext = !manualSwitch;
        stopInternal(!manualSwitch, false);
        // indexOf gives -1 when the item isn't in the playlist; playCurrent then refuses to play,
        // while advance steps from -1 to 0.
        position = PlaylistHolder.playlist.indexOf(audioItem);
        manualSwitch = false;

        try {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioItem.getPath());
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Preparation is asynchronous, so play() returns before the track is ready; onPrepared
            // does the seek and the start.
            mediaPlayer.prepareAsync();
            // Effects are optional: a device without them still plays the track.
            try {
                initEffects();
            } catch (Exception e) {
                Logger.e("MediaController", "effects: " + e);
            }

            startProgressTimer();
            
            // Builds an entry for the recent list: length carries the track id, artist carries the
            // album path, and sortKey tags it as recent.
            AlbumItem item = new AlbumItem();
		    item.name ="audio";
		    item.length = audioItem.getId();
		    item.displayName = audioItem.getDisplayName();
		    item.title = audioItem.getTitle();
		    item.artist = audioItem.getAlbumPath();
		    item.setPath(audioItem.getPath());
		    item.setAlbumId(audioItem.getAlbumId());
		    item.sortKey = "Recent";
		    item.setSize(audioItem.size);
		    item.timestamp = audioItem.timestamp;
		    // names and playlistEntries are index-aligned lists keyed by path. An existing entry
		    // is removed from both at the same index before the track goes to the front of both,
		    // so replaying a track moves it to the front instead of duplicating it.
		    if (XPlayerApplication.names.contains(item.getPath())) {
		    	int i = XPlayerApplication.names.indexOf(item.getPath());
		    	XPlayerApplication.names.remove(item.getPath());
		    	XPlayerApplication.playlistEntries.remove(i);
		    }
		    XPlayerApplication.names.add(0, item.getPath());
		    XPlayerApplication.playlistEntries.add(0, item);
		    EventBus.getDefault().post(new NewRecentEvent());
        } catch (Exception e) {
            // Opening failed: drop the half-built player and the current item, then skip ahead.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
                stopped = true;
                PlaylistHolder.currentItem = null;
                releaseEffects();
            }
            // 音频文件格式错误，播放下一个
            try {
                ToastUtils.show(R.string.media_format_failure);
                // failedInRow limits the chain of skips to the playlist size. For example, with 3
                // unplayable tracks it skips after the first and second failures, then gives up at
                // the third and resets the count.
                if (++failedInRow < PlaylistHolder.playlist.size()) {
                    playNext();
                } else {
                    failedInRow = 0;
                }
            } catch (Throwable ignore) {

            }
            return false;
        }
        // Success resets the failure streak and the reported position for the new track.
        stopped = false;
        seekPosition = 0;
        failedInRow = 0;

        PlaylistHolder.currentItem = audioItem;

        try {
            // Exceptions from observers are swallowed so they can't stop the track from starting.
            NotificationCenter.getInstance().postNotification(NotificationCenter.ITEM_CHANGED, audioItem, autoNext);
        } catch (Exception e2) {
        }

        if (mediaPlayer != null) {
            try {
                if (PlaylistHolder.currentItem.progress != 0) {
                    // progress is in milliseconds; onPrepared seeks there once the player is ready.
                    seekPosition = (int) PlaylistHolder.currentItem.progress;
                }
            } catch (Exception e) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopped = false;
                    PlaylistHolder.currentItem = null;
                    releaseEffects();
                }
                if (PlaylistHolder.currentItem != null) {
                    PlaylistHolder.currentItem.progress = 0;
                    PlaylistHolder.currentItem.playedSeconds = 0;
                }
                try {
                    ToastUtils.show(R.string.media_format_failure);
                    playNext();
                } catch (Throwable ignore) {
                }
            }
        } else if (audioTrack != null && PlaylistHolder.currentItem != null && PlaylistHolder.currentItem.progress == 1) {
            PlaylistHolder.currentItem.progress = 0;
        }

        // MusicPlayerService runs whenever a current item exists and is stopped otherwise.
        if (PlaylistHolder.currentItem != null) {
            Intent intent = new Intent(AppContext.getContext(), MusicPlayerService.class);
            AppContext.getContext().startService(intent);
        } else {
            Intent intent = new Intent(AppContext.getContext(), MusicPlayerService.class);
            AppContext.getContext().stopService(intent);
        }

        // Goes to onNotifyAll of every TRACK_STARTED observer, unlike postNotification, which
        // calls onNotify.
        NotificationCenter.getInstance().notifyObservers(NotificationCenter.TRACK_STARTED, audioItem);
        return true;
    }
    
    /**
     * Replaces any running timer, so only one timer ticks at a time. Ticks start immediately and
     * repeat every 100 ms.
     */
    public void startProgressTimer() {
        synchronized (timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {
                }
            }
            progressTimer = new Timer();
            progressTimer.schedule(new ProgressTask(this), 0, 100);
        }
    }

    public void cancelProgressTimer() {
        synchronized (timerLock) {
            if (progressTimer != null) {
                try {
                    progressTimer.cancel();
                    progressTimer = null;
                } catch (Exception e) {
                    Logger.e("MediaController", e.toString());
                }
            }
        }
    }

    /**
     * Plays the track at position as a manual switch, after clearing the outgoing item's saved
     * progress. An out-of-range position, such as -1, plays nothing.
     */
    public void playCurrent() {
        manualSwitch = true;
        if (PlaylistHolder.currentItem != null) {
            PlaylistHolder.currentItem.progress = 0;
            PlaylistHolder.currentItem.playedSeconds = 0;
        }
        if (position < 0 || PlaylistHolder.playlist.size() <= position) {
            return;
        }
        play(PlaylistHolder.playlist.get(position));
    }
    
    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer1) {
        if (PlaylistHolder.currentItem != null) {
            PlaylistHolder.currentItem.progress = 0;
            PlaylistHolder.currentItem.playedSeconds = 0;
        }
        // The track has ended: a random pick of the same track then restarts it (play() resumes).
        stopped = true;
        seekPosition = 0;
        // With two or more tracks it advances, setting auto only in mode 2, so mode 0 keeps
        // wrapping from the last track to the first just like playNext. A single track or an empty
        // list stops playback and closes the service.
        if (!PlaylistHolder.playlist.isEmpty() && PlaylistHolder.playlist.size() > 1) {
            advance(playMode == 2);
        } else {
            stopInternal(true, true);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer1, int what, int extra) {
        try {
            Toast.makeText(AppContext.getContext(), "Media player error! Playing next song.", Toast.LENGTH_SHORT).show();
            Logger.e("MediaController", "Error: " + "what=" + what + ", " + "extra=" + extra);

            if (PlaylistHolder.currentItem != null) {
                PlaylistHolder.currentItem.progress = 0;
                PlaylistHolder.currentItem.playedSeconds = 0;
            }
            // Same split as in onCompletion, but always as a non-automatic advance, so mode 2
            // moves on instead of retrying the failing track.
            if (!PlaylistHolder.playlist.isEmpty() && PlaylistHolder.playlist.size() > 1) {
                advance(false);
            } else {
                stopInternal(true, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer1) {
        try {
            // play() set seekPosition from the item's saved progress, so seeking before start
            // resumes playback there.
            if (seekPosition > 0) {
                mediaPlayer.seekTo(seekPosition);
            }
            mediaPlayer.start();
            if (PlaylistHolder.currentItem != null) {
            	EventTracker.trackContextType(AppContext.getContext(), "mediaPlay", "audio");
                EventBus.getDefault().post(new MusicPlayingEvent(PlaylistHolder.currentItem.name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent arg0) {
    }
}
