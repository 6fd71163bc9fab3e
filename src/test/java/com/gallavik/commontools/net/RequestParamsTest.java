/*
 * Checks that RequestParams joins its pairs in put order, URL-encoded as UTF-8, and that the byte
 * form matches the string form.
 */
package com.gallavik.commontools.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestParamsTest {
	@Test
	public void flattensInPutOrderUrlEncodedAsUtf8() throws Exception {
		RequestParams p = new RequestParams();
		p.put("z", "a b&c=d");
		p.put("a", "é/");
		// "z" comes before "a", so pairs keep put order and are not sorted. A space becomes "+",
		// "&" becomes %26 and "=" becomes %3D. "é" becomes its two UTF-8 bytes %C3%A9, and "/"
		// becomes %2F.
		assertEquals("z=a+b%26c%3Dd&a=%C3%A9%2F", p.flatToString());
		assertEquals(p.flatToString(), new String(p.flatToBytes(), "UTF-8"));
	}
}
