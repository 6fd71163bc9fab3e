/*
 * Forwards every message it handles to the activity's UI thread as a PlayerStateRunnable, which
 * acts there on msg.what.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    final MusicPlayerActivity activity;

    PlayerHandler(MusicPlayerActivity activity){
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.runOnUiThread(new PlayerStateRunnable(this, msg));
    }

}
