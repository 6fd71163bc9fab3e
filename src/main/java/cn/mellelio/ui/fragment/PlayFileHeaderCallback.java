/*
 * Supplies headers for the file list: getCount returns the layout resource list_header_no_check
 * rather than a count, items are grouped by album, and each header's text1 shows the folder of the
 * item it is bound with.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.VideoItem;

import in.xplayer.android.R;

import java.util.List;

class PlayFileHeaderCallback implements HeaderCallback<VideoItem> {
    final PlayFileFragment fragment;

    PlayFileHeaderCallback(PlayFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return R.layout.list_header_no_check;
    }

    @Override
    public String getHeaderKey(VideoItem item) {
        // The key is the folder's bucket id (album); the header shows its display name (folder).
        return item.album;
    }

    @Override
    public void bindItem(CommonViewHolder holder, VideoItem item, List<Object> payloads) {
        holder.setText(R.id.text1, item.folder);
    }
}
