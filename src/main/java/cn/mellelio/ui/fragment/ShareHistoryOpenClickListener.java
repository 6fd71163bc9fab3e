/*
 * Opens the history item captured when its row was bound, passing its path, type name, size, tag
 * and source type to FileOpenHelper with the fragment's activity.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.ui.adapter.FileOpenHelper;
import cn.mellelio.ui.download.AvatarItem;

class ShareHistoryOpenClickListener implements View.OnClickListener {
    final ShareHistoryAdapter adapter;
    final AvatarItem item;

    ShareHistoryOpenClickListener(ShareHistoryAdapter this1, AvatarItem obj) {
        this.adapter = this1;
        this.item = obj;
    }

    @Override
    public void onClick(View v) {
        FileOpenHelper.openFile(adapter.fragment.getActivity(), item.getPath(), item.name,
                item.size, item.tag, item.sourceType);
    }
}
