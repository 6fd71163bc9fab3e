/*
 * Sets the verb to GET; the base constructor has already appended the parameters to the URL.
 */
package com.gallavik.commontools.net;

public class GetRequest extends Request {
	public GetRequest(String url, RequestParams params) {
		super(url, params);
		httpMethod = HttpMethod.GET;
	}

}
