package cn.bralaro.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the Discover API, and the one place that points the app's web-service hosts
 * elsewhere: when the system property {@value #SERVER_PROPERTY} holds a base URL (such as
 * "http://127.0.0.1:8080"), {@link #serverUrl} swaps the scheme and host of every service URL for it.
 */
public class HttpUtils {
	public static final String SERVER_PROPERTY = "xplayer.server";

	/** The URL with scheme, host and port replaced by the {@value #SERVER_PROPERTY} base, if set. */
	public static String serverUrl(String url) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.isEmpty() || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return base + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * Sends the URL-encoded query to the URL (GET: appended to it; else POST form body) and returns
	 * the response body. A status other than 2xx throws.
	 */
	public static String request(String url, String query, boolean get) throws IOException {
		return get ? send(url + "?" + query, null, null)
				: send(url, query, "application/x-www-form-urlencoded;charset=UTF-8");
	}

	/**
	 * POSTs the body, sent as contentType, to the URL (a GET when body is null) and returns the
	 * response body. A status other than 2xx throws.
	 */
	public static String send(String url, String body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** The response body as UTF-8 text. */
	public static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
