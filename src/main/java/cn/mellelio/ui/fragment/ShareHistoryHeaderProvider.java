/*
 * Groups history rows under headers by the label ShareHistoryFragment.getDateLabel derives from
 * each item's deviceName. The same label serves as the grouping key and as the header text.
 * getCount returns the list_header layout resource used for those headers.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.AvatarItem;

import in.xplayer.android.R;

import java.util.List;

class ShareHistoryHeaderProvider implements HeaderCallback<AvatarItem> {
    final ShareHistoryFragment fragment;

    ShareHistoryHeaderProvider(ShareHistoryFragment this0) {
        this.fragment = this0;
    }

    @Override
    public int getCount() {
        return R.layout.list_header;
    }

    @Override
    public String getHeaderKey(AvatarItem avatarItem) {
        return ShareHistoryFragment.getDateLabel(avatarItem.deviceName);
    }

    @Override
    public void bindItem(CommonViewHolder holder, AvatarItem avatarItem, List<Object> payloads) {
        holder.setText(R.id.text1, ShareHistoryFragment.getDateLabel(avatarItem.deviceName));
    }
}
