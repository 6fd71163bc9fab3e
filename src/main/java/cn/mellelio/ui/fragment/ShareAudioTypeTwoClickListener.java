/*
 * Click handler that selects tab 2 on ShareAudioFragment and then calls its refreshList, in that
 * order, whatever view was clicked.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class ShareAudioTypeTwoClickListener implements View.OnClickListener {
    final ShareAudioFragment fragment;
    
    ShareAudioTypeTwoClickListener(ShareAudioFragment this0) {
        this.fragment = this0;
    }
    
    @Override
    public void onClick(View v) {
        fragment.selectTab(2);
        fragment.refreshList();
    }
}
