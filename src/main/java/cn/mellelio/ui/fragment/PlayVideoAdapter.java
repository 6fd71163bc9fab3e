/*
 * Binds GalleryVideoItem rows for PlayVideoFragment: the title, a thumbnail through the fragment's
 * iconLoader, a new badge for items stamped within newBadgeDuration milliseconds, and a duration
 * label formatted with FormatUtils.formatTime.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.FormatUtils;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.download.GalleryVideoItem;

import in.xplayer.android.R;

import java.util.List;

class PlayVideoAdapter extends HeaderAdapter<GalleryVideoItem> {

    final PlayVideoFragment fragment;

    PlayVideoAdapter(PlayVideoFragment fragment, Context ctx, int itemLayoutId, List<GalleryVideoItem> datas) {
        super(ctx, itemLayoutId, datas);
        this.fragment = fragment;
    }

    @Override
    public void convert(CommonViewHolder holder, GalleryVideoItem item) {
        holder.setText(R.id.video_name_item,item.title);

        fragment.iconLoader.loadImage((ImageView) holder.findView(R.id.video_icon_item), item.getVideoHelper());
        holder.setVisible(R.id.new_badge, System.currentTimeMillis() - item.timestamp <= AppContext.newBadgeDuration);
        // A duration of -1 hides the label; any other value, 0 included, is shown formatted.
        if(item.duration == -1) {
            holder.setVisible(R.id.video_duration_item,false);
        }else{
            // Visibility is set back to true explicitly, since the holder may last have shown an
            // item whose label was hidden.
            holder.setVisible(R.id.video_duration_item,true);
            holder.setText(R.id.video_duration_item,FormatUtils.formatTime(item.duration));
        }
    }
}
