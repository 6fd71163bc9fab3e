/*
 * Pauses both of PlayFileFragment's loaders, iconLoader and photoLoader, whenever the RecyclerView
 * leaves the idle state, and resumes both once it is idle. super runs before the loaders are
 * toggled.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

class PlayFileScrollListener extends RecyclerView.OnScrollListener {
    final PlayFileFragment fragment;
    PlayFileScrollListener(PlayFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Both loaders follow the same scroll state, so neither fetches icons while the list
        // moves.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.fragment.iconLoader.resume();
            this.fragment.photoLoader.resume();
        }
        else {
            this.fragment.iconLoader.pause();
            this.fragment.photoLoader.pause();
        }
    }
}
