package cn.bralaro.basicservice;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.bralaro.core.utils.HttpUtils;

/**
 * Client of the update service: POSTs the app's JSON description and returns the server's
 * answer (JSON with the new package's "url" and "md5"). A status other than 2xx throws.
 */
public class BralaroTopClient {
	public String post(String json, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.serverUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			return HttpUtils.readBody(conn);
		} finally {
			conn.disconnect();
		}
	}
}
