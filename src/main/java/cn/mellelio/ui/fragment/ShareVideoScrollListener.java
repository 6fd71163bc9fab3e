package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

class ShareVideoScrollListener extends RecyclerView.OnScrollListener {
    final ShareVideoFragment fragment;

    ShareVideoScrollListener(ShareVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView paramRecyclerView, int paramInt) {
        // Icon loading resumes when scrolling stops and pauses while the list drags or flings.
        if (paramInt == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.iconLoader.resume();
        } else {
            fragment.iconLoader.pause();
        }
        super.onScrollStateChanged(paramRecyclerView, paramInt);
    }
}
