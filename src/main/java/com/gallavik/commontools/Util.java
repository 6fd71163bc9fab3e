/*
 * String helpers for hashing and for capping token length.
 */
package com.gallavik.commontools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
	/**
	 * Returns the Base64 form, without line breaks, of the MD5 digest of the UTF-8 bytes; if
	 * either caught exception occurs, the input comes back unchanged.
	 */
	public static String md5(String str) {
		MessageDigest instance = null;
		try {
			instance = MessageDigest.getInstance("MD5");
			instance.update(str.getBytes("UTF-8"));
			return Base64.encodeToString(instance.digest(), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return str;
	}

	public static String simpfyClientToken(String srcToken) {
		// A 250-character token is cut to its first 200 characters; null and shorter tokens pass
		// through.
		if (srcToken != null && srcToken.length() > 200) {
			return srcToken.substring(0, 200);
		}
		return srcToken;
	}
}
