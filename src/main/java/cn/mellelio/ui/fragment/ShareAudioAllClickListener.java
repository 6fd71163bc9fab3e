/*
 * Switches the audio screen to tab 0 and reloads its list.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class ShareAudioAllClickListener implements View.OnClickListener {

    ShareAudioAllClickListener(ShareAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.selectTab(0);
        fragment.refreshList();
    }

    final ShareAudioFragment fragment;
}
