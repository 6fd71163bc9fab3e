/*
 * Binds VideoItem rows, with headers, for PlayFileFragment. Header holders get a click listener
 * that sets the fragment's model to 0. Each row shows its title and a new badge. An item whose
 * name is "audio" in any case shows its genre and loads its icon through photoLoader; any other
 * item shows its formatted duration and loads through iconLoader.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.FormatUtils;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.VideoItem;

import in.xplayer.android.R;

import java.util.List;

class PlayFileAdapter extends HeaderAdapter<VideoItem> {
    final PlayFileFragment fragment;
    PlayFileAdapter(PlayFileFragment fragment, Context ctx, int itemLayoutId, List<VideoItem> datas, HeaderCallback<VideoItem> headerCallback) {
        super(ctx, itemLayoutId, datas, headerCallback);
        this.fragment = fragment;
    }

    @Override
    protected void bindClickListeners(ViewGroup parent, CommonViewHolder viewHolder, int viewType) {
        super.bindClickListeners(parent, viewHolder, viewType);
        // Only header holders get the listener, attached to their no_check_header view.
        if (viewType == HEADER)
            viewHolder.setOnClickListener(R.id.no_check_header, new PlayFileHeaderClickListener(this));
    }

    @Override
    protected void convert(CommonViewHolder holder, VideoItem item) {
        holder.setText(R.id.media_file_name, item.title);
        // Same rule as the other adapters: shown while now minus timestamp, in milliseconds, is at
        // most newBadgeDuration.
        holder.setVisible(R.id.new_badge, System.currentTimeMillis() - item.timestamp <= AppContext.newBadgeDuration);
        // equalsIgnoreCase, so "Audio" and "AUDIO" also take this branch; a null name throws
        // NullPointerException.
        if (item.name.equalsIgnoreCase("audio")) {
            holder.setText(R.id.media_file_location, item.genre);
            this.fragment.photoLoader.loadImage((ImageView) holder.findView(R.id.media_icon), item.getAlbumHelper());
        }
        else {
            // duration must parse as a long; anything else throws NumberFormatException.
            holder.setText(R.id.media_file_location, FormatUtils.formatTime(Long.valueOf(item.duration).longValue()));
            // Non-audio items use the video helper and iconLoader, while audio items use
            // photoLoader, so the two loaders serve different rows.
            this.fragment.iconLoader.loadImage((ImageView) holder.findView(R.id.media_icon),item.getVideoHelper());
        }
    }
}
