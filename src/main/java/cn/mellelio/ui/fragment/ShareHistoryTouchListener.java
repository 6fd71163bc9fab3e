/*
 * Keeps the history order bar in step with touches. Lifting the finger restores the x_bg_rect
 * background and shows the bar if it is GONE. Moving over a visible bar gives it the
 * x_bg_rect_transport background.
 */
package cn.mellelio.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import in.xplayer.android.R;

class ShareHistoryTouchListener implements View.OnTouchListener {
    final ShareHistoryFragment fragment;
    
    ShareHistoryTouchListener(ShareHistoryFragment this0) {
        this.fragment = this0;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect);
                if (fragment.orderLayout.getVisibility() == View.GONE) {
                    fragment.showOrderLayout();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (fragment.orderLayout.getVisibility() == View.VISIBLE) {
                    fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect_transport);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the list still handles the touch and
        // scrolls normally.
        return false;
    }
}
