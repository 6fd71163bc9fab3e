/*
 * Receives the like request's reply; the status string is ignored, so the locally bumped count
 * stands.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.ui.workers.DataCallback;

class LikeResponseCallback implements DataCallback {

	final LikeClickListener parent;

	LikeResponseCallback(LikeClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void getDataCallBack(String status) {
	}
}
