/*
 * Dialog button listener for Youtube that ignores every click, so the button does no work of its
 * own.
 */
package cn.mellelio.ui;

import android.content.DialogInterface;

class YoutubeDialogNoOpListener implements DialogInterface.OnClickListener {
    final Youtube youtube;

    YoutubeDialogNoOpListener(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
