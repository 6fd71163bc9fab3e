/*
 * Binds each track entry of the player's track list to a row, showing the entry's display name
 * with a check mark only on the selected entry.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.download.GalleryVideoItem;

import java.util.List;

class TrackListAdapter extends HeaderAdapter<GalleryVideoItem> {

    final VideoPlayerActivity activity;

    TrackListAdapter(VideoPlayerActivity activity, Context context, int resource, List dataList){
        super(context, resource, dataList);
        this.activity = activity;
    }

    protected void convert(CommonViewHolder holder, GalleryVideoItem item) {
        ImageView checkBox = (ImageView) holder.findView(in.xplayer.android.R.id.track_check);
        holder.setText(in.xplayer.android.R.id.track_name, item.displayName);
        // The selection flag is set by TrackSelectListener, which clears every entry before
        // selecting the tapped one, so at most one row shows the mark.
        if (item.isSelected()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so names line up across
            // rows.
            checkBox.setVisibility(View.INVISIBLE);
        }
    }
}
