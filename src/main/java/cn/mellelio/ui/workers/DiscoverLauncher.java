/*
 * Starts a DiscoverTask for the given URL and params; the callback later receives the response on
 * the UI thread.
 */
package cn.mellelio.ui.workers;

import android.content.Context;

import cn.mellelio.data.ParamsObj;

public class DiscoverLauncher {
    public static void fetchData(Context context, String url, ParamsObj params, DataCallback callback) {
        new DiscoverTask(context, url, params, callback).execute(new Integer[0]);
    }
}
