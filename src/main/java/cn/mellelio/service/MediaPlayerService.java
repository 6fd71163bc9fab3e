/*
 * Plays video audio in the background through one static IMediaPlayer and mirrors its state in an
 * ongoing notification with play, pause and close buttons. A VideoBackgroundEvent, handled on the
 * main thread, starts or stops a 200 ms Timer running ProgressTask, and releases the player or
 * shows and clears the notification. Each tick reads position and duration, formats them with
 * formatTime and sends the text through PlayerMessageHandler, which calls updateAuthor on the main
 * thread to repost the notification. The notification buttons broadcast "video.close",
 * "video.pause" and "video.play" to the VideoPlayerReceiver registered in onCreate, which turns
 * them back into events. onCreate must build timeBuilder and formatter before anything formats a
 * time.
 */
package cn.mellelio.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cn.bralaro.core.AppContext;
import cn.mellelio.event.VideoAudioFocusEvent;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.ui.VideoPlayerActivity;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerService extends Service {
    /**
     * Static, so ProgressTask, VideoPlayerReceiver and other callers all read the same instance;
     * setPlayer and releasePlayer are the only places shown that replace or release it.
     */
    static IMediaPlayer player;
    NotificationManager notificationManager;
    Notification       notification;
    /**
     * Fixed id used to post, repost and cancel the same notification, so each notify call replaces
     * the previous one.
     */
    public    int       notificationId = 156; // for NotificationManager
    Timer        timer;
    StringBuilder                                        timeBuilder;
    Formatter                                            formatter;
    VideoPlayerReceiver                                  receiver;


    /**
     * A Handler built without a Looper binds to the thread that constructs the service, which for
     * a Service is the main thread, so progress text reaches updateAuthor there.
     */
    Handler handler = new PlayerMessageHandler(this);

    /**
     * Guards timer in startProgressTimer and stopProgressTimer, which run on both the main thread
     * and the timer thread.
     */
    private final Object lock = new Object();

    public static Intent createIntent(Context context)
    {
        return new Intent(context, MediaPlayerService.class);
    }

    /**
     * Takes milliseconds and truncates to whole seconds; hours are not wrapped. For example
     * 3725000 gives 3725 s, so 1 hour, 2 minutes, 5 seconds, and the result is "1:02:05"; 999
     * gives "00:00".
     */
    String formatTime(int position) {
        int totalSeconds = position / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        // The formatter appends to timeBuilder, so without this reset each call would return every
        // earlier result joined to the new one.
        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }

    /**
     * The old player is stopped and released only when a different instance is passed; passing the
     * current one keeps it, and passing null releases it and leaves no player.
     */
    public static void setPlayer(IMediaPlayer player1) {
        if (player != null && player!=player1) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player =null;

        }

        player = player1;
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    public static void stop(Context context) {
        context.stopService(createIntent(context));
    }


    // 显示通知栏
    private void showNotification() {
        try {
            // Does nothing without a player; any exception in the body is printed and the
            // notification may not be posted.
            if (player != null) {
                String url = player.getDataSource();
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The title is the text between the last "/" and the last ".", so
                // "/sdcard/clip.mp4" gives "clip". With no "." after the last "/", the title runs
                // to the end.
                int start = url.lastIndexOf("/") + 1;
                int end     = url.lastIndexOf(".");
                if (end < start) end = url.length();

                String     filename = url.substring(start, end);
                String timeText = formatTime((int)player.getCurrentPosition())
                        + "/"
                        + formatTime((int)player.getDuration());
                // The progress timer is only started here when the player is playing; a paused
                // player gets a static time text.
                if (player.isPlaying()) {
                    startProgressTimer();
                }

                RemoteViews contentView = new RemoteViews(getPackageName(),
                        R.layout.player_small_notification);

                // 点击通知时打开视频播放界面的intent
                Intent notificationIntent = new Intent(AppContext.getInstance(),
                        VideoPlayerActivity.class);
                // 设置FLAG，类型为MULTIPLE_TASK
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // 得到 启动视频播放界面 的PendingIntent
                PendingIntent pi = PendingIntent.getActivity(this, 0,
                        notificationIntent, 0);

                // 生成通知
                notification = new NotificationCompat.Builder(this).
                        setSmallIcon(R.drawable.xp_notification_icon).
                        setContentIntent(pi).
                        setContentTitle(filename).build();

                // The custom RemoteViews replaces the builder's standard layout; later calls
                // change it through notification.contentView.
                notification.contentView = contentView;


                setNotificationButtons(contentView);

                // 获取一个MediaMetadataRetriever类，android手机平台下，应该使用这个类
                Bitmap rawBitmap = null;
                MediaMetadataRetriever mmr = null;
                try {
                    mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(url);
                    // Takes a frame at 1 microsecond as the artwork; any failure leaves rawBitmap
                    // null, and the finally block always releases the retriever.
                    rawBitmap = mmr.getFrameAtTime(1);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mmr != null) {
                        try {
                            mmr.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Falls back to a built-in drawable when no frame could be read.
                if (rawBitmap != null) {
                    notification.contentView.setImageViewBitmap(
                            R.id.player_album_art, rawBitmap);
                } else {
                    notification.contentView.setImageViewResource(
                            R.id.player_album_art, R.drawable.xp_ic_play_novideo);
                }


                // 隐藏下一首按钮
                notification.contentView
                        .setViewVisibility(R.id.player_next, View.GONE);

                // Exactly one of the play and pause buttons is shown, matching isPlaying at this
                // moment; updatePlayPauseButtons repeats this check later.
                if (!player.isPlaying()) {
                    notification.contentView.setViewVisibility(
                            R.id.player_pause, View.GONE);
                    notification.contentView
                            .setViewVisibility(R.id.player_play, View.VISIBLE);
                } else {

                    notification.contentView.setViewVisibility(
                            R.id.player_pause, View.VISIBLE);
                    notification.contentView
                            .setViewVisibility(R.id.player_play, View.GONE);
                }

                notification.contentView.setTextViewText(R.id.player_song_name,
                        filename);
                notification.contentView.setTextViewText(R.id.player_author_name,
                        timeText);
                // 发送通知
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(notificationId, notification);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void registerVideoReceiver() {

        IntentFilter filter = new IntentFilter();

        filter.addAction("video.close");
        filter.addAction("video.pause");
        filter.addAction("video.play");
        filter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        //设置较高的优先级
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY + 1);

        receiver = new VideoPlayerReceiver(this);
        registerReceiver(receiver, filter);

    }

    // 设置通知栏按钮的点击事件
    public void setNotificationButtons(RemoteViews contentView) {
        try {
            PendingIntent pendingIntent;
            // All three PendingIntents use request code 0, but their actions differ, so Android
            // keeps them as separate intents rather than merging them.
            Intent button = new Intent("video.close");

            pendingIntent = PendingIntent.getBroadcast(this, 0, button,PendingIntent.FLAG_UPDATE_CURRENT);

            contentView.setOnClickPendingIntent(R.id.player_close, pendingIntent);

            button = new Intent("video.pause");

            pendingIntent = PendingIntent.getBroadcast(this, 0, button,PendingIntent.FLAG_UPDATE_CURRENT);

            contentView.setOnClickPendingIntent(R.id.player_pause, pendingIntent);

            button = new Intent("video.play");

            pendingIntent = PendingIntent.getBroadcast(this, 0, button,PendingIntent.FLAG_UPDATE_CURRENT);

            contentView.setOnClickPendingIntent(R.id.player_play, pendingIntent);

        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    // 更新视频播放进度
    @TargetApi(16)
    public void updateAuthor(String timrtext) {
        try {
            // Ticks that arrive after clearNotification has nulled notification are dropped here,
            // so a late tick cannot bring it back.
            if (notification != null) {
                notification.contentView.setTextViewText(R.id.player_author_name,
                        timrtext);
                notificationManager.notify(notificationId, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // 清除通知栏
    public void clearNotification() {
        // The timer is cancelled first, and the notification dropped, so that ProgressTask (or a
        // tick it already queued) cannot repost the notification after it is removed.
        if(timer!=null){
            timer.cancel();
        }
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        notification = null;
    }


    // 启动进度更新线程
    public void startProgressTimer() {
        // Any running timer is cancelled first, so only one ProgressTask runs at a time; the new
        // one runs immediately and then every 200 ms.
        synchronized (lock) {
            if (timer != null) {
                try {
                    timer.cancel();
                    timer =null;
                } catch (Exception ex) {

                }
            }
            timer = new java.util.Timer();
            timer.schedule(new ProgressTask(this), 0, 200);
        }
    }

    // 停止进度更新线程
    public void stopProgressTimer() {
        // Also called by ProgressTask from the timer's own thread when playback ends, which
        // Timer.cancel allows.
        synchronized (lock) {
            try {
                if (timer != null) {
                    timer.cancel();
                    timer =null;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public void releasePlayer(){
        if (player != null) {
            // reset comes before release, and the field is nulled so later checks see no player;
            // native_profileEnd runs whether or not a player existed.
            player.reset();
            player.release();
            player =null;
        }
        IjkMediaPlayer.native_profileEnd( );
    }

    @TargetApi(16)
    public void updatePlayPauseButtons(){
        try {
            if (notification != null) {
                // Called for audio focus changes, after which play or pause may have changed
                // without a VideoBackgroundEvent.
                if (!player.isPlaying()) {
                    notification.contentView.setViewVisibility(
                            R.id.player_pause, View.GONE);
                    notification.contentView
                            .setViewVisibility(R.id.player_play, View.VISIBLE);
                } else {
                    notification.contentView.setViewVisibility(R.id.player_pause,
                            View.VISIBLE);
                    notification.contentView.setViewVisibility(R.id.player_play,
                            View.GONE);
                }
                notificationManager.notify(notificationId, notification);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // The Formatter writes into timeBuilder, which is why formatTime clears that builder
        // before formatting.
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());
        EventBus.getDefault().register(this);
        registerVideoReceiver();
    }

    @Override
    public void onDestroy() {
        // Teardown order: the receiver goes first so notification buttons stop arriving, then the
        // notification and timer, then the player, and finally event delivery.
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
        }

        clearNotification();
        releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(VideoAudioFocusEvent event) {
        updatePlayPauseButtons();
    }

    public void onEventMainThread(VideoBackgroundEvent event) {
        // Close takes precedence and skips every other flag. Otherwise play and pause are checked
        // independently, so if both are set the timer is started and then stopped.
        if(event.isClose()){
            clearNotification();
            releasePlayer();
        }else {
            if(event.isPlay()){
                startProgressTimer();
            }
            if(event.isPause()){
                stopProgressTimer();
            }
            // showNotification restarts the timer when the player is playing. clearNotification
            // also cancels the timer, so a play event that hides the notification ends with no
            // progress ticks.
            if (event.isShowNotification()) {
                showNotification();
            } else {
                clearNotification();
            }
        }
    }


}
