/*
 * Uses a ContentProvider as a startup hook: the system creates providers when the app process
 * starts, and onCreate runs the one-time setup of preferences, host app info and the config-sync
 * alarm, in that order. All data methods are stubs that return null or 0.
 */
package com.gallavik.commontools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class XlabCommonToolsProvider extends ContentProvider {
	private static boolean sInitialized;
	public static void initialize(Context context) {
		// The flag is set only after all three calls finish, so an exception in any of them leaves
		// it false and a later call tries again.
		if (!sInitialized) {
			SharedPrefs.initialize(context);
			HostAppInfo.initialize(context);
			ServerConfigAlarm.start(context);
			sInitialized = true;
		}
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		initialize(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}


}
