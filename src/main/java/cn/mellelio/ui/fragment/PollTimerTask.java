/*
 * Timer task that relays each tick to the YouTube fragment's handler as an empty message with code
 * 0.
 */
package cn.mellelio.ui.fragment;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {

    PollTimerTask(DiscoverYoutubeFragment discoverYoutubeFragment) {
        this.fragment = discoverYoutubeFragment;
    }

    @Override
    public void run() {
        // Timer tasks run on the Timer's own thread. Sending a message moves the work to the
        // handler's thread.
        fragment.handler.sendEmptyMessage(0);
    }

    final DiscoverYoutubeFragment fragment;
}
