/*
 * Reacts to changes of the current Facebook profile by storing the new profile on the account
 * fragment and refreshing the shown user info. A non-null profile saves its name as the nickname
 * and starts a bind-user request, whose reply goes to BindUserCallback. A null profile empties the
 * saved guid and posts a logged-out status event.
 */
package cn.mellelio.ui.fragment;

import cn.mellelio.ui.adapter.LoginStatusEvent;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.ui.workers.DiscoverLauncher;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

import de.greenrobot.event.EventBus;

class AccountProfileTracker extends ProfileTracker{
    final AccountFragment fragment;
    AccountProfileTracker(AccountFragment paramAccountFragment){
        this.fragment=paramAccountFragment;
    }

    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
        fragment.profile = newProfile;
        // The refresh runs before the null check, so it happens for both login and logout.
        fragment.updateUserInfo();

        if (fragment.profile != null) {
            AppPreferences.setNickname(fragment.profile.getName());
            DiscoverLauncher.fetchData(AppContext.getContext(),
                    "https://api.media-app.example/user/binduser", null, new BindUserCallback(this));
        } else {
            AppPreferences.setGuid("");
            EventBus.getDefault().post(new LoginStatusEvent(false));
        }
    }
}
