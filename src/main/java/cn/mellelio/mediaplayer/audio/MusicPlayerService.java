/*
 * Runs the music player's foreground service. It keeps a media notification and lock-screen remote
 * controls matched to the MusicController's current item, and pauses or resumes playback when
 * audio focus changes. onCreate registers with EventBus, two broadcast receivers, audio focus and
 * two NotificationCenter channels, and onDestroy undoes each of these. onStartCommand and
 * STATE_CHANGED notices rebuild the notification through showNotification, or end the service when
 * there is no current item. updateNotification only edits the notification that showNotification
 * last built, so it does nothing until that has run. Clicks on the notification buttons go out as
 * "xplayer.*" broadcasts, which the MusicPlayerReceiver registered here receives.
 */
package cn.mellelio.mediaplayer.audio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.mellelio.event.AudioFocusEvent;
import cn.mellelio.ui.MusicPlayerActivity;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

public class MusicPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, NotificationObserver {
    /**
     * Big (expanded) notification views need API 16 and RemoteControlClient needs API 14, so every
     * use of bigView and remoteControlClient sits behind these flags.
     */
    private static boolean supportsBigNotification = android.os.Build.VERSION.SDK_INT >= 16;
    private static boolean supportsRemoteControl = android.os.Build.VERSION.SDK_INT >= 14;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy.
     */
    MusicPlayerReceiver mediaReceiver;
    ScreenBroadcastReceiver screenReceiver;
    Notification notification;
    NotificationManager notificationManager;
    /**
     * Kept as a field so updateNotification can change the expanded view of the notification
     * already posted without rebuilding it.
     */
    RemoteViews bigView = null;
    private AudioManager audioManager;
    private RemoteControlClient remoteControlClient;
    /**
     * True only while playback is paused because focus was lost, so that regaining focus resumes
     * it. It does not resume playback the user paused.
     */
    boolean pausedByFocusLoss = false;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is handed out.
        return null;
    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        registerMediaReceiver();
        registerScreenReceiver();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The result of the focus request is not checked; playback setup goes on whether or not
        // focus is granted.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.PROGRESS_CHANGED);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.STATE_CHANGED);
        super.onCreate();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        // The client exists only after onStartCommand has run on API 14 or higher. Metadata is
        // cleared before unregistering so the lock screen drops the last track. Focus is abandoned
        // whether or not a client was made.
        if (remoteControlClient != null) {
            RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
            metadataEditor.clear();
            metadataEditor.apply();
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(
                    new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName()));
        }
        audioManager.abandonAudioFocus(this);
        // Clears PlaylistHolder's shared current item when the service goes away.
        PlaylistHolder.currentItem = null;
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.PROGRESS_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.STATE_CHANGED);
    }

    /**
     * Requests focus again whenever an AudioFocusEvent is posted; EventBus delivers it on the main
     * thread. Every play posts it, so a pause by an earlier focus loss no longer counts.
     */
    public void onEventMainThread(AudioFocusEvent event) {
        pausedByFocusLoss = false;
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * A play-mode change only touches the mode buttons, so the lighter updateNotification is used
     * instead of a full rebuild.
     */
    public void onEventMainThread(RepeatModeChangeEvent event) {
        updateNotification();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            AudioItem audioItem = MusicController.getInstance().getCurrentItem();
            // With nothing to play, no notification is shown and the stop is handed to a
            // StopServiceTask posted through MainThreadPoster.
            if (audioItem == null) {
                MainThreadPoster.post(new StopServiceTask(this));
            } else {
                if (supportsRemoteControl) {
                    ComponentName mediaButtonReceiverName =
                            new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName());
                    try {
                        // The client and media-button registration are made once per service
                        // instance. Later start commands reuse them and only reset the transport
                        // flags. A failure here is caught locally, so the notification below is
                        // still shown.
                        if (remoteControlClient == null) {
                            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiverName);
                            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                            mediaButtonIntent.setComponent(mediaButtonReceiverName);
                            PendingIntent mediaPendingIntent =
                                    PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                            remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                            audioManager.registerRemoteControlClient(remoteControlClient);
                        }
                        remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                                | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                                | RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                                | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.error(MusicPlayerService.class.getSimpleName(), "Exception=" + ex.toString());
                    }
                }
                showNotification(audioItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY lets the system recreate the service after killing it. The intent argument
        // is never read, so a restart with a null intent needs no special case.
        return START_STICKY;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.debug(MusicPlayerService.class.getSimpleName(),
                "onAudioFocusChange----focusChange--" + focusChange);
        // Example: a phone call brings LOSS_TRANSIENT, which pauses playback and sets the flag.
        // When the call ends, GAIN replays the current item and clears the flag. Every loss kind,
        // including CAN_DUCK, pauses rather than lowering the volume.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resuming needs all three conditions: a pause caused by focus loss, an item to
                // play, and a player that is not already running.
                if (pausedByFocusLoss && null != MusicController.getInstance().getCurrentItem()
                        && MusicController.getInstance().isStopped()) {
                    MusicController.getInstance().play(MusicController.getInstance().getCurrentItem());
                    pausedByFocusLoss = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (!MusicController.getInstance().isStopped()) {
                    pausedByFocusLoss = true;
                    MusicController.getInstance().pause(MusicController.getInstance().getCurrentItem());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (!MusicController.getInstance().isStopped()) {
                    pausedByFocusLoss = true;
                    MusicController.getInstance().pause(MusicController.getInstance().getCurrentItem());
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (!MusicController.getInstance().isStopped()) {
                    pausedByFocusLoss = true;
                    MusicController.getInstance().pause(MusicController.getInstance().getCurrentItem());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int id, Object... objects) {
        // PROGRESS_CHANGED is subscribed in onCreate but ignored here; only state changes rebuild
        // the notification. stopSelf leads to onDestroy, which tears down every registration.
        if (id == NotificationCenter.STATE_CHANGED) {
            AudioItem item = MusicController.getInstance().getCurrentItem();
            if (item != null) {
                showNotification(item);
            } else {
                stopSelf();
            }
        }
    }

    @Override
    public void onNotifyAll(Object... objects) {
        // nothing
    }

    @SuppressLint("NewApi")
    private void showNotification(AudioItem audioItem) {
        try {
            // Every call builds new RemoteViews and a new Notification from scratch, so no view
            // state carries over from an earlier track.
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String title = audioItem.getTitle();
            String artistName = audioItem.getArtist();
            // The title and artist come from the argument, but the artwork comes from the
            // controller's current item. Both callers pass that same item.
            AudioItem curItem = MusicController.getInstance().getCurrentItem();
            RemoteViews smallView =
                    new RemoteViews(getPackageName(), R.layout.player_small_notification);
            if (supportsBigNotification) {
                bigView = new RemoteViews(getPackageName(), R.layout.player_big_notification);
            }
            Intent intent = new Intent(AppContext.getContext(), MusicPlayerActivity.class);
            intent.putExtra("path", audioItem.getPath());
            intent.putExtra("fromMusicService", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // With request code 0 and FLAG_UPDATE_CURRENT, each rebuild swaps the extras of the
            // existing pending intent, so tapping opens the latest path.
            PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = new NotificationCompat.Builder(this.getApplicationContext())
                    .setSmallIcon(R.drawable.xp_notification_icon)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .build();
            notification.contentView = smallView;
            if (supportsBigNotification) {
                notification.bigContentView = bigView;
            }
            bindButtonIntents(smallView);
            if (supportsBigNotification) {
                bindButtonIntents(bigView);
            }
            Bitmap artwork = null;
            if (curItem != null) {
                artwork = curItem.getAlbumArt(AppContext.getContext());
            }
            // Without album art, both views fall back to the default drawable, so the slot never
            // keeps an image from an earlier track.
            if (artwork != null) {
                notification.contentView.setImageViewBitmap(R.id.player_album_art, artwork);
                if (supportsBigNotification) {
                    notification.bigContentView.setImageViewBitmap(R.id.player_album_art, artwork);
                }
            } else {
                notification.contentView.setImageViewResource(R.id.player_album_art, R.drawable.bg_default_album_art);
                if (supportsBigNotification) {
                    notification.bigContentView.setImageViewResource(R.id.player_album_art, R.drawable.bg_default_album_art);
                }
            }
            // The compact view never shows "previous". On API 10 or lower, its whole control row
            // is hidden.
            notification.contentView.setViewVisibility(R.id.player_previous, View.GONE);
            if (android.os.Build.VERSION.SDK_INT <= 10) {
                notification.contentView.setViewVisibility(R.id.playing_operation_layout, View.GONE);
            } else {
                notification.contentView.setViewVisibility(R.id.player_next, View.VISIBLE);
                if (supportsBigNotification) {
                    notification.bigContentView.setViewVisibility(R.id.player_next, View.VISIBLE);
                    notification.bigContentView.setViewVisibility(R.id.player_previous, View.VISIBLE);
                }
                // A stopped player shows the play button and a running player shows pause, so only
                // one of the two is ever visible.
                if (MusicController.getInstance().isStopped()) {
                    notification.contentView.setViewVisibility(R.id.player_pause, View.GONE);
                    notification.contentView.setViewVisibility(R.id.player_play, View.VISIBLE);
                    if (supportsBigNotification) {
                        notification.bigContentView.setViewVisibility(R.id.player_pause, View.GONE);
                        notification.bigContentView.setViewVisibility(R.id.player_play, View.VISIBLE);
                    }
                } else {
                    notification.contentView.setViewVisibility(R.id.player_pause, View.VISIBLE);
                    notification.contentView.setViewVisibility(R.id.player_play, View.GONE);
                    if (supportsBigNotification) {
                        notification.bigContentView.setViewVisibility(R.id.player_pause, View.VISIBLE);
                        notification.bigContentView.setViewVisibility(R.id.player_play, View.GONE);
                    }
                }
                // play mode: 0 shows the queue button, 1 the random button, 2 the repeat button
                switch (MusicController.getInstance().playMode) {
                    case 0:
                        if (supportsBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.player_queue, View.VISIBLE);
                            notification.bigContentView.setViewVisibility(R.id.player_repeat, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    case 1:
                        if (supportsBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.player_queue, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_repeat, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_random, View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (supportsBigNotification) {
                            notification.bigContentView.setViewVisibility(R.id.player_queue, View.GONE);
                            notification.bigContentView.setViewVisibility(R.id.player_repeat, View.VISIBLE);
                            notification.bigContentView.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
            notification.contentView.setTextViewText(R.id.player_song_name, title);
            notification.contentView.setTextViewText(R.id.player_author_name, artistName);
            if (supportsBigNotification) {
                notification.bigContentView.setTextViewText(R.id.player_song_name, title);
                notification.bigContentView.setTextViewText(R.id.player_author_name, artistName);
            }
            // The ongoing flag keeps the user from swiping the notification away. Id 155 is the
            // same id updateNotification posts under, so later updates replace this notification.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(155, notification);
            if (remoteControlClient != null) {
                // Passing true starts from cleared metadata, so fields from the previous track do
                // not linger on the lock screen.
                RemoteControlClient.MetadataEditor metaData = remoteControlClient.editMetadata(true);
                metaData.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, artistName);
                metaData.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
                if (curItem != null && curItem.getMetadataArtwork(AppContext.getContext()) != null) {
                    metaData.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                            curItem.getMetadataArtwork(AppContext.getContext()));
                }
                metaData.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerMediaReceiver() {
        IntentFilter broadCastFilter = new IntentFilter();
        // These action strings must match the ones bindButtonIntents puts on the notification
        // buttons, or clicks would reach no receiver.
        broadCastFilter.addAction("xplayer.previous");
        broadCastFilter.addAction("xplayer.close");
        broadCastFilter.addAction("xplayer.pause");
        broadCastFilter.addAction("xplayer.next");
        broadCastFilter.addAction("xplayer.play");
        broadCastFilter.addAction("xplayer.repeat");
        broadCastFilter.addAction("xplayer.queue");
        broadCastFilter.addAction("xplayer.random");
        // BECOMING_NOISY arrives when audio output is about to switch to the speaker, for example
        // when headphones are unplugged. Priority 1000 puts this receiver early among ordered
        // broadcasts such as the media-button one.
        broadCastFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        broadCastFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        broadCastFilter.setPriority(1000);
        mediaReceiver = new MusicPlayerReceiver();
        registerReceiver(mediaReceiver, broadCastFilter);
    }

    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenBroadcastReceiver();
        registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * Every pending intent uses request code 0, but each has its own action, so Android keeps them
     * as separate pending intents instead of merging them.
     */
    public void bindButtonIntents(RemoteViews remoteView) {
        try {
            Intent prevIntent = new Intent("xplayer.previous");
            remoteView.setOnClickPendingIntent(
                    R.id.player_previous,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent closeIntent = new Intent("xplayer.close");
            remoteView.setOnClickPendingIntent(
                    R.id.player_close,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent pauseIntent = new Intent("xplayer.pause");
            remoteView.setOnClickPendingIntent(
                    R.id.player_pause,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent nextIntent = new Intent("xplayer.next");
            remoteView.setOnClickPendingIntent(
                    R.id.player_next,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent playIntent = new Intent("xplayer.play");
            remoteView.setOnClickPendingIntent(
                    R.id.player_play,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent singleCycleIntent = new Intent("xplayer.repeat");
            remoteView.setOnClickPendingIntent(
                    R.id.player_repeat,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, singleCycleIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent listCycleIntent = new Intent("xplayer.queue");
            remoteView.setOnClickPendingIntent(
                    R.id.player_queue,
                    PendingIntent.getBroadcast(
                            getApplicationContext(), 0, listCycleIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            Intent listIntent = new Intent("xplayer.random");
            remoteView.setOnClickPendingIntent(
                    R.id.player_random,
                    PendingIntent.getBroadcast(getApplicationContext(), 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(16)
    public void updateNotification() {
        try {
            Logger.debug(MusicPlayerService.class.getSimpleName(),
                    "updateNotification MediaController.getInstance().repeatMode=" + MusicController.getInstance().playMode);
            // Both notification and bigView come from the last showNotification, so nothing
            // happens before the first one. Only the expanded view's mode buttons change.
            // Re-posting under id 155 pushes the change to the shown notification.
            if (notification != null) {
                switch (MusicController.getInstance().playMode) {
                    case 0:
                        if (supportsBigNotification) {
                            bigView.setViewVisibility(R.id.player_queue, View.VISIBLE);
                            bigView.setViewVisibility(R.id.player_repeat, View.GONE);
                            bigView.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    case 1:
                        if (supportsBigNotification) {
                            bigView.setViewVisibility(R.id.player_queue, View.GONE);
                            bigView.setViewVisibility(R.id.player_repeat, View.GONE);
                            bigView.setViewVisibility(R.id.player_random, View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (supportsBigNotification) {
                            bigView.setViewVisibility(R.id.player_queue, View.GONE);
                            bigView.setViewVisibility(R.id.player_repeat, View.VISIBLE);
                            bigView.setViewVisibility(R.id.player_random, View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                notificationManager.notify(155, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player's progress timer while the screen is off and restarts it when the screen
     * turns on, but only while playback is running. lastAction is only written, never read
     * elsewhere.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String lastAction;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                if (!MusicController.getInstance().isStopped()) {
                    MusicController.getInstance().startProgressTimer();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                if (!MusicController.getInstance().isStopped()) {
                    MusicController.getInstance().cancelProgressTimer();
                }
            }
        }
    }
}
