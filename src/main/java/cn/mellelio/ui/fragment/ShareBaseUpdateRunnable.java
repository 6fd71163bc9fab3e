/*
 * Posted back by ShareBaseLoadRunnable; passes the list of items that were just deleted to the
 * fragment's onSelectionCleared.
 */
package cn.mellelio.ui.fragment;

import java.util.List;

class ShareBaseUpdateRunnable implements Runnable {
    final ShareBaseLoadRunnable task;
    final List list;

    ShareBaseUpdateRunnable(ShareBaseLoadRunnable task, List list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        task.fragment.onSelectionCleared(list);
    }
}
