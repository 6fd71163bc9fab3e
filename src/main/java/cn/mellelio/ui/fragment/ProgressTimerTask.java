/*
 * Timer task that sends empty message 0 to the hot-video fragment's handler, moving the timeout
 * handling off the timer's thread.
 */
package cn.mellelio.ui.fragment;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final DiscoverHotVideoFragment fragment;

    ProgressTimerTask(DiscoverHotVideoFragment cls) {
        super();
        this.fragment = cls;
    }

    @Override
    public void run() {
        this.fragment.handler.sendEmptyMessage(0);
    }
}
