/*
 * Timer task that sends empty message 0 to the fragment's handler, so the timeout is handled on
 * the handler's thread and not the timer's.
 */
package cn.mellelio.ui.fragment;

import java.util.TimerTask;

class InjoyProgressTimerTask extends TimerTask {
    final DiscoverInjoy fragment;

    InjoyProgressTimerTask(DiscoverInjoy cls) {
        super();
        this.fragment = cls;
    }

    @Override
    public void run() {
        this.fragment.handler.sendEmptyMessage(0);
    }
}
