package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Pauses icon loading while the list is dragged or settling and resumes it only once the scroll
 * state returns to idle.
 */
class ScrollStateListener extends RecyclerView.OnScrollListener {

	final ProgressFragment fragment;

	ScrollStateListener(ProgressFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Callback method to be invoked when RecyclerView's scroll state changes.
	 *
	 * @param recyclerView The RecyclerView whose scroll state has changed.
	 * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
	 *                     {@link RecyclerView#SCROLL_STATE_DRAGGING} or {@link RecyclerView#SCROLL_STATE_SETTLING}.
	 */
	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE) {
			fragment.loader.resume();
		} else {
			fragment.loader.pause();
		}
		super.onScrollStateChanged(recyclerView, newState);
	}
}
