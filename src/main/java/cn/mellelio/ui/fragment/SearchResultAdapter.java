/*
 * Binds DiscoverAudioItem rows for search results. convert does a full bind: name, like count,
 * cover, an avatar and name chosen from the fragment's arrays, status-driven download widgets, a
 * share panel that follows the item's paused flag, and share buttons shown by installed apps.
 * convertPayloads refreshes only the progress bar and byte text. Download and like listeners are
 * bound per holder, while share listeners capture the item and are rebuilt on every convert.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.app.InstalledAppCache;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.utils.SNS;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.xplayer.android.R;

import java.io.File;
import java.util.List;

class SearchResultAdapter extends HeaderAdapter<DiscoverAudioItem> {
	/**
	 * Owning fragment; it supplies the avatar and name arrays, and the click listeners reach it
	 * for downloadMusic, selectedIndex and goodView.
	 */
	final SearchResultsFragment fragment;

	SearchResultAdapter(SearchResultsFragment fragment, Context context, int item_layout_id, List<DiscoverAudioItem> items) {
		super(context, item_layout_id, items);
		this.fragment = fragment;
	}

	@Override
	protected void bindClickListeners(ViewGroup parent, CommonViewHolder holder, int position) {
		super.bindClickListeners(parent, holder, position);

		// These listeners hold the holder, not an item, and look up the row at click time, so they
		// stay correct when the holder is recycled.
		holder.findView(R.id.download_music_lay_progress).setOnClickListener(new DownloadClickListener(this, holder));
		holder.findView(R.id.favorite_count).setOnClickListener(new LikeClickListener(this, holder));
	}

	@Override
	protected void convert(CommonViewHolder holder, DiscoverAudioItem item) {
		holder.setText(R.id.audio_name, item.songName);
		holder.setText(R.id.favorite_count, AppHelper.shortenCount(item.likeCount));
		ImageLoader.getInstance().displayImage(item.imageUrl, (ImageView) holder.findView(R.id.audio_icon));
		// Picks one of 50 avatar/name pairs from musicId plus randomIndex, e.g. (73 + 5) % 50 =
		// 28. Both fragment arrays need at least 50 entries.
		int tempCode = (item.musicId + XPlayerApplication.randomIndex) % 50;
		holder.setImageResource(R.id.top_music_icon, fragment.avatarIds[tempCode]);
		holder.setText(R.id.top_music_name, fragment.peopleNames[tempCode]);

		// Each case sets the widgets it uses so a recycled view keeps no other row's state; cases
		// -1 and 3 render the same, and unknown statuses change nothing.
		switch (item.getStatus()) {
			case -1:
				holder.setVisible(R.id.music_download_finished, false);
				holder.setProgress(R.id.cache_music_progress, 0);
				holder.setVisible(R.id.cache_music_progress, false);
				holder.setVisible(R.id.waiting_image, false);
				holder.setText(R.id.audio_artist, item.singer);
				break;
			case 0:
				holder.setVisible(R.id.music_download_finished, false);
				holder.setProgress(R.id.cache_music_progress, 0);
				holder.setVisible(R.id.cache_music_progress, false);
				holder.setText(R.id.audio_artist, item.singer);
				holder.setVisible(R.id.waiting_image, true);
				break;
			case 1:
				holder.setVisible(R.id.waiting_image, false);
				holder.setVisible(R.id.music_download_finished, false);
				holder.setVisible(R.id.cache_music_progress, true);
				// Status 1 shows playRatio, cast to int, as progress, and position over bytes as
				// formatted sizes.
				holder.setProgress(R.id.cache_music_progress, (int) item.playRatio);
				holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), item.position) + "/" + Formatter.formatFileSize(AppContext.getContext(), item.bytes));
				break;
			case 2:
				// An item in mediaEntriesById counts as finished outright; otherwise the file at
				// filePath must exist and be longer than 10 bytes.
				holder.setVisible(R.id.music_download_finished, false);
				if (!XPlayerApplication.mediaEntriesById.containsKey(item.musicId)) {
					File file = new File(item.filePath);
					if (file.exists() && file.length() > 10) {
						holder.setVisible(R.id.music_download_finished, true);
					}
				} else {
					holder.setVisible(R.id.music_download_finished, true);
				}
				holder.setProgress(R.id.cache_music_progress, 0);
				holder.setVisible(R.id.cache_music_progress, false);
				holder.setText(R.id.audio_artist, item.singer);
				holder.setVisible(R.id.waiting_image, false);
				break;
			case 3:
				holder.setVisible(R.id.music_download_finished, false);
				holder.setProgress(R.id.cache_music_progress, 0);
				holder.setVisible(R.id.cache_music_progress, false);
				holder.setVisible(R.id.waiting_image, false);
				holder.setText(R.id.audio_artist, item.singer);
				break;
			default:
				break;
		}

		// The paused flag set by LikeClickListener decides whether the like count is selected and
		// whether the share panel and its triangle are visible.
		TextView likeShell = (TextView) holder.findView(R.id.favorite_count);
		if (item.isPaused()) {
			likeShell.setSelected(true);
			holder.setVisible(R.id.share_layout, true);
			holder.setVisible(R.id.discover_triangle, true);
		} else {
			likeShell.setSelected(false);
			holder.setVisible(R.id.share_layout, false);
			holder.setVisible(R.id.discover_triangle, false);
		}

		boolean hasWhats = InstalledAppCache.containsApp("com.whatsapp");
		boolean hasMessenger = InstalledAppCache.containsApp("com.facebook.orca");
		boolean hasHike = InstalledAppCache.containsApp("com.bsb.hike");
		holder.setVisible(R.id.whatsapp_btn, hasWhats);
		holder.setVisible(R.id.messenger_btn, hasMessenger);
		holder.setVisible(R.id.hike_btn, hasHike);
		// The SMS button shows unless all three apps are installed, e.g. with only one present, it
		// appears next to that one.
		holder.setVisible(R.id.sms_btn, !(hasWhats && hasMessenger && hasHike));
		holder.findView(R.id.whatsapp_btn).setOnClickListener(new WhatsAppShareListener(this, item));
		holder.findView(R.id.messenger_btn).setOnClickListener(new MessengerShareListener(this, item));
		holder.findView(R.id.hike_btn).setOnClickListener(new HikeShareListener(this, item));
		// Inline fallback listener that logs an "sms" share and shares the captured item.
		holder.findView(R.id.sms_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackContextType(AppContext.getContext(), "snsShare", "sms");
				AppHelper.shareToSns("SMS", SNS.SMS, item);
			}
		});
	}

	@Override
	public void convertPayloads(CommonViewHolder holder, DiscoverAudioItem item, List<Object> payloads) {
		super.convertPayloads(holder, item, payloads);
		// Payloads only update the progress bar and the size text, matching the status-1 display;
		// a missing bar is skipped.
		if (payloads== null || payloads.isEmpty()) return;
		ProgressBar bar = (ProgressBar) holder.findView(R.id.cache_music_progress);
		if (bar != null) {
			bar.setProgress((int) item.playRatio);
		}
		holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), item.position) + "/" + Formatter.formatFileSize(AppContext.getContext(), item.bytes));
	}
}
