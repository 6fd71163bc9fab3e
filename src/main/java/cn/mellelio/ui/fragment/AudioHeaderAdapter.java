/*
 * Supplies the section headers for the audio list, grouping each AlbumItem by a value picked from
 * fragment.sortMode: 0 sort key, 1 artist, 2 album, 3 parent folder. getHeaderKey decides which
 * items share a header, and bindItem writes that group's title into the header's text1 view.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.AlbumItem;

import in.xplayer.android.R;

import java.util.List;

class AudioHeaderAdapter implements HeaderCallback<AlbumItem> {
    AudioHeaderAdapter(ShareAudioFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Answers the count query with the header layout resource id.
     */
    @Override
    public int getCount() {
        return R.layout.list_header;
    }

    @Override
    public String getHeaderKey(AlbumItem o) {
        return getDisplayName(o);
    }

    @Override
    public void bindItem(CommonViewHolder holder, AlbumItem item, List<Object> o) {
        holder.setText(R.id.text1, getGroupTitle(item));
    }

    /**
     * Gives the grouping key; any sortMode outside 0 to 3 yields "", so every item falls under one
     * header.
     */
    private String getDisplayName(AlbumItem item) {
        String ret = "";
        if (fragment.sortMode == 0) {
            ret = item.sortKey;
        } else if (fragment.sortMode == 1) {
            ret = item.artist;
        } else if (fragment.sortMode == 2) {
            ret = item.album;
        } else if (fragment.sortMode == 3) {
            // Keeps the full parent path, so "/a/Music/x.mp3" and "/b/Music/y.mp3" land in
            // separate groups even though both headers read "Music"; the path must contain "/".
            ret = item.getPath().substring(0, item.getPath().lastIndexOf("/"));
        }

        return ret;
    }

    private String getGroupTitle(AlbumItem item) {
        String ret = "";
        if (fragment.sortMode == 0) {
            ret = item.sortKey;
        } else if (fragment.sortMode == 1) {
            ret = item.artist;
        } else if (fragment.sortMode == 2) {
            ret = item.album;
        } else if (fragment.sortMode == 3) {
            // show only the name of the parent folder
            ret = item.getPath().substring(0, item.getPath().lastIndexOf("/"));
            // For "/sdcard/Music/a.mp3" the parent is "/sdcard/Music" and the title becomes
            // "Music".
            if (ret.contains("/")) {
                ret = ret.substring(ret.lastIndexOf("/") + 1);
            }
        }

        return ret;
    }

    final ShareAudioFragment fragment;
}
