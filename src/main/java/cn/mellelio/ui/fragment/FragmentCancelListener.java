/*
 * Cancel listener for a dialog of the YouTube fragment that deliberately takes no action on
 * cancel.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;

class FragmentCancelListener implements DialogInterface.OnCancelListener {

    FragmentCancelListener(DiscoverYoutubeFragment discoverYoutubeFragment) {
        this.fragment = discoverYoutubeFragment;
    }

    /**
     * Cancelling has no side effects here. The wait dialog is not dismissed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    final DiscoverYoutubeFragment fragment;
}
