/*
 * Builds a form-encoded POST whose parameters travel in the body instead of the URL.
 */
package com.gallavik.commontools.net;

public class PostRequest extends Request {

	public PostRequest(String url, RequestParams params) {
		// Passing null keeps the base constructor from adding a query string.
		super(url, null);
		httpMethod = HttpMethod.POST;
		this.url = url;
		contentType = "application/x-www-form-urlencoded;charset=UTF-8";
		if (null != params) {
			requestBody = params.flatToBytes();
		}
	}

}
