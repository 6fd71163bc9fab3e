/*
 * Wraps one SharedPreferences file in static typed getters and setters, plus device-identity and
 * build-metadata helpers that fall back to system sources and cache their results in the same
 * file. The file and a Context are held in two static fields set by init. getPrefs lazily calls
 * init with the AppContext instance, but methods that read the prefs or context field directly
 * need init to have run first. Every setter writes through a fresh Editor and commit(), so each
 * call saves one key synchronously and returns whether the write succeeded. init also runs
 * initChannel, which records the manifest channel on first start and tracks later changes.
 */
package cn.bralaro.core.prefs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.PrefKeys;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.UserUris;
import cn.bralaro.core.utils.IdUtils;

public class AppPreferences {

    /**
     * Shared by every caller and assigned only in init: prefs is created once, while context is
     * replaced on each init call.
     */
    private static SharedPreferences prefs;
    private static Context context;

    /**
     * Looks up an image in the user content provider by matching the device id against the _key
     * column, then decodes the first row's _value blob. getDeviceId may create and save an id
     * here, so the query is skipped only when the id is still empty.
     */
    public static Bitmap getImeiBitmap() {
        ContentResolver resolver = AppContext.getInstance().getContentResolver();
        String imei = getDeviceId();
        Logger.debug("name_set", "imei " + imei);
        if (!TextUtils.isEmpty(imei)) {
            return decodeBitmap(resolver.query(UserUris.userUri, new String[]{"_value"}, "_key=?", new String[]{imei}, null));
        } else {
            return null;
        }
    }

    public static boolean isLoggedIn() {
        return getPrefs().getBoolean("login_success", false);
    }

    public static String getGuid() {
        return getPrefs().getString("p_guid", "");
    }

    public static String getBindId() {
        return getPrefs().getString("p_bind_id", "");
    }

    public static String getBindToken() {
        return getPrefs().getString("p_bind_token", "");
    }

    public static boolean isCacheOnWifi() {
        return getPrefs().getBoolean("cache_on_wifi", false);
    }

    /**
     * Reads the prefs field directly rather than through getPrefs, so init must already have run;
     * getLocationIp, getLocationRealIp and getIpFilter do the same.
     */
    public static String getLocation() {
        return prefs.getString("p_loc", "");
    }

    public static long getFavThresholdTime() {
        return getPrefs().getLong("fav_threshold_time", 0);
    }

    public static boolean isPlayFavoriteClicked() {
        return getPrefs().getBoolean("play_favorite_clicked", false);
    }

    public static String getXDid() {
        return getPrefs().getString("x_did", "");
    }

    public static boolean isPrimaryToggleOn() {
        // The key is a string resource resolved through the context field before getPrefs is
        // reached, so init must have set context first; the other PrefKeys-based getters and
        // setters follow the same order.
        String key = context.getString(PrefKeys.primaryToggle);
        return getPrefs().getBoolean(key, false);
    }

    public static int getReservedZero() {
        return 0;
    }


    public static boolean isSecondaryToggleOn() {
        String key = context.getString(PrefKeys.secondaryToggle);
        return getPrefs().getBoolean(key, false);
    }

    public static boolean isAuxiliaryToggleOn() {
        String key = context.getString(PrefKeys.auxiliaryToggle);
        return getPrefs().getBoolean(key, false);
    }

    public static boolean isOptionalToggleOn() {
        String key = context.getString(PrefKeys.optionalToggle);
        return getPrefs().getBoolean(key, false);
    }

    public static boolean isMixedToggleOn() {
        // the same key may hold a string (see setMixedToggleText), so the read is guarded
        boolean result = false;
        String key = context.getString(PrefKeys.mixedToggle);
        try {
            result = getPrefs().getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getTextSetting() {
        String key = context.getString(PrefKeys.textSetting);
        return getPrefs().getString(key, "");
    }

    /** The pixel-format value the player reads back through getTextSetting. */
    public static void setTextSetting(String value) {
        String key = context.getString(PrefKeys.textSetting);
        putStringPref(key, value);
    }

    public static String getSelectModeValue() {
        String key = context.getString(PrefKeys.selectMode);
        // Returns the literal "Auto select" when the key was never written.
        return getPrefs().getString(key, "Auto select");
    }

    public static boolean isStatusToggleOn() {
        String key = context.getString(PrefKeys.statusToggle);
        return getPrefs().getBoolean(key, false);
    }

    public static boolean isStateToggleOn() {
        String key = context.getString(PrefKeys.stateToggle);
        return getPrefs().getBoolean(key, false);
    }

    public static int getVideoOrientation() {
        return getPrefs().getInt("video_orientation", 0);
    }

    public static int getVideoSoftEnable() {
        // Stored as an int rather than a boolean; an unset value reads as 1.
        return getPrefs().getInt("video_soft_enable", 1);
    }

    public static int getShowDuration() {
        // Falls back to 3000 when unset; setShowDuration stores a replacement.
        return getPrefs().getInt("show_duration", 3000);
    }


    public static String getCacheYoutubeIp() {
        return getPrefs().getString("cache_youtube_ip", "");
    }

    public static boolean isCaptureIp() {
        return getPrefs().getBoolean("capture_ip", false);
    }

    public static String getLocationIp() {
        return prefs.getString("p_loc_ip", "");
    }

    public static int getIntPref(String key, int def) {
        return getPrefs().getInt(key, def);
    }

    /**
     * Each call opens a new Editor, so writes from separate helpers are never batched together.
     */
    public static Editor getEditor(SharedPreferences prefs) {
        return prefs.edit();
    }

    /**
     * Lazy entry point for the typed accessors: on first use it initializes from the AppContext
     * instance, which also sets context and runs initChannel; later calls return the cached
     * instance.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            init(AppContext.getInstance());
        }
        return prefs;
    }

    /**
     * Same lookup as getImeiBitmap, but matched on the _key_m column and run through the caller's
     * context; an empty key returns null without querying.
     */
    public static Bitmap getBitmapByKey(Context context, String key) {
        if (!TextUtils.isEmpty(key)) {
            return decodeBitmap(context.getContentResolver().query(UserUris.userUri, new String[]{"_value"}, "_key_m=?", new String[]{key}, null));
        } else {
            return null;
        }
    }

    /**
     * Reads only the first column of the first row. The cursor is closed on every path where it is
     * non-null, so callers hand ownership of it to this method. A null cursor, no rows, or a null
     * or empty blob gives null, and BitmapFactory also returns null for bytes it cannot decode.
     */
    public static Bitmap decodeBitmap(Cursor cursor) {
        Bitmap bitmap = null;
        if (cursor != null && cursor.moveToFirst()) {
            byte[] data = cursor.getBlob(0);
            if (data == null || data.length == 0) {
                // nothing to decode
                cursor.close();
            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }

    public static String getStringPref(String key, String def) {
        return getPrefs().getString(key, def);
    }

    /**
     * Replaces context on every call but builds prefs only once, so a later init with another
     * Context keeps the first preferences file. MODE_MULTI_PROCESS is requested on Honeycomb and
     * later, and MODE_PRIVATE on older releases.
     */
    public static void init(Context c) {
        context = c;
        if (prefs == null) {
            prefs = c.getSharedPreferences("andou_share", Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
            Logger.debug("PeferenceManager", "init sharedPreferences: " + prefs);
        }

        // prefs is assigned above before this call, so the getPrefs calls inside initChannel do
        // not re-enter init.
        initChannel();
    }

    public static boolean setVersionCode(int value) {
        return putIntPref("versionCode", value);
    }

    public static boolean setFavThresholdTime(long value) {
        return putLongPref("fav_threshold_time", value);
    }

    public static boolean setShowSubtitle(Boolean value) {
        return putBooleanPref("show_subtitle", value);
    }

    /**
     * Tells an unset key apart from one stored with the default value, which the typed getters
     * cannot do.
     */
    public static boolean hasKey(String key) {
        return getPrefs().contains(key);
    }

    /**
     * commit() writes synchronously and returns false if the write failed. Each put helper commits
     * a single key, so a multi-key change such as initChannel's is several separate writes.
     */
    public static boolean putLongPref(String key, long value) {
        Editor editor = getEditor(getPrefs());
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putBooleanPref(String key, Boolean value) {
        Editor editor = getEditor(getPrefs());
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBooleanPref(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    public static boolean setShowHiddenFile(boolean isOrNot) {
        return putBooleanPref("show_hidden_file", isOrNot);
    }

    public static String getLocationRealIp() {
        return prefs.getString("p_loc_real_ip", "");
    }

    public static String getIpFilter() {
        return prefs.getString("p_ip_filter", "");
    }

    public static String getAppAnd() {
        return getPrefs().getString("app_and", "");
    }

    public static String getAppOr() {
        return getPrefs().getString("app_or", "");
    }

    /**
     * Stamps the current wall-clock time in milliseconds. Only initChannel calls it, next to the
     * matching channel write.
     */
    private static boolean saveAppChannelTime() {
        return putLongPref("app_channel_time", System.currentTimeMillis());
    }


    private static boolean saveCurrentChannelTime() {

        return putLongPref("current_channel_time", System.currentTimeMillis());
    }

    public static long getLongPref(String key, long def) {
        return getPrefs().getLong(key, def);
    }


    public static String getNickname() {
        return getStringPref("nickname", "");
    }

    public static boolean setVideoOrientation(int value) {
        return putIntPref("video_orientation", value);
    }

    public static boolean setNickname(String value) {
        return putStringPref("nickname", value);
    }

    public static boolean putIntPref(String key, int value) {
        Editor editor = getEditor(getPrefs());
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putStringPref(String key, String value) {
        Editor editor = getEditor(getPrefs());
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean setShowNomediaFile(boolean isOrNot) {
        return putBooleanPref("show_nomedia_file", isOrNot);
    }

    public static int getVersionCode() {
        return getIntPref("versionCode", 0);
    }

    public static boolean setVideoSoftEnable(int value) {
        return putIntPref("video_soft_enable", value);
    }

    public static boolean setVersionName(String value) {
        return putStringPref("version_name", value);
    }

    public static boolean setStorageFlag(boolean value) {
        return putBooleanPref("storage_flag", value);
    }

    public static String getVersionName() {
        return getStringPref("version_name", "");
    }

    public static boolean setShowDuration(int time) {

        return putIntPref("show_duration", time);
    }

    public static boolean setImei(String value) {
        return putStringPref("imei", value);
    }

    public static boolean setLoginSuccess(boolean value) {
        return putBooleanPref("login_success", value);
    }

    public static String getImei() {
        return getStringPref("imei", "");
    }

    public static boolean setImsi(String value) {
        return putStringPref("imsi", value);
    }

    public static boolean setCacheOnWifi(boolean value) {
        return putBooleanPref("cache_on_wifi", value);
    }

    public static String getImsi() {
        return getStringPref("imsi", "");
    }

    public static boolean setApAttribute(String value) {
        return putStringPref("ap_attrbute", value);
    }

    public static boolean setPlayFavoriteClicked(boolean value) {
        return putBooleanPref("play_favorite_clicked", value);
    }

    public static String getApAttribute() {
        // Returns "Y" when the key is unset.
        return getStringPref("ap_attrbute", "Y");
    }

    public static void setPrimaryToggle(boolean value) {
        String key = context.getString(PrefKeys.primaryToggle);
        putBooleanPref(key, value);
    }

    public static boolean setSavePosition(String value) {
        return putStringPref("save_position", value);
    }

    public static String getSavePosition() {
        return getStringPref("save_position", "");
    }

    public static boolean setAllBralaroPaths(String value) {
        return putStringPref("all_bralaro_paths", value);
    }

    public static void setSecondaryToggle(boolean value) {
        String key = context.getString(PrefKeys.secondaryToggle);
        putBooleanPref(key, value);
    }

    public static boolean isShowHiddenFile() {
        return getBooleanPref("show_hidden_file", false);
    }

    /**
     * Reads a string from the application's manifest meta-data through the context field. It
     * returns an empty string when the package lookup fails or there is no meta-data bundle. A key
     * missing from an existing bundle, or one holding a non-string value, yields null from
     * Bundle.getString instead.
     */
    public static String readMetaData(String key) {
        ApplicationInfo appInfo;
        Bundle bundle = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (NameNotFoundException e) {
            Logger.error("andou", "getChannel NameNotFoundException");

        }

        return bundle == null ? "" : bundle.getString(key);

    }

    public static void setAuxiliaryToggle(boolean value) {
        String key = context.getString(PrefKeys.auxiliaryToggle);
        putBooleanPref(key, value);
    }

    public static boolean isShowNomediaFile() {
        // Unlike the hidden-file flag, this defaults to true.
        return getBooleanPref("show_nomedia_file", true);
    }

    public static void setOptionalToggle(boolean value) {
        String key = context.getString(PrefKeys.optionalToggle);
        putBooleanPref(key, value);
    }

    public static boolean setTreeUri(String value) {
        return putStringPref("tree_uri", value);
    }

    public static void setMixedToggle(boolean value) {
        String key = context.getString(PrefKeys.mixedToggle);
        putBooleanPref(key, value);
    }

    public static boolean hasPwd() {
        return getBooleanPref("has_pwd", false);
    }

    public static boolean setDeviceId(String value) {
        return putStringPref("device_id", value);
    }

    public static String getPwdContent() {
        return getStringPref("pwd_content", "");
    }

    public static boolean setGuid(String value) {
        return putStringPref("p_guid", value);
    }

    public static boolean isNeedNet() {
        return getBooleanPref("need_net", false);
    }

    public static boolean setBindId(String value) {
        return putStringPref("p_bind_id", value);
    }

    public static String getCurrentChannel() {
        // The default is computed before the lookup, so each call reads the manifest meta-data
        // even when current_channel is already stored.
        return getStringPref("current_channel", getUmengChannel());
    }

    public static boolean setBindToken(String value) {
        return putStringPref("p_bind_token", value);
    }

    public static String getAllBralaroPaths() {
        return getStringPref("all_bralaro_paths", "");
    }

    public static boolean setLocation(String value) {
        return putStringPref("p_loc", value);
    }

    /**
     * app_channel keeps the channel seen on first start, while current_channel follows the
     * manifest value, and each write stamps its own time. Example: stored app_channel "A" with the
     * manifest now "B" leaves app_channel "A", sets current_channel to "B" with a new time, and
     * returns "A". On first start it returns the empty string read before the writes.
     */
    public static String initChannel() {

        String channel = getPrefs().getString("app_channel", "");
        String channelNow = getUmengChannel();
        if (TextUtils.isEmpty(channel)) {
            setAppChannel(channelNow);
            saveAppChannelTime();
            setCurrentChannel(channelNow);
            saveCurrentChannelTime();

        } else {//非第一次才判断
            if (!getCurrentChannel().equals(channelNow)) {
                //当前的渠道号被修改了
                setCurrentChannel(channelNow);
                saveCurrentChannelTime();
            }
        }
        return channel;
    }

    public static boolean setXDid(String value) {
        return putStringPref("x_did", value);
    }

    public static String getUmengChannel() {
        return readMetaData("UMENG_CHANNEL");
    }

    /**
     * After this write, isMixedToggleOn returns false until setMixedToggle stores a boolean under
     * the key again.
     */
    public static void setMixedToggleText(String value) {
        String key = context.getString(PrefKeys.mixedToggle);
        putStringPref(key, value);
    }

    /**
     * Caches the manifest BRAND_NAME value in prefs on first read. While the stored value stays
     * empty, each call rereads the meta-data and writes it again.
     */
    public static String getBrandName() {
        String brandName = getStringPref("brand_name", "");

        if (TextUtils.isEmpty(brandName)) {
            brandName = readMetaData("BRAND_NAME");
            setBrandName(brandName);
        }
        return brandName;
    }

    public static void setSelectModeValue(String value) {
        String key = context.getString(PrefKeys.selectMode);
        putStringPref(key, value);
    }

    /**
     * Reruns channel tracking and fills the brand-name cache. Both steps read meta-data through
     * the context field, so init must have run before this.
     */
    public static void initAll() {
        initChannel();
        getBrandName();
    }

    public static boolean setCacheYoutubeIp(String value) {
        return putStringPref("cache_youtube_ip", value);
    }

    public static String getTreeUri() {
        return getStringPref("tree_uri", "");
    }

    public static boolean setLocationIp(String value) {
        return putStringPref("p_loc_ip", value);
    }

    public static boolean isStorageFlag() {
        return getBooleanPref("storage_flag", false);
    }

    public static boolean setLocationRealIp(String value) {
        return putStringPref("p_loc_real_ip", value);
    }

    public static boolean isShowSystemApp() {
        return getBooleanPref("show_system_app", true);
    }

    public static boolean setAppAnd(String value) {
        return putStringPref("app_and", value);
    }

    /**
     * Returns the stored id, or derives one through getFallbackDeviceId and saves it, so later
     * calls and getImeiBitmap see the same value. A missing key and a stored empty string both
     * lead to regeneration.
     */
    public static String getDeviceId() {
        String def = getStringPref("device_id", "");
        String did = def;
        if (!hasKey("device_id") || TextUtils.isEmpty(did)) {
            did = getFallbackDeviceId();
            setDeviceId(did);
        }

        return did;
    }

    public static boolean setAppOr(String value) {
        return putStringPref("app_or", value);
    }

    /**
     * Prefers ANDROID_ID, then the Wi-Fi MAC, and calls IdUtils.generateId only when both are
     * empty. Dots are stripped from the chosen value; getWifiMac has already removed colons, so
     * "a1:b2:c3:d4:e5:f6" becomes "a1b2c3d4e5f6".
     */
    public static String getFallbackDeviceId() {
        String devid = getAndroidId();
        if (TextUtils.isEmpty(devid)) {
            devid = getWifiMac();
        }

        if (!TextUtils.isEmpty(devid)) {
            return devid.replace(".", "");
        } else {
            return IdUtils.generateId();
        }
    }

    private static boolean setAppChannel(String value) {
        return putStringPref("app_channel", value);
    }

    /**
     * Gets the Wi-Fi service from the application context. It returns an empty string when the
     * manager, the connection info or its MAC is null, and getFallbackDeviceId treats that as
     * absent.
     */
    public static String getWifiMac() {
        String mac = "";
        WifiManager manager = (WifiManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                mac = info.getMacAddress().replace(":", "");
            }
        }
        return mac;
    }

    private static boolean setCurrentChannel(String value) {
        return putStringPref("current_channel", value);
    }

    /**
     * Resolved through the context field, so init must have run.
     */
    public static String getAndroidId() {

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Build details shown in Settings after three taps on the version: channels and brand. */
    public static String getBuildInfo() {
        // Shows the first-start channel and then the current one, for example "ch:A/B,brand:X".
        // getBrandName may write the brand into prefs while the string is built.
        return "ch:" + getStringPref("app_channel", "") + "/" + getCurrentChannel() + ",brand:" + getBrandName();
    }

    /** Device details shown next to getBuildInfo: model, Android release and the ids in use. */
    public static String getRuntimeInfo() {
        // getDeviceId may generate and save a new id while this string is built.
        return Build.MODEL + ",Android " + Build.VERSION.RELEASE + ",did:" + getDeviceId() + ",xdid:" + getXDid();
    }

    private static boolean setBrandName(String value) {
        return putStringPref("brand_name", value);
    }
}
