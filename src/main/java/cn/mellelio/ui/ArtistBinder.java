/*
 * Supplies artist headers for a grouped audio list. getHeaderKey returns an item's artist string,
 * and bindItem writes that same string into the header's text1 view, so each header displays
 * exactly the key it was built from.
 */
package cn.mellelio.ui;

import in.xplayer.android.R;

import java.util.List;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.mediaplayer.audio.AudioItem;

class ArtistBinder implements HeaderCallback<AudioItem> {
    final MusicPlayerActivity activity;

    ArtistBinder(MusicPlayerActivity activity){
        this.activity=activity;
    }
    @Override
    public int getCount() {
        return R.layout.list_header_no_check;
    }

    @Override
    public String getHeaderKey(AudioItem item) {
        return item.artist;
    }

    @Override
    public void bindItem(CommonViewHolder holder, AudioItem item, List<Object> payloads) {
        holder.setText(R.id.text1, item.artist);
    }

}
