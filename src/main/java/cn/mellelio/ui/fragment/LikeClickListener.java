/*
 * Handles a tap on a search result's like count, which also toggles that row's share panel.
 * Tapping an open row only closes it. Otherwise this row becomes the fragment's selectedIndex and
 * the only open panel, its count rises by one, goodView shows "+1", and a like request goes out
 * once per musicId, tracked in the shared likeIds map.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.utils.AppHelper;

import in.xplayer.android.R;

class LikeClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	final CommonViewHolder holder;

	LikeClickListener(SearchResultAdapter adapter, CommonViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
			ToastUtils.show(R.string.no_network);
			return;
		}

		int position = adapter.getDataPosition(holder);
		// A negative position is taken as no data row, and the tap is dropped.
		if (position < 0) {
			return;
		}

		DiscoverAudioItem item = adapter.getData().get(position);
		// isPaused marks the row whose share panel is open; a second tap closes it and returns
		// before any like is counted, without resetting selectedIndex.
		if (item.isPaused()) {
			holder.setVisible(R.id.share_layout, false);
			holder.setVisible(R.id.discover_triangle, false);
			v.setSelected(false);
			item.setPaused(false);
			return;
		}

		EventTracker.recordEvent(AppContext.getContext(), "clickLike");

		// -1 means nothing has been picked yet, so the first tap adopts this position and then
		// takes the same-row branch below.
		if (adapter.fragment.selectedIndex == -1) {
			adapter.fragment.selectedIndex = position;
		}
		
		if (adapter.fragment.selectedIndex == position) {
		    //第二次也选中该项
			holder.setVisible(R.id.share_layout, true);
			holder.setVisible(R.id.discover_triangle, true);
			v.setSelected(true);
			item.setPaused(true);
		} else {
			//选了别的的项
			adapter.fragment.selectedIndex = position;
			// Closes and redraws every other open row so only one panel stays visible; this item
			// is not yet flagged, so the loop skips it.
			for (DiscoverAudioItem it: adapter.getData()) {
				if (it.isPaused()) {
					it.setPaused(false);
					int i = adapter.getPositionOfData(it);
					adapter.notifyItemChanged(i);
				}
			}
			holder.setVisible(R.id.share_layout, true);
			holder.setVisible(R.id.discover_triangle, true);
			v.setSelected(true);
			item.setPaused(true);
			adapter.notifyItemChanged(adapter.getPositionOfData(item));
		}

		adapter.fragment.goodView.setText("+1");
		adapter.fragment.goodView.show(v);
		// likeCount is stored as a string and must hold a decimal integer, e.g. "41" becomes "42".
		item.likeCount = "" + (Integer.valueOf(item.likeCount) + 1);
		holder.setText(R.id.favorite_count, AppHelper.shortenCount(item.likeCount));
		// The like request goes out only once per musicId while likeIds holds it; repeat clicks
		// still bump the local count.
		if (!XPlayerApplication.likeIds.containsKey(item.musicId)) {
			XPlayerApplication.likeIds.put(item.musicId, item.songName);
			String likeUrl = "https://api.musicshare.example/like/dolike";
			ParamsObj paramsObj = new ParamsObj();
			paramsObj.setMid("" + item.musicId);
			DiscoverLauncher.fetchData(AppContext.getContext(), likeUrl, paramsObj, new LikeResponseCallback(this));
		}
	}
}
