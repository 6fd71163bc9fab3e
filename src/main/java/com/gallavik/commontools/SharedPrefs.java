/*
 * Keeps the user token in a private preferences file through a singleton; initialize must run
 * before getUserToken or setUserToken, whose instance is null until then.
 */
package com.gallavik.commontools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private static SharedPrefs instance;
	private SharedPreferences prefs;
	private static final String USER_TOKEN = "u_tk";

	public static String getUserToken() {
		// Returns an empty string when no token has been saved.
		return instance.prefs.getString(USER_TOKEN, "");
	}

	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new SharedPrefs(context);
		}
	}

	private SharedPrefs(Context context) {

		prefs = context.getSharedPreferences("fac_f_b_cfg", Context.MODE_PRIVATE);
	}

	public static void setUserToken(String userToken) {
		// apply writes to disk asynchronously.
		instance.prefs.edit().putString(USER_TOKEN, userToken).apply();
	}

}
