/*
 * Keeps the account fragment's access token in step with every change of the current Facebook
 * token. It also saves the bind token and the bind id (user id plus "@facebook"), writing empty
 * strings when the token becomes null.
 */
package cn.mellelio.ui.fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

import cn.bralaro.core.prefs.AppPreferences;

class AccountTokenTracker extends AccessTokenTracker{
    final AccountFragment fragment;

    AccountTokenTracker(AccountFragment paramAccountFragment){
        this.fragment = paramAccountFragment;
    }

    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
        fragment.accessToken = newAccessToken;
        AppPreferences.setBindToken(fragment.accessToken == null?"":fragment.accessToken.getToken());
        AppPreferences.setBindId(fragment.accessToken == null?"":fragment.accessToken.getUserId() + "@facebook");
    }
}
