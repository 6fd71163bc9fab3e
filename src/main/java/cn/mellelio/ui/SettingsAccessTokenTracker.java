/*
 * Keeps the settings screen's logout button in step with the Facebook login. When the new current
 * token is missing or expired the button is hidden; otherwise it is shown.
 */
package cn.mellelio.ui;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

class SettingsAccessTokenTracker extends AccessTokenTracker {
    final SettingsActivity activity;

    SettingsAccessTokenTracker(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    @Override
    protected void onCurrentAccessTokenChanged(AccessToken accessToken, AccessToken accessToken2) {
        if (accessToken2 == null || accessToken2.isExpired()) {
            activity.settingsFragment.hideLogoutButton();
        } else {
            activity.settingsFragment.showLogoutButton();
        }
    }
}
