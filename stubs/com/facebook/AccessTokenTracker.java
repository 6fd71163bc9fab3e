// Stands in for the Facebook SDK (com.facebook.AccessTokenTracker): hears current-token changes.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tracks from construction until stopTracking; told of every change of the current token. */
public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> TRACKERS = new CopyOnWriteArrayList<>();

    public AccessTokenTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    static void notifyAll(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : TRACKERS) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}
