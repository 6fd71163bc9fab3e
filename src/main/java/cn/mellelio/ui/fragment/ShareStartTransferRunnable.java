/*
 * Queues a local transfer: builds progress entries for the list with no client and an empty SSID
 * argument, then passes them, together with the list itself, to TaskListManager.addTasks.
 */
package cn.mellelio.ui.fragment;

import cn.bralaro.core.progress.ProgressInfo;
import cn.mellelio.ui.workers.TaskListManager;

import java.util.List;

class ShareStartTransferRunnable implements Runnable {
    final ShareFragment fragment;
    final List list;
    
    ShareStartTransferRunnable(ShareFragment this0, List list) {
        this.fragment = this0;
        this.list = list;
    }
    
    @Override
    public void run() {
        TaskListManager.getInstance().addTasks(list,
                (ProgressInfo[]) fragment.createProgressList(list, null, "").toArray(new ProgressInfo[0]));
    }
}
