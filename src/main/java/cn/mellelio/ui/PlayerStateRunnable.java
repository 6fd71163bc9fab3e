/*
 * Applies one handler message to the activity's playingAnimation, running on the UI thread.
 */
package cn.mellelio.ui;

import android.os.Message;

class PlayerStateRunnable implements Runnable {
    final PlayerHandler handler;
    final Message msg;

    PlayerStateRunnable(PlayerHandler handler, Message msg){
        this.handler=handler;
        this.msg=msg;
    }
    @Override
    public void run() {
        // 0 stops the playing animation, 1 starts it
        switch (msg.what) {
            case 0:
                // The isRunning checks make repeated 0 or 1 messages have no effect: stopping a
                // stopped animation and restarting a running one are both skipped.
                if(handler.activity.playingAnimation.isRunning()) {
                    handler.activity.playingAnimation.stop();
                }
                break;
            case 1:
                if(!handler.activity.playingAnimation.isRunning()){
                    handler.activity.playingAnimation.start();
                }
                break;
            // Any other what value is ignored.
            default:
                break;
        }
    }

}
