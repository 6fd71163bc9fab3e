/*
 * Sends a request for discover data off the UI thread and hands the response string to a
 * DataCallback. doInBackground builds a JSON object from public client fields and the caller's
 * params. The JSON is gzipped, encrypted and Base64-encoded into the edata form field, which
 * travels alongside plain client parameters through HttpUtils. onPostExecute then passes the body
 * to the callback on the UI thread.
 */
package cn.mellelio.ui.workers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.utils.CipherUtils;
import cn.mellelio.utils.GzipUtils;
import cn.mellelio.utils.NetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DiscoverTask extends AsyncTask {
    DataCallback callback;
    Context context;
    ParamsObj params;
    String url;

    public DiscoverTask(Context context, String url, ParamsObj params, DataCallback callback) {
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.params = params;
    }

    /**
     * Any exception while building or sending is printed and leaves responseBody at its initial
     * value, so the callback receives that instead of an exception.
     */
    protected String requestData(Integer... args) {
        String edata = "";
        String responseBody = "";
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("public", NetworkUtils.buildPublicObj(context));
            map.put("params", params);
            edata = com.alibaba.fastjson.JSON.toJSONString(map);
            // The order matters: the UTF-8 bytes are gzipped, then encrypted, then Base64-encoded
            // without line breaks and URL-encoded. The query's p_encid carries the same "1.0.0"
            // that is passed to encrypt.
            byte[] payload = edata.getBytes("UTF-8");
            byte[] payloadGzip = GzipUtils.gzipCompress(payload);
            byte[] payloadBytes = CipherUtils.encrypt(payloadGzip, "1.0.0");
            String query =
                    "p_p=android"
                            + "&"
                            + "p_c=" + AppPreferences.getCurrentChannel()
                            + "&"
                            + "p_v=" + AppPreferences.getVersionName()
                            + "&"
                            + "p_code=" + AppPreferences.getVersionCode()
                            + "&"
                            + "p_did=" + AppPreferences.getXDid()
                            + "&"
                            + "p_appid=" + context.getPackageName()
                            + "&"
                            + "gzipType=" + 1
                            + "&"
                            + "encryType=" + 1
                            + "&"
                            + "p_encid=" + "1.0.0"
                            + "&edata=" + URLEncoder.encode(Base64.encodeToString(payloadBytes, Base64.NO_WRAP), "UTF-8");
            Logger.trace("GetDiscoverWorker", "edata=" + edata + "\n--url=" + url);
            responseBody = HttpUtils.request(url, query, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    /**
     * This is reached from onPostExecute, so the callback runs on the UI thread; cancel and the
     * base onPostExecute are called only after the callback returns.
     */
    protected void deliverResult(String result) {
        Logger.trace("GetDiscoverWorker", "list=" + result);
        callback.getDataCallBack(result);
        cancel(true);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // DiscoverLauncher passes an empty Integer[], so the cast holds; requestData ignores the
        // values.
        return requestData((Integer[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }
}
