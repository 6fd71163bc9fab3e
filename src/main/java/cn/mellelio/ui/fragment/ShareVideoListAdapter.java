/*
 * Binds video rows under folder headers for the share screen. Header rows keep the base checkbox
 * handling, while item rows drive their own video_check box. Each item row shows its title,
 * thumbnail, size, a new badge and, when known, its duration. Thumbnails load through the
 * fragment's shared icon loader.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.FormatUtils;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.GalleryVideoItem;

import in.xplayer.android.R;

import java.util.List;

class ShareVideoListAdapter extends HeaderAdapter<GalleryVideoItem> {
    final ShareVideoFragment fragment;

    ShareVideoListAdapter(ShareVideoFragment fragment, Context paramContext, int paramInt, List paramList, HeaderCallback paramHeaderCallback) {
        super(paramContext, paramInt, paramList, paramHeaderCallback);
        this.fragment = fragment;
    }

    @Override
    protected void updateCheckbox(int paramInt, CommonViewHolder paramCommonViewHolder, boolean paramBoolean) {
        // Header rows use the base behaviour. Item rows set their own video_check box to the given
        // state.
        if (isHeader(paramInt)) {
            super.updateCheckbox(paramInt, paramCommonViewHolder, paramBoolean);
            return;
        }
        ((CheckBox) paramCommonViewHolder.findView(R.id.video_check)).setChecked(paramBoolean);
    }

    @Override
    public void convert(CommonViewHolder paramCommonViewHolder, GalleryVideoItem paramGalleryVideoItem) {
        paramCommonViewHolder.setText(R.id.video_name, paramGalleryVideoItem.title);
        TextView localTextView = (TextView) paramCommonViewHolder.findView(R.id.video_size);
        fragment.iconLoader.loadImage((ImageView) paramCommonViewHolder.findView(R.id.video_icon_item), paramGalleryVideoItem.getVideoHelper());
        localTextView.setText(Formatter.formatFileSize(AppContext.getContext(), paramGalleryVideoItem.size));
        // Both times are in milliseconds. A timestamp in the future gives a negative difference
        // and still shows the badge.
        if (System.currentTimeMillis() - paramGalleryVideoItem.timestamp <= AppContext.newFileWindow) {
            paramCommonViewHolder.setVisible(R.id.video_new_badge, true);
        } else {
            paramCommonViewHolder.setVisible(R.id.video_new_badge, false);
        }
        // A duration of -1 hides the duration view and returns, so this check must stay the last
        // step.
        if (paramGalleryVideoItem.duration == -1L) {
            paramCommonViewHolder.setVisible(R.id.video_duration_item, false);
            return;
        }
        paramCommonViewHolder.setVisible(R.id.video_duration_item, true);
        paramCommonViewHolder.setText(R.id.video_duration_item, FormatUtils.formatTime(paramGalleryVideoItem.duration));
    }
}
