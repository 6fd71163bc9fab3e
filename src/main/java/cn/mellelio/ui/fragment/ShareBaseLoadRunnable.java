/*
 * Deletes the fragment's selected items, then posts ShareBaseUpdateRunnable through
 * fragment.handler with that same list, so onSelectionCleared runs on the handler's thread.
 */
package cn.mellelio.ui.fragment;

import java.util.List;

class ShareBaseLoadRunnable implements Runnable {
    final ShareBaseFragment fragment;

    ShareBaseLoadRunnable(ShareBaseFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void run() {
        List items = fragment.getSelectedItems();
        fragment.deleteSelectedItems(items);
        fragment.handler.post(new ShareBaseUpdateRunnable(this, items));
    }
}
