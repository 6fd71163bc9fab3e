/*
 * Changes the sort-order bar's background with touch movement: it turns transparent while the
 * finger moves, and is restored when the finger lifts.
 */
package cn.mellelio.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import in.xplayer.android.R;

class ShareAudioTouchListener implements View.OnTouchListener {

    ShareAudioTouchListener(ShareAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only a visible bar gets the transparent background during a move.
                if (fragment.orderLayout.getVisibility() == View.VISIBLE) {
                    fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect_transport);
                }
                break;
            case MotionEvent.ACTION_UP:
                fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect);
                // Lifting the finger also brings a hidden bar back into view.
                if (fragment.orderLayout.getVisibility() == View.GONE) {
                    fragment.showOrderLayout();
                }
                break;
            default:
        }

        // Returning false lets the touched view carry on with its own handling, such as scrolling.
        return false;
    }

    final ShareAudioFragment fragment;
}
