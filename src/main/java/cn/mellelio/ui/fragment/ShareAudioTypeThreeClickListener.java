/*
 * Click handler that selects tab 3 on ShareAudioFragment and then calls its refreshList, in that
 * order, whatever view was clicked.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class ShareAudioTypeThreeClickListener implements View.OnClickListener {
    final ShareAudioFragment fragment;

    ShareAudioTypeThreeClickListener(ShareAudioFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(3);
        fragment.refreshList();
    }
}
