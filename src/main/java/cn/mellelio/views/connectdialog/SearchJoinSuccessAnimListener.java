package cn.mellelio.views.connectdialog;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * The join ring has shrunk away after the join: the found phones go, and a dialog waiting for
 * the sender shows the waiting layout.
 */
class SearchJoinSuccessAnimListener extends AnimatorListenerAdapter {

    final NewMainDialog dialog;

    SearchJoinSuccessAnimListener(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        dialog.search_group.setVisibility(View.GONE);
        dialog.scan_list.clear();
        if (dialog.current_state == NewMainDialog.DIALOG_STATE.CONNECT_SUCCESS_WAITING) {
            dialog.setReceiveWaitLayoutDisplay(true);
        }
        dialog.setIsStateChangeRunning(false);
    }
}
