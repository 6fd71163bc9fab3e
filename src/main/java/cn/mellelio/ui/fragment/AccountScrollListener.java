package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

class AccountScrollListener extends RecyclerView.OnScrollListener {
    final AccountDataFragment fragment;

    AccountScrollListener(AccountDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt) {
        super.onScrollStateChanged(paramRecyclerView, paramInt);
        // Icons load only while the list is at rest and pause while it moves.
        if (paramInt == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.iconLoader.resume();
        } else {
            fragment.iconLoader.pause();
        }
    }
}
