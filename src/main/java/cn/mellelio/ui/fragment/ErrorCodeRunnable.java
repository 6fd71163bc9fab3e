/*
 * Posted when the reply's status code is nonzero; like the other fallbacks, it only refreshes the
 * fragment's adapter.
 */
package cn.mellelio.ui.fragment;

class ErrorCodeRunnable implements Runnable {

	final SearchResponseCallback parent;

	ErrorCodeRunnable(SearchResponseCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.fragment.refreshAdapter();
	}
}
