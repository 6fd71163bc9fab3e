/*
 * Turns broadcasts into playback events on the EventBus, which MediaPlayerService handles on the
 * main thread. Notification buttons send "video.pause", "video.play" and "video.close". Headset
 * buttons arrive as ACTION_MEDIA_BUTTON, and audio becoming noisy, such as headphones being
 * unplugged, pauses playback. Play and pause requests post VideoBackgroundEvent values that differ
 * only in their second and third flags. Close instead removes the notification directly and posts
 * VideoBackgroundFinishEvent.
 */
package cn.mellelio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.bralaro.core.log.Logger;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.event.VideoBackgroundFinishEvent;

import de.greenrobot.event.EventBus;

//视频播放界面的广播接收器，用来控制播放，暂停，关闭视频处理
public class VideoPlayerReceiver extends BroadcastReceiver {

    final MediaPlayerService service;

    public VideoPlayerReceiver(MediaPlayerService service) {
        this.service = service;
    }

    public void onReceive(Context context, Intent intent) {
        Logger.i("test", "intent.getAction()=" + (intent.getAction()));
        //这里主要是做了线控和耳机的播放控制处理
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            if(intent.getExtras()==null){
                return;
            }
            KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }
            int action = keyEvent.getAction();

            // Each key press delivers a down and an up event; acting only on ACTION_DOWN makes one
            // press trigger a single event.
            if (action != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The toggle key picks play or pause from the static player's current state,
                    // so it needs a player to be set.
                    if(!service.getPlayer().isPlaying()){
                        EventBus.getDefault().post(new VideoBackgroundEvent(true,true,false,false));
                    }else {
                        EventBus.getDefault().post(new VideoBackgroundEvent(true,false,true,false));
                    }

                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    EventBus.getDefault().post(new VideoBackgroundEvent(true,false,true,false));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    EventBus.getDefault().post(new VideoBackgroundEvent(true,true,false,false));
                    break;
            }
        } else if (intent.getAction().equals("video.pause")) {
            EventBus.getDefault().post(new VideoBackgroundEvent(true,false,true,false));
        } else if (intent.getAction().equals("video.play")) {
            EventBus.getDefault().post(new VideoBackgroundEvent(true,true,false,false));
        }else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // Posts the same event as the pause button, so unplugging headphones pauses rather
            // than stops.
            EventBus.getDefault().post(new VideoBackgroundEvent(true,false,true,false));
        } else if (intent.getAction().equals("video.close")) {
            this.service.clearNotification();
            EventBus.getDefault().post(new VideoBackgroundFinishEvent());
        }
    }
}
