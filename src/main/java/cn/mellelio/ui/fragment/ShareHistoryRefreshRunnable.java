/*
 * Runnable form of ShareHistoryFragment.markSelectedRead, so that call can be scheduled like any
 * other task.
 */
package cn.mellelio.ui.fragment;

class ShareHistoryRefreshRunnable implements Runnable {
    final ShareHistoryFragment fragment;
    
    ShareHistoryRefreshRunnable(ShareHistoryFragment this0) {
        this.fragment = this0;
    }
    
    @Override
    public void run() {
        fragment.markSelectedRead();
    }
}
