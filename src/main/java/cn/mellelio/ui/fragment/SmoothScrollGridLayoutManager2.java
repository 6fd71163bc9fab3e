/*
 * Grid layout manager that defers smooth scrolling. A request for a position from 0 to item count
 * minus one is posted to the RecyclerView's handler, and any other position is ignored.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class SmoothScrollGridLayoutManager2 extends GridLayoutManager {
    /**
     * The owning fragment, which the scroller reaches to get the direction vector.
     */
    final musicGroup group;

    SmoothScrollGridLayoutManager2(musicGroup group, Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        this.group = group;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView paramRecyclerView, RecyclerView.State paramState, int paramInt) {
        if ((paramInt >= 0) && (getItemCount() > paramInt)) {
            paramRecyclerView.getHandler().post(new SmoothScrollRunnable2(this, paramRecyclerView, paramInt));
        }
    }
}
