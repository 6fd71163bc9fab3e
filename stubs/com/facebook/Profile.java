// Stands in for the Facebook SDK (com.facebook.Profile): the signed-in user's public profile, no network.
package com.facebook;

import android.net.Uri;

/**
 * The user's profile. The current one is set by the stand-in LoginManager on sign-in and cleared
 * on logout; every live ProfileTracker hears the change.
 */
public final class Profile {
    private static Profile currentProfile;

    private final String name;
    private final Uri pictureUri;

    /** id as the SDK takes it (nothing reads it); pictureUri is where the user's picture is loaded from (a test or run chooses it). */
    public Profile(String id, String name, Uri pictureUri) {
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
        }
        if (old != profile) {
            ProfileTracker.notifyAll(old, profile);
        }
    }

    public String getName() {
        return name;
    }

    /** The picture's address; the stand-in has one picture and ignores the requested size. */
    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }
}
