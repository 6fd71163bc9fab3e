/*
 * Handles the result of a Facebook login for the account fragment. On success the login result's
 * access token is stored on the fragment, recorded as a "LoginSuccess" event and saved to
 * preferences as the bind token and bind id. A cancel is only logged, and an error shows its
 * message as a toast.
 */
package cn.mellelio.ui.fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.statistics.EventTracker;

class AccountFacebookCallback implements FacebookCallback {
    final AccountFragment fragment;
    AccountFacebookCallback(AccountFragment paramAccountFragment){
        this.fragment = paramAccountFragment;
    }

    public void onLoginSuccess(LoginResult result) {
        fragment.accessToken = result.getAccessToken();
        EventTracker.recordEvent(fragment.getActivity(), "LoginSuccess");
        AppPreferences.setBindToken(fragment.accessToken == null?"":fragment.accessToken.getToken());
        // The user id gets "@facebook" appended, so id 123 becomes "123@facebook". With no token,
        // both preferences are set to the empty string.
        AppPreferences.setBindId(fragment.accessToken == null?"":fragment.accessToken.getUserId() + "@facebook");
    }

    @Override
    public void onCancel() {
        Logger.e("AccountFragment", "login cancel------------");
    }

    @Override
    public void onError(FacebookException e) {
        ToastUtils.show(e.getMessage());
    }

    @Override
    public void onSuccess(Object result) {
        // The generic callback gives a plain Object, so it is cast to LoginResult before handling.
        onLoginSuccess((LoginResult) result);
    }
}
