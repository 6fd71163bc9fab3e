/*
 * Handles a tap on an order entry. It closes the order popup if one exists, makes the tapped entry
 * the only selected one, points PlaylistHolder.playlist at the activity's songList, and calls
 * changeSortMode with the tapped position.
 */
package cn.mellelio.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;

class SelectItemListener implements OnItemClickCallback {
    final MusicPlayerActivity activity;

    SelectItemListener(MusicPlayerActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {
        if (activity.orderPopup != null) {
            activity.orderPopup.dismiss();
        }
        for(int i=0;i<activity.orderItems.size();i++){
            activity.orderItems.get(i).setSelected(false);
        }
        // The position must lie inside orderItems, or get throws after every entry has already
        // been deselected.
        activity.orderItems.get(position).setSelected(true);
        // This shares the list reference rather than a copy, so later changes to songList are seen
        // through PlaylistHolder.
        PlaylistHolder.playlist=activity.songList;
        activity.changeSortMode(position);
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        return false;
    }
}
