package cn.mellelio.views.connectdialog;

import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import cn.bralaro.core.ap.utils.IpAddressUtil;

import in.xplayer.android.R;

/**
 * Runs off the UI thread: reads this phone's hotspot name and address for the "send this app"
 * card, keeps the address in ip and shows the hotspot the other phone must join in
 * send_bralaro_tv_3.
 */
class WifiApSetupRunnable implements Runnable {

    final NewMainDialog dialog;

    WifiApSetupRunnable(NewMainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        WifiConfiguration config = dialog.mWifiApManager.getApConfiguration();
        final String ssid = dialog.mWifiApManager.isApEnabled() && config != null ? config.SSID : null;
        dialog.ip = IpAddressUtil.getIpAddress(dialog.getContext());
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        dialog.post(new Runnable() {
            @Override
            public void run() {
                dialog.send_bralaro_tv_3.setText(dialog.getResources().getString(R.string.send_bralaro_step_3)
                        + "\n" + dialog.getResources().getString(R.string.connect_hotspot_tips_title) + ": " + ssid);
            }
        });
    }
}
