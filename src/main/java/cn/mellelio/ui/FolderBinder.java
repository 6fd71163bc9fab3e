/*
 * Groups audio items by the folder that holds them. The header key is the item's path up to its
 * last slash, and the header displays only the last segment of that folder path.
 */
package cn.mellelio.ui;

import in.xplayer.android.R;

import java.util.List;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.mediaplayer.audio.AudioItem;

class FolderBinder implements HeaderCallback<AudioItem> {
    final MusicPlayerActivity activity;

    FolderBinder(MusicPlayerActivity activity){
        this.activity=activity;
    }
    @Override
    public int getCount() {
        return R.layout.list_header_no_check;
    }

    @Override
    public String getHeaderKey(AudioItem item) {
        // For "/sdcard/Music/a.mp3" the key is "/sdcard/Music". A path with no slash makes
        // lastIndexOf return -1, and substring then throws.
        return item.path.substring(0, item.path.lastIndexOf("/"));
    }

    @Override
    public void bindItem(CommonViewHolder holder, AudioItem item, List<Object> payloads) {
        // "/sdcard/Music" is shown as "Music". A file at the root, such as "/a.mp3", gives "",
        // which has no slash and is shown empty.
        String headerTitle = item.path.substring(0, item.path.lastIndexOf("/"));
        if (headerTitle.contains("/")) {
            headerTitle = headerTitle.substring(headerTitle.lastIndexOf("/") + 1);
        }
        holder.setText(R.id.text1, headerTitle);
    }

}
