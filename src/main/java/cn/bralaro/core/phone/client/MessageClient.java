package cn.bralaro.core.phone.client;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.server.WebServer;
import cn.bralaro.core.utils.HttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client side of the peer protocol: JSON POSTs to a peer's WebServer.
 */
public class MessageClient {

    private static final String TAG = "MessageClient";

    /** Sends a share list (Gson of ShareMessage) to the peer at ip; true when it took it. */
    public static boolean sendShareMessage(String ip, String json) {
        try {
            post(WebServer.urlOf(ip, WebServer.PATH_SHARE), json, 15000);
            return true;
        } catch (IOException e) {
            Logger.e(TAG, "share message to " + ip + " failed", e);
            return false;
        }
    }

    /** POSTs the JSON body and returns the response body; a status other than 200 throws. */
    public static String post(String url, String json, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            return HttpUtils.readBody(conn);
        } finally {
            conn.disconnect();
        }
    }
}
