/*
 * Delete button handler: asks ShareFragment to delete the selected files, but only when a current
 * child fragment exists.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class ShareOptionsClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareOptionsClickListener(ShareFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getCurrentFragment() != null) {
            fragment.deleteSelectedFiles();
        }
    }
}
