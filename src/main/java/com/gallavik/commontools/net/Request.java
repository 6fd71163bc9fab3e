/*
 * Holds the URL, verb, optional body and content type that RequestClient reads; subclasses set the
 * verb and body.
 */
package com.gallavik.commontools.net;

public abstract class Request {

	protected String url = "";

	HttpMethod httpMethod;

	byte[] requestBody;

	String contentType;

	public Request(String url, RequestParams requestParams) {
		if (null != url) {
			this.url = url;
		}
		if (null != requestParams) {
			this.url += "?" + requestParams.flatToString();
		}
	}

	public String getContentType() {
		return contentType;
	}
	
	public HttpMethod getMethod() {
		return httpMethod;
	}

	public byte[] getRequestBody() {
		return requestBody;
	}

	public String getUrl() {
		return url;
	}
}
