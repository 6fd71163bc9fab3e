/*
 * Shows the edit-mode text only while ShareFragment is connected, and hides it as GONE otherwise.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class ShareToolbarVisibilityRunnable implements Runnable {
    final ShareFragment fragment;
    
    ShareToolbarVisibilityRunnable(ShareFragment this0) {
        this.fragment = this0;
    }
    
    @Override
    public void run() {
        fragment.editModeText.setVisibility(fragment.connected ? View.VISIBLE : View.GONE);
    }
}
