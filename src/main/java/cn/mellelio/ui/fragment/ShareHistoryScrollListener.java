/*
 * Drives the history list's order bar from scrolling. Image loading pauses while the list moves
 * and resumes when it settles, and onScrolled stores the last vertical delta in pendingTab. On
 * idle, a positive last delta slides the bar out with animateOut; otherwise a hidden bar is shown
 * again.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.xplayer.android.R;

/**
 * Implements a {@link RecyclerView.OnScrollListener} for history lists:
 * pauses {@link ShareHistoryFragment#iconLoader} while scrolling and shows or
 * hides the order layout once scrolling stops.
 */
class ShareHistoryScrollListener extends RecyclerView.OnScrollListener {
    final ShareHistoryFragment fragment;
    
    ShareHistoryScrollListener(ShareHistoryFragment arg1) {
        this.fragment = arg1;
    }
    
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.iconLoader.resume();
            // Only content taller than the viewport affects the bar; if everything fits on screen
            // the bar keeps its state and background.
            if(recyclerView.computeVerticalScrollExtent() < recyclerView.computeVerticalScrollRange()) {
                fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect);
                if(fragment.pendingTab > 0) {
                    if(fragment.orderLayout.getVisibility()==View.VISIBLE) {
                        fragment.animateOut();
                    }
                }else {
                    if(fragment.orderLayout.getVisibility()==View.GONE) {
                        fragment.showOrderLayout();
                    }
                }
            }
        } else {
            fragment.iconLoader.pause();
            // While moving, the bar gets the x_bg_rect_transport background, which the next idle
            // state switches back to x_bg_rect.
            if(recyclerView.computeVerticalScrollExtent() < recyclerView.computeVerticalScrollRange()) {
                fragment.orderLayout.setBackgroundResource(R.drawable.x_bg_rect_transport);
            }
        }
    }
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        fragment.pendingTab = dy;
    }
}
