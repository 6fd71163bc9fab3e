// Stands in for the Facebook SDK (com.facebook.FacebookSdk), a sign-in service the app cannot reach:
// only the members the app calls, no network.
package com.facebook;

import android.content.Context;

/** SDK start-up; the stand-in only remembers the application context. */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
