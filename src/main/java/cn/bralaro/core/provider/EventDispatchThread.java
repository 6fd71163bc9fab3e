/*
 * Runs a loop that takes items from a ProgressManager and hands each one back to its dispatch
 * method, until an item with code -100 arrives.
 */
package cn.bralaro.core.provider;

import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;

public class EventDispatchThread extends Thread {
    final ProgressManager manager;
    boolean running = false;

    public EventDispatchThread(ProgressManager mgr) {
        manager = mgr;
    }

    public void run() {
        while (!running) {

            ProgressInfo item = manager.take();
            // Is there time to exit
            if (item != null) {
                // That item ends the thread and is never dispatched.
                if (item.code == -100L) {
                    break;
                }
            }


            manager.dispatch(item);
        }
    }

}
