// Stands in for the Facebook SDK (com.facebook.ProfileTracker): hears current-profile changes.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tracks from construction until stopTracking; told of every change of the current profile. */
public abstract class ProfileTracker {
    private static final List<ProfileTracker> TRACKERS = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    static void notifyAll(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : TRACKERS) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
