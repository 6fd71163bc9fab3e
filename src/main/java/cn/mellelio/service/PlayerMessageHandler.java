/*
 * Carries progress text from ProgressTask's timer thread to the main thread, passing each
 * message's obj string to MediaPlayerService.updateAuthor.
 */
package cn.mellelio.service;

import android.os.Handler;
import android.os.Message;

//更新视频播放进度的handler
class PlayerMessageHandler extends Handler {

    final MediaPlayerService service;

    PlayerMessageHandler(MediaPlayerService service) {
        this.service = service;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        this.service.updateAuthor(message.obj.toString());
    }
}
