/*
 * Binds AlbumItem rows for PlayAudioFragment: artist and title text, an icon through the
 * fragment's iconLoader, and the check view from item.checked. A new badge shows for recent items,
 * and the fragment's volumeIcon is placed on the artist text of the row matching
 * PlaylistHolder.currentItem.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;
import cn.mellelio.ui.download.AlbumItem;

import in.xplayer.android.R;

import java.util.List;

class PlayAudioAdapter extends HeaderAdapter<AlbumItem> {
    final PlayAudioFragment fragment;
    PlayAudioAdapter(final PlayAudioFragment fragment, Context ctx, int itemLayoutId, List<AlbumItem> datas, final HeaderCallback<AlbumItem> callback) {
        super(ctx, itemLayoutId, datas, callback);
        this.fragment = fragment;
    }

    @Override
    public void convert(CommonViewHolder holder, final AlbumItem item) {
        holder.setText(R.id.audio_artist, item.artist);
        this.fragment.iconLoader.loadImage((ImageView) holder.findView(R.id.play_audio_icon), item.getAlbumHelper());
        holder.setText(R.id.audio_name, item.title);
        holder.setVisible(R.id.audio_play_check, item.checked);
        // Both values are in milliseconds; e.g. with newBadgeDuration 86400000 an item stamped one
        // hour ago shows the badge and one stamped two days ago does not.
        holder.setVisible(R.id.new_badge, System.currentTimeMillis() - item.timestamp <= AppContext.newBadgeDuration);
        TextView audio_artist = (TextView) holder.findView(R.id.audio_artist);
        // Paths are compared ignoring case, so "/Music/a.mp3" matches "/music/A.MP3"; with no
        // current item no row gets the icon.
        if (PlaylistHolder.currentItem != null && PlaylistHolder.currentItem.getPath().equalsIgnoreCase(item.getPath())) {
            audio_artist.setCompoundDrawables(null, null, this.fragment.volumeIcon, null);
        }
        else {
            // Clearing is needed because a holder that showed the playing row can be rebound to
            // another item.
            audio_artist.setCompoundDrawables(null, null, null, null);
        }
    }
}
