/*
 * Ties the audio list's scrolling to the fragment's order bar: image loading is paused while the
 * list moves and resumed when it settles. onScrolled keeps the last vertical delta in pendingSort,
 * and once scrolling stops that value decides whether the bar hides or comes back.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.xplayer.android.R;

/**
 * Implements a {@link RecyclerView.OnScrollListener} for audio lists:
 * pauses {@link ShareAudioFragment#iconLoader} while scrolling and shows or
 * hides the action bar once scrolling stops.
 */
class AudioScrollListener extends RecyclerView.OnScrollListener {
    final ShareAudioFragment fragment;

    AudioScrollListener(ShareAudioFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.iconLoader.resume();
            // Only content taller than the viewport, where extent is below range, changes the bar;
            // a list that fits on screen leaves its state and background alone.
            if (recyclerView.computeVerticalScrollExtent()
                    < recyclerView.computeVerticalScrollRange()) {
                fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect);
                // A positive last dy means the final step scrolled toward the end of the list, so
                // a visible bar is hidden; zero or negative shows it again if it is GONE.
                if (fragment.pendingSort > 0) {
                    if (fragment.orderLayout.getVisibility() == View.VISIBLE) {
                        fragment.hideOrderLayout();
                    }
                } else {
                    if (fragment.orderLayout.getVisibility() == View.GONE) {
                        fragment.showOrderLayout();
                    }
                }
            }
        } else {
            fragment.iconLoader.pause();
            if (recyclerView.computeVerticalScrollExtent()
                    < recyclerView.computeVerticalScrollRange()) {
                fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect_transport);
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.pendingSort = dy;
    }
}
