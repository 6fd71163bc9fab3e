package cn.mellelio.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.HttpUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.event.LoadHotEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import de.greenrobot.event.EventBus;
import in.xplayer.android.R;

/**
 * App-wide helpers: the remote config switch (pref "m_can_down": hot pages, the music and
 * YouTube downloads; pref "hotm_limit": pages of the hot-music chart), counts for display, the
 * network type, sharing a song to a messaging app, the SD card's document-tree request, and links
 * followed in the web pages.
 */
public class AppHelper {
    static final String CONFIG_URL = "https://api.service.example/config/getconfig";

    /** The maker's switch for the hot pages and downloads, off until a config fetch turns it on. */
    public static boolean checkHotEnabled() {
        return AppPreferences.getBooleanPref("m_can_down", false);
    }

    /**
     * Fetches the config off the main thread, e.g. {"m_can_down":true,"hotm_limit":3}, and stores
     * it; a failed fetch keeps the stored values. Turning the switch on posts LoadHotEvent, which
     * adds the hot pages to Discover.
     */
    public static void fetchConfig(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadConfig(context);
            }
        }, "fetch-config").start();
    }

    static void loadConfig(Context context) {
        try {
            String query = "p_p=android&p_c=" + AppPreferences.getCurrentChannel() + "&p_v="
                    + AppPreferences.getVersionName() + "&p_appid=" + context.getPackageName();
            JSONObject config = new JSONObject(HttpUtils.request(CONFIG_URL, query, true));
            boolean wasEnabled = checkHotEnabled();
            AppPreferences.putIntPref("hotm_limit", config.optInt("hotm_limit", 2));
            AppPreferences.putBooleanPref("m_can_down", config.optBoolean("m_can_down", false));
            if (!wasEnabled && checkHotEnabled()) EventBus.getDefault().post(new LoadHotEvent());
        } catch (Exception e) {
            Logger.e("AppHelper", "config fetch failed: " + e);
        }
    }

    /**
     * Shares the song ("song - singer" and the app's invitation) to the app with package pkg, or
     * as a text message for SMS; tells the user when that app is not installed.
     */
    public static void shareToSns(String pkg, SNS sns, DiscoverAudioItem item) {
        Context context = AppContext.getContext();
        String text = item.songName + " - " + item.singer + "\n" + context.getString(R.string.share_to_sns_content);
        Intent intent = sns == SNS.SMS
                ? new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text)
                : new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(pkg).putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            if (sns != SNS.SMS) ToastUtils.show(sns == SNS.WHATSAPP ? R.string.whatsapp_not_install
                    : sns == SNS.HIKE ? R.string.hike_not_install : R.string.messenger_not_install);
        }
    }

    /** A count for display: "999", "1.5k" for 1500, "2.3m" for 2345678 (rounded down); other text as given. */
    public static String shortenCount(String count) {
        long n;
        try {
            n = Long.parseLong(count);
        } catch (NumberFormatException e) {
            return count;
        }
        if (n < 1000) return count;
        long tenths = n < 1000000 ? n / 100 : n / 100000;
        return tenths / 10 + (tenths % 10 == 0 ? "" : "." + tenths % 10) + (n < 1000000 ? "k" : "m");
    }

    /** The active network is a cellular one. */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Asks the user to pick the SD card's root folder, so the app may write there (Lollipop and later). */
    public static void openDocumentTree(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
    }

    /**
     * A link to another host than the page's opens in the browser, so that no other site's page
     * reaches the web view's JS bridge; the web view loads the rest. A link that no app opens (such
     * as an intent: link) is dropped. For WebViewClient's shouldOverrideUrlLoading.
     */
    public static void openLink(WebView view, String url) {
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            view.loadUrl(url);
        } else {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Logger.e("AppHelper", "no app opens " + url);
            }
        }
    }
}
