/*
 * Runnable that passes the list given at construction to ShareHistoryFragment.onSelectionCleared
 * when it runs.
 */
package cn.mellelio.ui.fragment;

import java.util.List;

class ShareHistoryUpdateRunnable implements Runnable {
    final ShareHistoryFragment fragment;
    final List list;
    
    ShareHistoryUpdateRunnable(ShareHistoryFragment this0, List list) {
        this.fragment = this0;
        this.list = list;
    }
    
    @Override
    public void run() {
        fragment.onSelectionCleared(list);
    }
}
