/*
 * Posted to the fragment's handler when the search reply is empty; it only refreshes the adapter.
 */
package cn.mellelio.ui.fragment;

class EmptyKeywordRunnable implements Runnable {

	final SearchResponseCallback parent;

	EmptyKeywordRunnable(SearchResponseCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.fragment.refreshAdapter();
	}
}
