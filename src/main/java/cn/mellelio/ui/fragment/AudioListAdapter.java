/*
 * Binds AlbumItem rows for ShareAudioFragment's list on top of HeaderAdapter. Each row gets its
 * artist, size, new badge, icon and title, plus a second line that depends on the fragment's
 * sortMode. Checkbox updates for header rows go to the base class, while item rows tick their own
 * audio_check box.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.StringUtils;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.AlbumItem;

import in.xplayer.android.R;

import java.util.List;

class AudioListAdapter extends HeaderAdapter<AlbumItem> {
    final ShareAudioFragment fragment;
    AudioListAdapter(ShareAudioFragment this0, Context context, int i, List listData, HeaderCallback cb) {
        super(context, i, listData, cb);
        this.fragment = this0;
    }

    @Override
    protected void updateCheckbox(int position, CommonViewHolder holder, boolean b) {
        // Header positions use the base class's checkbox handling; only item rows have an
        // audio_check view to set here.
        if(isHeader(position)){
            super.updateCheckbox(position,holder,b);
        } else {
            ((CheckBox)holder.findView(R.id.audio_check)).setChecked(b);
        }
    }

    @Override
    public void convert(CommonViewHolder holder, AlbumItem item) {
        holder.setText(R.id.audio_artist, StringUtils.formatArtist(item.artist));
        holder.setText(R.id.audio_size, Formatter.formatFileSize(AppContext.getContext(), item.size));

        // Items added within AppContext.newBadgeDuration milliseconds of now show the new badge. An
        // addedTime in the future also counts as new.
        if (System.currentTimeMillis() - item.timestamp <= AppContext.newBadgeDuration) {
            holder.setVisible(R.id.new_badge, true);
        } else {
            holder.setVisible(R.id.new_badge, false);
        }
        // The icon goes through the fragment's shared iconLoader, which AudioScrollListener pauses
        // while the list is moving and resumes when it settles.
        fragment.iconLoader.loadImage((ImageView) holder.findView(R.id.play_audio_icon),
                item.getAlbumHelper());
        holder.setText(R.id.audio_name, item.title);
        // sortMode 1 shows the album name under the title; every other mode shows the item's
        // subtitle instead.
        if (fragment.sortMode == 1) {
            holder.setText(R.id.audio_album, item.album);
        } else {
            holder.setText(R.id.audio_album, item.subtitle);
        }
    }
}
