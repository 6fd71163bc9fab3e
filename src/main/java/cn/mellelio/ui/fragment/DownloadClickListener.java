/*
 * Handles a tap on a search result's download area. Guards run in order: the stored "m_can_down"
 * flag, network availability, then the item's status. A status that passes either goes straight to
 * the fragment's downloadMusic or, on mobile data with the cache-on-Wi-Fi preference set, to a
 * prompt whose buttons lead to DialogDismissListener or DownloadConfirmListener.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;

import in.xplayer.android.R;

class DownloadClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	final CommonViewHolder holder;

	DownloadClickListener(SearchResultAdapter adapter, CommonViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {

		// The flag defaults to false, so taps are ignored silently until it has been stored as
		// true.
		if (!AppPreferences.getBooleanPref("m_can_down", false)) return;

		if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
			ToastUtils.show(R.string.no_network);
			return;
		}

		int position = adapter.getDataPosition(holder);
		DiscoverAudioItem item = adapter.getData().get(position);

		// Statuses 0 and 1 return with no feedback, status 2 shows an already-cached toast, and
		// any other value goes on to caching.
		if (item.getStatus() == 0
				|| item.getStatus() == 1) {
			return;
		}

		if (item.getStatus() == 2) {
			ToastUtils.show(R.string.discover_item_has_cached);
			return;
		}

		// on mobile data, ask before caching when the preference says so
		boolean mobileConnected = AppHelper.isMobileConnected(AppContext.getContext());
		if (mobileConnected && AppPreferences.isCacheOnWifi()) {
			AlertDialog dialog = new AlertDialog.Builder(adapter.context)
					.setMessage(R.string.cache_on_mobile_data_tips)
					.setNegativeButton(R.string.dlg_cancel, new DialogDismissListener(this))
					.setPositiveButton(R.string.dlg_cache, new DownloadConfirmListener(this, item)).create();
			// Not cancelable, so the prompt can only close through one of its two buttons.
			dialog.setCancelable(false);
			dialog.show();
			// Colors are set after show(), because AlertDialog returns its buttons only once the
			// dialog has been shown.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(adapter.context.getResources().getColor(R.color.colorPrimary));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(adapter.context.getResources().getColor(R.color.colorPrimary));
		} else {
			adapter.fragment.downloadMusic(item, holder);
		}
	}
}
