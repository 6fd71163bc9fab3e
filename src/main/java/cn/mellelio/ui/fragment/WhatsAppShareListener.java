/*
 * Share button for one search result: it logs a "snsShare" event tagged "whatsapp", then passes
 * the item to AppHelper.shareToSns with the target's package id and SNS.WHATSAPP. The item is
 * captured at bind time, so each bind creates a new listener.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.utils.SNS;

class WhatsAppShareListener implements View.OnClickListener {
	final SearchResultAdapter adapter;
	final DiscoverAudioItem item;

	WhatsAppShareListener(SearchResultAdapter adapter, DiscoverAudioItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// 记录统计数据
		EventTracker.trackContextType(AppContext.getContext(), "snsShare", "whatsapp");
		AppHelper.shareToSns("com.whatsapp", SNS.WHATSAPP, item);
	}
}
