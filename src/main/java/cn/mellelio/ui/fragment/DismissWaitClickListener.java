/*
 * Acts as a dialog button that closes the YouTube fragment's wait dialog through the fragment
 * rather than through the dialog passed in.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class DismissWaitClickListener implements DialogInterface.OnClickListener {

    DismissWaitClickListener(DiscoverYoutubeFragment discoverYoutubeFragment) {
        this.fragment = discoverYoutubeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog argument is ignored, and the fragment's own dismissWaitDialog runs.
        fragment.dismissWaitDialog();
    }

    final DiscoverYoutubeFragment fragment;
}
