package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

class PlayVideoScrollListener extends RecyclerView.OnScrollListener {
    final PlayVideoFragment fragment;
    PlayVideoScrollListener(PlayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // 0 is SCROLL_STATE_IDLE, so icons load only while the list is at rest. The loader is
        // toggled before super runs.
        if (newState == 0) {
            this.fragment.iconLoader.resume();
        }
        else {
            this.fragment.iconLoader.pause();
        }
        super.onScrollStateChanged(recyclerView, newState);
    }
}
