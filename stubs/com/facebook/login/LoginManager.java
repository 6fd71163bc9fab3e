// Stands in for the Facebook SDK (com.facebook.login.LoginManager): sign-in and logout with no
// network. Who signs in is decided by a test or run through setNextLogin.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * Sign-in as the SDK runs it: the login screen's result goes to the fragment's onActivityResult,
 * which the host forwards to its CallbackManager. The stand-in's login screen answers at once: the
 * user set by setNextLogin signs in (the token and profile become current, the trackers hear it,
 * the callback gets onSuccess); with none set the user cancels.
 */
public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken nextToken;
    private static Profile nextProfile;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Chooses who the next sign-ins log in as (null: the user cancels). For tests and runs. */
    public static synchronized void setNextLogin(AccessToken token, Profile profile) {
        nextToken = token;
        nextProfile = profile;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> finishLogin(resultCode, callback));
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.onActivityResult(LOGIN_REQUEST_CODE, nextToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static boolean finishLogin(int resultCode, FacebookCallback<LoginResult> callback) {
        AccessToken token;
        Profile profile;
        synchronized (LoginManager.class) {
            token = nextToken;
            profile = nextProfile;
        }
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onCancel();
        } else {
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(profile);
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
