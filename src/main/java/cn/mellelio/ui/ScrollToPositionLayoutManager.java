/*
 * Makes smooth scrolling in the player's list end with the target item aligned at the top. After
 * starting the normal smooth scroll, it jumps straight to the position with zero offset.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ScrollToPositionLayoutManager extends LinearLayoutManager {
    final MusicPlayerActivity activity;

    ScrollToPositionLayoutManager(MusicPlayerActivity musicPlayerActivity, Context context) {
        super(context);
        activity = musicPlayerActivity;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int i) {
        super.smoothScrollToPosition(recyclerView, state, i);
        // Out-of-range positions skip the jump, leaving only the smooth scroll request.
        if (i >= 0 && getItemCount() > i) {
            scrollToPositionWithOffset(i, 0);
        }
    }
}
