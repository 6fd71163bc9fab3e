/*
 * Groups video items under headers by folder. Items with the same folder share a header key, and
 * each header row uses the list_header layout and shows the folder text.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.GalleryVideoItem;

import in.xplayer.android.R;

import java.util.List;

class ShareVideoHeaderBinder implements HeaderCallback<GalleryVideoItem> {
    final ShareVideoFragment fragment;

    ShareVideoHeaderBinder(ShareVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Returns the header row's layout resource id, not a number of items.
        return R.layout.list_header;
    }

    @Override
    public String getHeaderKey(GalleryVideoItem galleryVideoItem) {
        return galleryVideoItem.folder;
    }

    @Override
    public void bindItem(CommonViewHolder paramCommonViewHolder, GalleryVideoItem paramGalleryVideoItem, List<Object> paramList) {
        paramCommonViewHolder.setText(R.id.text1, paramGalleryVideoItem.folder);
    }
}
