package cn.mellelio.service;

import android.os.Message;

import cn.mellelio.event.VideoBackgroundFinishEvent;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

//用来更新视频播放进度，并在视频播放完成时发送事件
class ProgressTask extends TimerTask {
    final MediaPlayerService service;

    ProgressTask(MediaPlayerService service) {
        this.service = service;
    }

    /**
     * Runs on the Timer thread every 200 ms.
     */
    public void run() {
        if (MediaPlayerService.player != null) {


            int progress = (int)MediaPlayerService.player
                    .getCurrentPosition();
            int duration = (int)MediaPlayerService.player
                    .getDuration();
            // Finish is reported only once a duration is known and the position equals it. Any
            // other pair is sent as text, for example 65000 and 125000 give "01:05/02:05".
            if(duration > 0 && duration==progress){
                //视频播放完成了
                EventBus.getDefault().post(new VideoBackgroundFinishEvent());
                this.service.stopProgressTimer();
            }else {

                Message message = new Message();

                message.obj = (this.service.formatTime(progress) + "/" + this.service
                        .formatTime(duration));
                // The text goes through the handler so that the notification is updated on the
                // handler's thread.
                this.service.handler.sendMessage(message);
            }

        }
    }
}
