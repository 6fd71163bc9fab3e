/*
 * Smooth scroller that brings a target position to the top of a vertical list. It takes the scroll
 * direction from the fragment's grid layout manager and reads adapter positions through the
 * runnable that created it.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class PositionSmoothScroller2 extends LinearSmoothScroller {

    final SmoothScrollRunnable2 runner;

    PositionSmoothScroller2(SmoothScrollRunnable2 runner, Context context) {
        super(context);
        this.runner = runner;
    }

    @Override
    public int calculateDyToMakeVisible(View targetView, int snapPreference) {
        int dy = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollVertically()) {
            return dy;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) targetView.getLayoutParams();
        int top = layoutManager.getDecoratedTop(targetView) - layoutParams.topMargin;
        int bottom = layoutManager.getDecoratedBottom(targetView) + layoutParams.bottomMargin;
        // Only the first item keeps the top padding as its start boundary.
        int start = 0;
        // The start edge is the top padding only for adapter position 0, so every other item snaps
        // to the very top, under the padding.
        if (runner.layoutManager.getPosition(targetView) == 0) {
            start = layoutManager.getPaddingTop();
        }
        // With snap-to-start this is start minus top. An item at top 300 gives -300, while
        // position 0 at top 40 with padding 16 gives -24.
        int SnapPos = calculateDtToFit(top, bottom, start, layoutManager.getHeight() - layoutManager.getPaddingBottom(), snapPreference);
        // A zero offset is replaced with a single pixel.
        if (SnapPos != 0) {
            dy = SnapPos;
        } else {
            dy = 1;
        }

        return dy;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // The direction vector comes from the grid manager held by the fragment that this
        // scroller's runner points to.
        return runner.layoutManager.group.layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    // Snap the target item to the start of the list.
    @Override
    protected int getVerticalSnapPreference() {
        return -1;
    }
}
