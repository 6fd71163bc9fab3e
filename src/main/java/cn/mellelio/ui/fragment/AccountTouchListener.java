/*
 * Detects a rightward swipe on the account view and posts a mode-change event with value 2. The
 * fragment's start x is set on the first move and compared with the x at release, where zero means
 * no gesture is in progress.
 */
package cn.mellelio.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.mellelio.event.ChangeModeEvent;

import de.greenrobot.event.EventBus;

class AccountTouchListener implements View.OnTouchListener{
    final AccountFragment fragment;

    AccountTouchListener(AccountFragment paramAccountFragment){
        this.fragment = paramAccountFragment;
    }
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent){
        switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Only the first move of a gesture records its start point, because later moves
                // see a nonzero value.
                if (fragment.touchStartX == 0.0F) {
                    fragment.touchStartX = paramMotionEvent.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                fragment.touchEndX = paramMotionEvent.getX();
                // a swipe to the right switches the mode
                if (fragment.touchStartX != 0.0F && fragment.touchEndX - fragment.touchStartX > ViewConfiguration.get(paramView.getContext()).getScaledTouchSlop()) {
                    EventBus.getDefault().post(new ChangeModeEvent(2));
                }

                fragment.touchStartX = 0.0F;
                break;
            case MotionEvent.ACTION_CANCEL:
                fragment.touchStartX = 0.0F;
                break;
        }
        // Returning true consumes each event, so the later moves and the release keep arriving
        // here.
        return true;
    }
}
