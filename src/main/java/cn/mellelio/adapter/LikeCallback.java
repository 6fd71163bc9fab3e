package cn.mellelio.adapter;

import cn.mellelio.ui.workers.DataCallback;

/**
 * Receives the server reply to a like request from LikeClickListener, and getDataCallBack ignores
 * the returned text.
 */
class LikeCallback implements DataCallback {
    final LikeClickListener listener;

    LikeCallback(LikeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void getDataCallBack(String data) {

    }
}
