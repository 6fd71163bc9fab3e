package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

class PlayAudioScrollListener extends RecyclerView.OnScrollListener {

    final PlayAudioFragment fragment;

    PlayAudioScrollListener(PlayAudioFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so icons load only once scrolling stops and pause
        // during drags and flings.
        if (newState == 0) {
            this.fragment.iconLoader.resume();
        }
        else {
            this.fragment.iconLoader.pause();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
