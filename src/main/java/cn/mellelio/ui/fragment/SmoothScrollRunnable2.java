/*
 * Runs one deferred smooth scroll by building a PositionSmoothScroller2 for the stored position
 * and starting it through the grid layout manager.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

class SmoothScrollRunnable2 implements Runnable {

    /**
     * The scroller also reads this for adapter positions and to reach the fragment's layout
     * manager.
     */
    final SmoothScrollGridLayoutManager2 layoutManager;
    final RecyclerView recyclerView;
    final int position;

    SmoothScrollRunnable2(SmoothScrollGridLayoutManager2 recyclerLayoutManager, RecyclerView listView, int pos) {
        this.layoutManager = recyclerLayoutManager;
        this.recyclerView = listView;
        this.position = pos;
    }

    @Override
    public void run() {
        LinearSmoothScroller s = new PositionSmoothScroller2(this, recyclerView.getContext());
        s.setTargetPosition(position);
        layoutManager.startSmoothScroll(s);
    }
}
