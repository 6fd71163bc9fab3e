package com.gallavik.commontools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The host app's package name and version, read once when the common tools start. */
public class HostAppInfo {
	static String packageName;
	static int versionCode;
	static String versionName;

	public static void initialize(Context context) {
		packageName = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
