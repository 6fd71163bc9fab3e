/*
 * Holds an HTTP reply: its status, final URL, header map and raw body bytes.
 */
package com.gallavik.commontools.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class Response {
	private int responseCode;
	private String url;
	private Map<String, List<String>> headers;
	private byte[] content;

	public Response(int responseCode, String url, Map<String, List<String>> headers, byte[] content) {
		super();
		this.responseCode = responseCode;
		this.url = url;
		this.headers = headers;
		this.content = content;
	}

	/**
	 * Reads the status, URL and headers from a connection that is still open; getResponseCode can
	 * throw IOException.
	 */
	public Response(HttpURLConnection connection, byte[] content) throws IOException {
		this.responseCode = connection.getResponseCode();
		this.url = connection.getURL().toString();
		this.headers = connection.getHeaderFields();
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Decodes the body with the platform default charset and returns null when no body was read.
	 */
	public String getContentString() {
		String result = null;
		if (null != content) {
			result = new String(content);
		}
		return result;
	}

	public Map<String, List<String>> getHeaders() {
		return headers;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getUrl() {
		return url;
	}


}
