/*
 * Timer task that posts a DiscoverMusicsExceptionEvent to the default EventBus. The post happens
 * on the timer's background thread, so subscribers receive it according to their own thread mode.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.event.DiscoverMusicsExceptionEvent;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

class ExceptionEventTask extends TimerTask {
    final DiscoverHotMusicFragment fragment;

    ExceptionEventTask(DiscoverHotMusicFragment cls) {
        super();
        this.fragment = cls;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new DiscoverMusicsExceptionEvent());
    }
}
