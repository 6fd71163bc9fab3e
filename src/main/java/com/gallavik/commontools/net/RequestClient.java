/*
 * Runs one blocking HTTP call per performRequest and gathers the whole reply in memory. The
 * Request supplies the URL, verb, content type and body, and the verb's flags decide whether a
 * body is written and the reply read. Any IOException is swallowed and yields null, so callers get
 * null alike for connection failures, timeouts and error statuses.
 */
package com.gallavik.commontools.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.bralaro.core.utils.HttpUtils;

public class RequestClient {
	private static final String TAG = RequestClient.class.getSimpleName();

	public Response performRequest(Request request) {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		Response response = null;
		try {
			URL url;
			// The request URL passes through HttpUtils.serverUrl before the connection opens.
			url = new URL(HttpUtils.serverUrl(request.getUrl()));
			connection = (HttpURLConnection) url.openConnection();
			// 连接超时时间
			connection.setConnectTimeout(30000);
			// 读取超时时间
			connection.setReadTimeout(8000);

			connection.setRequestMethod(request.getMethod().getName());
			connection.setDoOutput(request.getMethod().isDoOutput());
			connection.setDoInput(request.getMethod().isDoInput());
			if (null != request.getContentType()) {
				connection.setRequestProperty("Content-Type", request.getContentType());
			}
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setRequestProperty("user-agent", System.getProperty("http.agent"));

			connection.connect();

			// Only POST sets doOutput, and the body is written only when present.
			if (connection.getDoOutput()) {
				if (null != request.getRequestBody()) {
					OutputStream output = connection.getOutputStream();
					if (null != output) {
						output.write(request.getRequestBody());
						output.close();
					}
				}
			}
			if (connection.getDoInput()) {
				// For statuses of 400 and above getInputStream throws, which lands in the catch
				// and returns null.
				inputStream = connection.getInputStream();
				if (null != inputStream) {
					// Reads 16 KB at a time until read returns -1, so a body of any size ends up
					// whole in byteBuffer.
					byte[] buffer = new byte[1024 * 16];
					ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
					int len;
					while ((len = inputStream.read(buffer)) != -1) {
						byteBuffer.write(buffer, 0, len);
					}
					byteBuffer.flush();
					inputStream.close();
					// The Response is built before the finally block disconnects, because its
					// constructor reads the status and headers from the open connection.
					response = new Response(connection, byteBuffer.toByteArray());
				}

			} else {
				response = new Response(connection, null);
			}
		} catch (IOException e) {
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (null != connection) {
				connection.disconnect();
			}
		}
		return response;
	}
}
