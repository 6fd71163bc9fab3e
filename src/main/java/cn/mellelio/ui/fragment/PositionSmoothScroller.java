/*
 * Scrolls the grid so the target item lines up with the top edge, using the layout manager's
 * vector toward the position.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class PositionSmoothScroller extends LinearSmoothScroller {
    final SmoothScrollRunnable owner;
    PositionSmoothScroller(SmoothScrollRunnable runnable, Context context) {
        super(context);
        owner = runnable;
    }

    @Override
    public int calculateDyToMakeVisible(View view, int i){
        // The incoming i is the snap preference and is replaced by the computed offset.
        RecyclerView.LayoutManager layoutmanager = getLayoutManager();
        if(layoutmanager != null && layoutmanager.canScrollVertically()) {
            RecyclerView.LayoutParams layoutparams = (RecyclerView.LayoutParams)view.getLayoutParams();
            int k = layoutmanager.getDecoratedTop(view) - layoutparams.topMargin;
            int l = layoutmanager.getDecoratedBottom(view) + layoutparams.bottomMargin;
            // only the first item fits against the top padding
            int j = 0;
            // For a row at top 300 with no margin, position 5 gives 0 - 300 = -300, while position
            // 0 with 24 padding gives 24 - 300 = -276.
            if (owner.scroller.getPosition(view) == 0)
                j = layoutmanager.getPaddingTop();
            i = calculateDtToFit(k, l, j, layoutmanager.getHeight() - layoutmanager.getPaddingBottom(), i);
            // A zero offset becomes 1, so a vertical layout never reports no movement.
            if (i == 0)
                i = 1;
        } else {
            // With no layout manager or no vertical scrolling, the offset is 0.
            i = 0;
        }

        return i;
    }

    @Override
    protected int getVerticalSnapPreference(){
        // -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the item's top with the top edge.
        return -1;
    }

    @Override
    public PointF computeScrollVectorForPosition(int i){
        return owner.scroller.computeScrollVectorForPosition(i);
    }
}
