/*
 * Share button listener for one discover item. A click records an snsShare event under this
 * target's label, then hands the item to AppHelper.shareToSns with the text SMS in place of a
 * package name and SNS.SMS. The item is fixed during binding.
 */
package cn.mellelio.adapter;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.utils.SNS;

class SmsShareListener implements View.OnClickListener {
    final DiscoverMusicAdapter adapter;
    final DiscoverAudioItem music;

    SmsShareListener(DiscoverMusicAdapter adapter, DiscoverAudioItem musicItem) {
        this.adapter = adapter;
        this.music = musicItem;
    }

    @Override
    public void onClick(View view) {
        EventTracker.trackContextType(AppContext.getContext(), "snsShare", "sms");
        AppHelper.shareToSns("SMS", SNS.SMS, music);
    }
}
