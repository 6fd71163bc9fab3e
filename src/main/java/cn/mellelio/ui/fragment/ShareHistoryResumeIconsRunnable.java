/*
 * Runnable that resumes the history fragment's iconLoader, undoing a pause such as the one
 * ShareHistoryScrollListener applies while scrolling.
 */
package cn.mellelio.ui.fragment;

class ShareHistoryResumeIconsRunnable implements Runnable {
    final ShareHistoryFragment fragment;
    
    ShareHistoryResumeIconsRunnable(ShareHistoryFragment this0) {
        this.fragment = this0;
    }
    
    @Override
    public void run() {
        fragment.iconLoader.resume();
    }
}
