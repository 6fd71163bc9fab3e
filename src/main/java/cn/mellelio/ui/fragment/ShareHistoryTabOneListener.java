/*
 * Click handler that switches ShareHistoryFragment to tab 1, whatever view was clicked.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class ShareHistoryTabOneListener implements View.OnClickListener {
    final ShareHistoryFragment fragment;

    ShareHistoryTabOneListener(ShareHistoryFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        fragment.switchTab(1);
    }
}
