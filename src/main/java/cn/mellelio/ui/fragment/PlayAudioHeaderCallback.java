package cn.mellelio.ui.fragment;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.AlbumItem;

import in.xplayer.android.R;

import java.util.List;

/**
 * Header rows for PlayAudioAdapter.
 */
class PlayAudioHeaderCallback implements HeaderCallback<AlbumItem> {
    final PlayAudioFragment fragment;

    PlayAudioHeaderCallback(PlayAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return R.layout.list_header_no_check;
    }

    @Override
    public String getHeaderKey(AlbumItem item) {
        // The header key and the header text both use sortKey, so each header shows its own key.
        return item.sortKey;
    }

    @Override
    public void bindItem(CommonViewHolder holder, AlbumItem item, List<Object> payloads) {
        holder.setText(R.id.text1, item.sortKey);
    }
}
