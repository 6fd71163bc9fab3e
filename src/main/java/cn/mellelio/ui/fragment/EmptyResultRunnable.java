/*
 * Posted when the reply's result list has no entries; it only asks the fragment to refresh its
 * adapter.
 */
package cn.mellelio.ui.fragment;

class EmptyResultRunnable implements Runnable {

	final SearchResponseCallback parent;

	EmptyResultRunnable(SearchResponseCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.fragment.refreshAdapter();
	}
}
