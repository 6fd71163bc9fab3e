/*
 * Click handler that switches ShareHistoryFragment to tab 0, whatever view was clicked.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class ShareHistoryTabZeroListener implements View.OnClickListener {
    final ShareHistoryFragment fragment;

    ShareHistoryTabZeroListener(ShareHistoryFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        fragment.switchTab(0);
    }
}
