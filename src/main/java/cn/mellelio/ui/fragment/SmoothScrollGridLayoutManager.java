/*
 * A grid layout manager whose smooth scroll runs a PositionSmoothScroller on the list's handler.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class SmoothScrollGridLayoutManager extends GridLayoutManager{
    final ShareAppFragment fragment;

    SmoothScrollGridLayoutManager(ShareAppFragment fragment, Context context, int i) {
        super(context, i);
        this.fragment = fragment;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerview, RecyclerView.State state, int i) {
        // Out-of-range positions are ignored; a valid one is posted, so scrolling starts on a
        // later pass of the main loop.
        if (i >= 0 && getItemCount() > i)
            recyclerview.getHandler().post(new SmoothScrollRunnable(this, recyclerview, i));
    }
}
