/*
 * Parses the reply to the bind-user request and reports the outcome as event-bus events. An empty
 * reply or malformed JSON posts a login event with code 1201, and a nonzero status code is
 * forwarded as a login event. On code 0 the user's guid is read, saved and announced as an account
 * change if it differs from the stored one. A logged-in status event then follows.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;

import cn.mellelio.event.AccountChangeEvent;
import cn.mellelio.event.AccountLoginEvent;
import cn.mellelio.ui.adapter.LoginStatusEvent;
import cn.mellelio.ui.workers.DataCallback;

import cn.bralaro.core.prefs.AppPreferences;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

class BindUserCallback implements DataCallback{
    final AccountProfileTracker profileTracker;
    BindUserCallback(AccountProfileTracker paramAccountProfileTracker){
        this.profileTracker = paramAccountProfileTracker;
    }

    @Override
    public void getDataCallBack(String result) {
        if (TextUtils.isEmpty(result)) {
            EventBus.getDefault().post(new AccountLoginEvent(1201));
            return;
        }
        try {
            JSONObject localJSONObject = new JSONObject(result);
            // The status and result fields are read as strings and parsed again as JSON objects,
            // as is the userinfo field inside the result.
            String statusStr = localJSONObject.getString("status");
            JSONObject localJSONObject2 = new JSONObject(statusStr);
            int code = localJSONObject2.getInt("code");
            if (code != 0) {
                EventBus.getDefault().post(new AccountLoginEvent(code));
            } else {
                String resultStr = localJSONObject.getString("result");
                JSONObject localJSONObject3 = new JSONObject(resultStr);

                JSONObject localJSONObject4 = new JSONObject(localJSONObject3.getString("userinfo"));
                String guidStr = localJSONObject4.getString("guid");
                // Comparing first means a repeat login with the same guid posts only the status
                // event, not an account change.
                if (!TextUtils.equals(AppPreferences.getGuid(), guidStr)) {
                    AppPreferences.setGuid(guidStr);
                    EventBus.getDefault().post(new AccountChangeEvent());
                }
                EventBus.getDefault().post(new LoginStatusEvent(true));
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and counts as a failed login.
            e.printStackTrace();
            EventBus.getDefault().post(new AccountLoginEvent(1201));
        }
    }
}
