package cn.bralaro.basicservice;

import java.io.IOException;

import cn.bralaro.core.utils.HttpUtils;

/**
 * Client of the update service: POSTs the app's JSON description and returns the server's
 * answer (JSON with the new package's "url" and "md5"). A status other than 2xx throws.
 */
public class BralaroTopClient {
	public String post(String json, String url) throws IOException {
		return HttpUtils.send(url, json, "application/json;charset=UTF-8");
	}
}
