package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

class PlayVideoScrollListener extends RecyclerView.OnScrollListener {
    final PlayVideoFragment fragment;
    PlayVideoScrollListener(PlayVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // Icons load only while the list is at rest. The loader is toggled before super runs.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.fragment.iconLoader.resume();
        }
        else {
            this.fragment.iconLoader.pause();
        }
        super.onScrollStateChanged(recyclerView, newState);
    }
}
