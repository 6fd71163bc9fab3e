/*
 * Pauses PlayAudioFragment's iconLoader whenever the RecyclerView leaves the idle state (dragging
 * or settling) and resumes it once idle; super runs before the toggle.
 */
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
        // Icons load only once scrolling stops and pause during drags and flings.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.fragment.iconLoader.resume();
        }
        else {
            this.fragment.iconLoader.pause();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scroll distance plays no part; loading follows only the state changes above.
        super.onScrolled(recyclerView, dx, dy);
    }
}
