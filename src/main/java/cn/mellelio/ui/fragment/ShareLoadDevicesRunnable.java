/*
 * Rebuilds ShareFragment's task list from what TaskListManager's singleton returns from takeItems,
 * passing null and false as the remaining arguments.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.ui.workers.TaskListManager;

class ShareLoadDevicesRunnable implements Runnable {
    final ShareFragment fragment;
    
    ShareLoadDevicesRunnable(ShareFragment this0) {
        this.fragment = this0;
    }
    
    @Override
    public void run() {
        fragment.buildTaskList(TaskListManager.getInstance().takeItems(), null, false);
    }
}
