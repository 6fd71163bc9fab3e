/*
 * When the order bar's hide animation ends, sets the bar GONE and makes the receive and sent
 * layouts clickable again. The scroll and touch listeners check for GONE before showing the bar.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

class ShareHistoryHideAnimationListener implements Animation.AnimationListener {
    final ShareHistoryFragment fragment;

    ShareHistoryHideAnimationListener(ShareHistoryFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        fragment.receiveLayout.setClickable(true);
        fragment.sentLayout.setClickable(true);
        fragment.orderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
