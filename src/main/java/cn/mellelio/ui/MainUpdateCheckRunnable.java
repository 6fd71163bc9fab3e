/*
 * Asks the update server whether a newer build exists and hands any result to the UI thread. It
 * posts a statistics JSON built by MainActivity, reads url, md5, versioncode and versionname from
 * the reply, and compares the code with the one saved in AppPreferences. Only a newer version
 * reaches the activity's mainHandler, wrapped in an AppUpdateEventRunnable.
 */
package cn.mellelio.ui;

import android.util.Log;

import cn.bralaro.basicservice.BralaroTopClient;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;

import org.json.JSONObject;

class MainUpdateCheckRunnable implements Runnable {
    final MainActivity activity;

    MainUpdateCheckRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void run() {
        int npVersionCode = AppPreferences.getVersionCode();
        try {
            Log.e("MainActivity", "loadName = kkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkk:" + MainActivity.buildStatisticsJson(AppContext.getContext()));
            String response = new BralaroTopClient().post(MainActivity.buildStatisticsJson(AppContext.getContext()), "http://u.updates.example/y");
            Log.e("MainActivity", "loadName = ddddddddddddddddddddx:" + response);
            JSONObject json = new JSONObject(response);
            // getString throws when url or md5 is absent, which ends the check in the catch below;
            // versioncode and versionname are optional.
            String url = json.getString("url");
            String md5 = json.getString("md5");
            // Only a newer version than this app's own is offered.
            int newVersionCode = json.optInt("versioncode");
            // A missing versioncode reads as 0, so it cannot pass a stored code of 0 or more; with
            // a stored 12, a reply of 13 goes on and 12 returns.
            if (newVersionCode <= npVersionCode) return;
            // Without versionname the code itself becomes the name, so 13 shows as "13".
            String loadName = json.optString("versionname", String.valueOf(newVersionCode));
            Log.e("MainActivity", "loadName = ddddddddddddddddddddx:" + url);
            this.activity.mainHandler.post(new AppUpdateEventRunnable(this, loadName, newVersionCode, url, md5));
        } catch (Exception e) {
            // Any failure, network or JSON, is logged and ends the check with no update event.
            Logger.logException("MainActivity", e.getMessage(), e);
        }
    }
}
