/*
 * Marks the history order bar VISIBLE only when its show animation ends, so from then on the
 * scroll and touch listeners' visibility checks treat it as shown.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class ShareHistoryShowAnimationListener implements Animation.AnimationListener {
    final ShareHistoryFragment fragment;

    ShareHistoryShowAnimationListener(ShareHistoryFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        fragment.orderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
