/*
 * Binds the rows of the download-progress list. Each row gets a name, an icon, a circular progress
 * view, and a secondary line whose text and colours depend on the item's status.
 * bindClickListeners attaches the cancel and pause listeners once per created holder. convert does
 * the full bind, and convertPayloads does a lighter bind that only redraws progress and byte
 * counts. Every bind writes the row's pause button into the fragment's actionButton field, which
 * the styling below then goes through.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.mediaplayer.audio.AudioPlayingProgressLayout;
import cn.mellelio.ui.download.DiscoverAudioItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.xplayer.android.R;

import java.util.List;

class DiscoverProgressAdapter extends HeaderAdapter<DiscoverAudioItem> {
    /**
     * Owning fragment, used for strings and colours and as the holder of actionButton.
     */
    final DiscoverProgressFragment fragment;

    DiscoverProgressAdapter(DiscoverProgressFragment fragment, Context context, int layoutId, List<DiscoverAudioItem> data, HeaderCallback headerCallback) {
        super(context, layoutId, data, headerCallback);
        this.fragment = fragment;
    }

    /**
     * Listeners are attached once per holder, not in convert, so each one resolves its row
     * position itself when clicked.
     */
    @Override
    protected void bindClickListeners(ViewGroup parent, CommonViewHolder holder, int viewType) {
        super.bindClickListeners(parent, holder, viewType);
        holder.findView(R.id.cancel_cache).setOnClickListener(new CancelCacheClickListener(this, holder));
        holder.findView(R.id.pauseDownload).setOnClickListener(new PauseButtonClickListener(this, holder));
    }

    @Override
    protected void convert(CommonViewHolder holder, DiscoverAudioItem audioItem) {
        holder.setText(R.id.audio_name, audioItem.songName);
        ImageView imageView = (ImageView) holder.findView(R.id.audio_icon);
        // Items whose name is "video" get the fixed video drawable, as set for downloads queued
        // from the web view. Every other item loads its icon from imageUrl.
        if (audioItem.name.equals("video")) {
            imageView.setImageResource(R.drawable.cx_ic_type_video);
        } else {
            ImageLoader.getInstance().displayImage(audioItem.imageUrl, imageView);
        }
        // The fragment field is overwritten on each bind, so after a pass it points at the most
        // recently bound row's button. The rest of this method styles that button through the
        // field.
        this.fragment.actionButton = (Button) holder.findView(R.id.pauseDownload);
        AudioPlayingProgressLayout circleProgress = (AudioPlayingProgressLayout) holder.findView(R.id.caching_lay_progress);
        Logger.error("DiscoverAudioItem", "DiscoverAudioItemEvent Post: statusSTATUS_FAILURE:" + audioItem.getStatus());
        // A scanned item gets the resume label and repause colour and skips the status switch, so
        // its progress view and secondary line are not touched here.
        if (audioItem.isScanned()) {
            this.fragment.actionButton.setText(this.fragment.getString(R.string.progress_resume));
            this.fragment.actionButton.setBackgroundColor(this.fragment.getResources().getColor(R.color.repauseColor));
        } else {
            // The button starts as pause; status 3 below switches it back to resume.
            this.fragment.actionButton.setText(this.fragment.getString(R.string.progress_pause));
            this.fragment.actionButton.setBackgroundColor(this.fragment.getResources().getColor(R.color.pauseColor));
            switch (audioItem.getStatus()) {
                // Statuses -1 and 2 empty the progress circle and show the singer in the normal
                // title and description colours.
                case -1:
                case 2:
                    circleProgress.setProgress(0.0f);
                    holder.findView(R.id.audio_artist).setVisibility(View.VISIBLE);
                    holder.setText(R.id.audio_artist, audioItem.singer);
                    holder.setTextColorRes(R.id.audio_name, R.color.title_text_color);
                    holder.setTextColorRes(R.id.audio_artist, R.color.description_text_color);
                    return;
                case 0:
                    // Status 0 shows the queuing label, uses the queuing colour for both lines and
                    // empties the progress circle.
                    holder.setTextColorRes(R.id.audio_name, R.color.queuing_text_color);
                    holder.setTextColorRes(R.id.audio_artist, R.color.queuing_text_color);
                    holder.findView(R.id.audio_artist).setVisibility(View.VISIBLE);
                    holder.setTextRes(R.id.audio_artist, R.string.lining_up);
                    circleProgress.setProgress(0.0f);
                    return;
                case 1:
                    // Status 1 scales the circle to the total bytes and fills it to the downloaded
                    // position. The secondary line reads "downloaded/total" in platform-formatted
                    // sizes, for example 1500000 of 5000000 bytes reads about "1.5 MB/5.0 MB".
                    circleProgress.setMax((int) audioItem.bytes);
                    circleProgress.setProgress(audioItem.position);
                    holder.setTextColorRes(R.id.audio_name, R.color.title_text_color);
                    holder.setTextColorRes(R.id.audio_artist, R.color.description_text_color);
                    holder.findView(R.id.audio_artist).setVisibility(View.VISIBLE);
                    holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), audioItem.position) + "/" + Formatter.formatFileSize(AppContext.getContext(), audioItem.bytes));
                    return;
                case 3:
                    Logger.error("DiscoverAudioItem", "DiscoverAudioItemEvent Post: statusSTATUS_FAILURE:");
                    // Status 3 turns the button back to resume in the repause colour and hides the
                    // secondary line.
                    this.fragment.actionButton.setBackgroundColor(this.fragment.getResources().getColor(R.color.repauseColor));
                    this.fragment.actionButton.setText(this.fragment.getString(R.string.progress_resume));
                    holder.findView(R.id.audio_artist).setVisibility(View.GONE);
                    return;
                // Any other status keeps only the name, icon and pause button set above.
                default:
                    return;
            }
        }
    }

    /**
     * This is the partial-refresh path used when the row is notified with a payload. It skips the
     * icon reload and the status styling that convert does. With null or empty payloads nothing
     * happens beyond the base call.
     */
    @Override
    public void convertPayloads(CommonViewHolder holder, DiscoverAudioItem item, List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        if (payloads != null && !payloads.isEmpty()) {
            AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) holder.findView(R.id.caching_lay_progress);
            // A layout without the progress view skips the circle but still gets the size text
            // below.
            if (progressLayout != null) {
                progressLayout.setMax((int) item.bytes);
                progressLayout.setProgress(item.position);
            }
            holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), item.position) + "/" + Formatter.formatFileSize(AppContext.getContext(), item.bytes));
        }
    }
}
