/*
 * Binds DiscoverAudioItem rows of a header-grouped list for AccountDataFragment. convert does a
 * full bind: artist and name text, then the icon through the fragment's iconLoader or ImageLoader.
 * It then switches on getStatus to set the progress bar, size text, finished mark, jumping
 * animation or check view, and last sets the paused views. convertPayloads is the lighter path for
 * payload updates and redraws only the progress bar and size text. The fragment's idToTitle and
 * idToName maps, keyed by data position, are read and emptied here to start one-shot slide
 * animations of the check view.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.mediaplayer.audio.AudioPlayingProgressLayout;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.views.LVCircularJump;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.xplayer.android.R;

import java.io.File;
import java.util.List;

class AccountDataAdapter extends HeaderAdapter<DiscoverAudioItem> {

    /**
     * Owning fragment; binding reads its iconLoader, removes entries from its idToTitle and
     * idToName maps and calls its slideIn, slideOut and fadeIn helpers.
     */
    final AccountDataFragment fragment;

    AccountDataAdapter(AccountDataFragment fragment, Context ctx, int itemLayoutId, List<DiscoverAudioItem> datas, HeaderCallback<DiscoverAudioItem> headerCallback) {
        super(ctx, itemLayoutId, datas, headerCallback);
        this.fragment = fragment;
    }

    @Override
    protected void bindClickListeners(ViewGroup parent, CommonViewHolder viewHolder, int viewType) {
        super.bindClickListeners(parent, viewHolder, viewType);
        // super runs first so the base listeners stay attached; each of the three listeners gets
        // the adapter and this holder rather than a fixed item.
        viewHolder.findView(R.id.favorite_lay_progress).setOnClickListener(new CacheItemClickListener(this, viewHolder));
        viewHolder.findView(R.id.cancel_favorite_no).setOnClickListener(new FavoriteCancelClickListener(this, viewHolder));
        viewHolder.findView(R.id.cancel_fav_yes).setOnClickListener(new FavoriteClickListener(this, viewHolder));
    }

    @Override
    public void convert(CommonViewHolder holder, final DiscoverAudioItem item) {
        // Data-list position from getDataPosition; it is the key looked up in idToTitle and
        // idToName below.
        int pos =  getDataPosition(holder);

        holder.setText(R.id.audio_artist, item.singer);
        // An album id of -1 falls back to loading imageUrl through ImageLoader.
        if (item.getAlbumId() != -1) {
            this.fragment.iconLoader.loadImage((ImageView) holder.findView(R.id.play_audio_icon), item.getAlbumHelper());
        }
        else {
            ImageLoader.getInstance().displayImage(item.imageUrl, (ImageView)holder.findView(R.id.play_audio_icon));
        }

        holder.setText(R.id.audio_name, item.songName);
        // The progress bar is reset to 0 for statuses -1, 3, 0 and 2, and set from bytes and
        // position for status 1. It is left untouched for 4, 5 and any other value.
        AudioPlayingProgressLayout layout = (AudioPlayingProgressLayout) holder.findView(R.id.favorite_lay_progress);
        // Each case sets only some views; anything a case leaves alone keeps what the reused
        // holder last showed, and a status with no case changes nothing in this switch.
        switch(item.getStatus()) {
            case -1:
            case 3: {
                holder.setVisible(R.id.music_download_finished, false);
                holder.setVisible(R.id.lv_circularJump, false);
                holder.setVisible(R.id.waiting_image, false);
                layout.setProgress(0.0f);
                holder.setText(R.id.audio_artist, item.singer);
                // A position found in idToTitle (checked) or idToName (unchecked) is removed and
                // the check view is animated instead of set directly. The entry is consumed, so
                // the next bind of that row only sets visibility. The inner break leaves just the
                // switch, so the paused block below still runs.
                if(item.isChecked()) {
                    if (this.fragment.idToTitle.containsKey(pos)) {
                        this.fragment.idToTitle.remove(pos);
                        this.fragment.slideIn(holder.findView(R.id.audio_play_check));
                        break;
                    }

                    holder.setVisible(R.id.audio_play_check, true);
                } else {
                    if(this.fragment.idToName.containsKey(pos)) {
                        this.fragment.idToName.remove(pos);
                        this.fragment.slideOut(holder.findView(R.id.audio_play_check));
                        break;
                    }

                    holder.setVisible(R.id.audio_play_check, false);
                }
            } break;
            case 0: {
                holder.setVisible(R.id.music_download_finished, false);
                layout.setProgress(0.0f);
                holder.setVisible(R.id.lv_circularJump, false);
                holder.setVisible(R.id.waiting_image, true);
                holder.setText(R.id.audio_artist, item.singer);
            } break;
            case 1: {
                holder.setVisible(R.id.waiting_image, false);
                holder.setVisible(R.id.lv_circularJump, false);
                holder.setVisible(R.id.music_download_finished, false);
                // Status 1 is the only case that sets the bar's maximum, using the total byte
                // count cast to int, with position as the progress.
                layout.setMax((int)item.bytes);
                layout.setProgress(item.position);
                // The artist line is replaced by progress text: position and bytes, each run
                // through Formatter.formatFileSize, joined by a slash.
                holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), item.position) + "/" + Formatter
                        .formatFileSize(AppContext.getContext(), item.bytes));
            } break;
            case 2: {
                File resource = new File(item.filePath);
                // The finished mark is set only for a file at filePath longer than 10 bytes;
                // otherwise that view is hidden.
                if(resource.exists() && resource.length() > 10) {
                    holder.setVisible(R.id.music_download_finished, true);
                } else {
                    holder.setVisible(R.id.music_download_finished, false);
                }

                holder.setVisible(R.id.lv_circularJump, false);
                layout.setProgress(0.0f);
                holder.setVisible(R.id.waiting_image, false);
                holder.setText(R.id.audio_artist, item.singer);
            } break;
            case 4: {
                holder.setVisible(R.id.lv_circularJump, true);
                LVCircularJump circularJump = (LVCircularJump) holder.findView(R.id.lv_circularJump);
                // The animation restarts on every bind with status 4.
                circularJump.setVisibility(View.VISIBLE);
                circularJump.startAnim();
                // The check view is hidden while the jump animation plays; the artist text keeps
                // the singer set at the top of convert.
                holder.setVisible(R.id.audio_play_check, false);
            } break;
            case 5: {
                holder.setVisible(R.id.lv_circularJump, false);
                holder.setVisible(R.id.audio_play_check, true);
                // Status 5 hides the jump view and fades the check view in on every bind with that
                // status.
                this.fragment.fadeIn(holder.findView(R.id.audio_play_check));
            } break;
            default: {
            } break;
        }

        // Runs after every case, including the early breaks: the paused flag alone decides whether
        // cancel_favorite_layout and favorite_triangle show.
        if(item.isPaused()) {
            holder.setVisible(R.id.cancel_favorite_layout, true);
            holder.setVisible(R.id.favorite_triangle, true);
        }
        else {
            holder.setVisible(R.id.cancel_favorite_layout, false);
            holder.setVisible(R.id.favorite_triangle, false);
        }
    }

    @Override
    public void convertPayloads(CommonViewHolder vh, DiscoverAudioItem item, List<Object> payloads) {
        super.convertPayloads(vh, item, payloads);
        // With a non-empty payload list, only the bar and size text are refreshed, matching case 1
        // of convert; icon, name, check and paused views stay as they are. A null or empty list
        // does nothing beyond super.
        if (payloads != null && !payloads.isEmpty()) {
            AudioPlayingProgressLayout layout = (AudioPlayingProgressLayout) vh.findView(R.id.favorite_lay_progress);
            // If findView returns null the bar is skipped, but the size text below is still set.
            if (layout != null) {
                layout.setMax((int) item.bytes);
                layout.setProgress(item.position);
            }

            vh.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), item.position) + "/" + Formatter
                    .formatFileSize(AppContext.getContext(), item.bytes));
        }
    }
}
