/*
 * Cancel listener for Youtube dialogs that does nothing on cancel; its stored Youtube reference is
 * never read.
 */
package cn.mellelio.ui;

import android.content.DialogInterface;

class YoutubeDialogCancelListener implements DialogInterface.OnCancelListener {
    final Youtube youtube;

    YoutubeDialogCancelListener(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void onCancel(DialogInterface dialogInterface) {
    }
}
