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
            // While a finger moves, a panel that is showing switches to the x_bg_rect_transport
            // background.
            case MotionEvent.ACTION_MOVE:
                if (fragment.panel.getVisibility() == View.VISIBLE) {
                    fragment.panel.setBackgroundResource(R.drawable.x_bg_rect_transport);
                }
                break;
            // Lifting the finger restores the normal background and brings back a hidden panel.
            case MotionEvent.ACTION_UP:
                fragment.panel.setBackgroundResource(R.drawable.x_bg_rect);
                if (fragment.panel.getVisibility() == View.GONE) {
                    fragment.showPanel();
                }
                break;
            default:
        }

        // Returns false so the view still gets the touch and handles it itself.
        return false;
    }

    final ShareAudioFragment fragment;
}
