/*
 * Timer task whose every run only sends an empty message with code 0 to the discover fragment's
 * handler.
 */
package cn.mellelio.ui.fragment;

import java.util.TimerTask;

class DiscoverFacebookTimerTask extends TimerTask {
    final DiscoverFacebookFragment fragment;

    DiscoverFacebookTimerTask(DiscoverFacebookFragment paramDiscoverFacebookFragment){
        this.fragment = paramDiscoverFacebookFragment;
    }

    public void run(){
        fragment.handler.sendEmptyMessage(0);
    }
}
