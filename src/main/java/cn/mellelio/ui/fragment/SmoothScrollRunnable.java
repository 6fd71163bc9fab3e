/*
 * Posted task that starts one smooth scroll of the grid toward the stored position.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

class SmoothScrollRunnable implements Runnable{
    final RecyclerView view;
    final int position;
    final SmoothScrollGridLayoutManager scroller;

    SmoothScrollRunnable(SmoothScrollGridLayoutManager layoutManager, RecyclerView recyclerview, int i) {
        scroller = layoutManager;
        view = recyclerview;
        position = i;
    }

    @Override
    public void run(){
        // A new scroller is built each run, since a LinearSmoothScroller serves only one scroll
        // and reads its scroll vector through this runnable.
        LinearSmoothScroller linearsmoothscroller = new PositionSmoothScroller(this, view.getContext());
        linearsmoothscroller.setTargetPosition(position);
        scroller.startSmoothScroll(linearsmoothscroller);
    }

}
