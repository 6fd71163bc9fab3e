/*
 * Resumes the fragment's icon loader when posted.
 */
package cn.mellelio.ui.fragment;

class ShareAppIconResumeTask implements Runnable {
    final ShareAppFragment fragment;
    ShareAppIconResumeTask(ShareAppFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run(){
        fragment.iconLoader.resume();
    }
}
