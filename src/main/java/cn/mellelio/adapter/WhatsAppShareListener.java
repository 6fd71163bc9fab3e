/*
 * Share button listener for one discover item. A click records an snsShare event under this
 * target's label, then hands the item to AppHelper.shareToSns with the target app's package name
 * and SNS.WHATSAPP. The item is fixed when the listener is made during binding.
 */
package cn.mellelio.adapter;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.utils.SNS;

class WhatsAppShareListener implements View.OnClickListener {
    final DiscoverMusicAdapter adapter;
    final DiscoverAudioItem music;

    WhatsAppShareListener(DiscoverMusicAdapter adapter, DiscoverAudioItem musicItem) {
        this.adapter = adapter;
        this.music = musicItem;
    }

    @Override
    public void onClick(View view) {
        EventTracker.trackContextType(AppContext.getContext(), "snsShare", "whatsapp");
        AppHelper.shareToSns("com.whatsapp", SNS.WHATSAPP, music);
    }
}
