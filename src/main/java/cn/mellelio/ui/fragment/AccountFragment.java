/*
 * Shows the account header with the Facebook user's name and picture, a settings button, and a
 * pager holding one AccountDataFragment. onCreate builds the whole view tree once, registers for
 * EventBus, creates the token and profile trackers and hooks LoginManager to callbackManager.
 * onCreateView only reattaches that tree. A login click asks Facebook for email and public_profile
 * read permissions, and the answer comes back through onActivityResult into callbackManager.
 * onResume redraws the user info from the current profile, token and AppPreferences, and EventBus
 * events trigger the expired-login dialog, an error toast or a shake hint.
 */
package cn.mellelio.ui.fragment;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ScreenUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.BaseFragment;
import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.event.AccountLoginEvent;
import cn.mellelio.event.LoginAccountTipsEvent;
import cn.mellelio.image.ImageUtils;
import cn.mellelio.mediaplayer.audio.CircleImageView;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.SettingsActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.xplayer.android.R;

import java.util.Arrays;

public class AccountFragment extends BaseFragment implements View.OnClickListener {
    CircleImageView userIcon;
    TextView userName;
    CallbackManager callbackManager;
    AccessTokenTracker accessTokenTracker;
    ProfileTracker profileTracker;
    RelativeLayout loginButton;
    ImageView settingButton;

    private ViewPager viewPager;
    AccessToken accessToken;
    Profile profile;
    View rootView;

    private DisplayImageOptions imageOptions;

    float touchStartX;
    float touchEndX;

    /**
     * 80 dp converted to pixels when the fragment is constructed; at density 2.0 it is 160, used
     * as both width and height of the requested profile picture.
     */
    int avatarSize = ScreenUtils.dpToPx(AppContext.getContext(), 80);

    final void startFacebookLogin() {
        EventTracker.recordEvent(AccountFragment.this.getActivity(), "startLogin");
        // Passing this fragment sends the login result to its onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(AccountFragment.this, Arrays.asList("email", "public_profile"));
    }

    @Override
    public int getTitleRes() {
        return R.string.title_account;
    }

    public ObjectAnimator createShakeAnimator(View v) {
        // The amplitude d is the text_size_smaller dimension in pixels. Keyframes at fractions 0,
        // 0.2, 0.4, 0.6, 0.8 and 1 give offsets 0, -d, d, -d, d, 0, so with d = 12 px the view
        // swings 12 px each way twice in 500 ms and ends where it started.
        float offScreen = v.getResources().getDimensionPixelOffset(R.dimen.text_size_smaller);
        float offOrigin = 0;
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0, offOrigin), Keyframe.ofFloat(0.2f, -offScreen),
                Keyframe.ofFloat(0.4f, offScreen), Keyframe.ofFloat(0.6f, -offScreen),
                Keyframe.ofFloat(0.8f, offScreen), Keyframe.ofFloat(1, offOrigin));
        ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                xHolder).setDuration(500);
        return shakeAnimator;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_account;
    }

    void updateUserInfo() {
        // With a profile, the stored bitmap is used only when the saved login flag is set and the
        // token exists and has not expired. Otherwise the picture is fetched at avatarSize square
        // and the flag is set to true.
        if (this.profile != null) {
            this.userName.setText(profile.getName());
            if (AppPreferences.isLoggedIn() && this.accessToken != null && !this.accessToken.isExpired()) {
                this.userIcon.setImageBitmap(AppPreferences.getImeiBitmap());
            } else {
                ImageLoader.getInstance().displayImage(profile.getProfilePictureUri(this.avatarSize, this.avatarSize).toString(), userIcon, this.imageOptions, new AvatarLoadingListener(this));
                AppPreferences.setLoginSuccess(true);
            }
        } else {
            // Without a profile the default name and icon are shown. If the saved flag is still
            // set, the profile image is cached under the device id, and then the flag is cleared.
            userName.setText(R.string.user_name);
            userIcon.setImageResource(R.drawable.fb_icon);
            if (AppPreferences.isLoggedIn()) {
                ImageUtils.cacheProfileImage(AppPreferences.getDeviceId(), ImageUtils.getCacheDir(AppContext.getContext()));
            }
            AppPreferences.setLoginSuccess(false);
        }
    }

    public void showExpiredDialog() {
        // Logs out before asking. setCancelable(false) blocks the back key and outside touches, so
        // one of the two buttons must be chosen.
        LoginManager.getInstance().logOut();
        this.userName.setText(R.string.user_name);
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(R.string.account_expired_need_login)
                .setNegativeButton(R.string.dlg_cancel, new DialogDismissListener2(this))
                .setPositiveButton(R.string.dlg_login, new LogoutConfirmListener(this)).create();
        dialog.setCancelable(false);
        dialog.show();
        // The button colors are set after show(), since the dialog's buttons exist only once it is
        // shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what lets the Facebook callback registered in onCreate receive the
        // login result.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Offline shows a toast. Online with an unexpired token does nothing. Otherwise
                // login starts.
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    if (this.accessToken != null && !this.accessToken.isExpired()) {
                        break;
                    }
                    startFacebookLogin();
                    break;
                }
                ToastUtils.show(R.string.no_network);
                break;
            case R.id.setting_btn:
                Intent i = new Intent(getActivity(), SettingsActivity.class);
                // Started with FLAG_ACTIVITY_NEW_TASK and followed by a right-to-left transition
                // on the current activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
                break;
        }
    }

    @SuppressWarnings({ "deprecation","deprecation"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here, not in onCreateView; fragment_container only supplies layout params
        // because attach is false. The same tree is returned each time the view is requested.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_account, (ViewGroup) (getActivity().findViewById(R.id.fragment_container)), false);
        de.greenrobot.event.EventBus.getDefault().register(this);

        this.loginButton = (RelativeLayout) rootView.findViewById(R.id.login_btn);
        this.loginButton.setOnClickListener(this);
        this.settingButton = (ImageView) rootView.findViewById(R.id.setting_btn);
        this.settingButton.setOnClickListener(this);

        this.userIcon = (CircleImageView) rootView.findViewById(R.id.user_icon);
        int defaultProfileImage = R.drawable.fb_icon;
        // fb_icon is shown while loading, for an empty URI and on failure; images are cached in
        // memory and decoded as RGB_565.
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultProfileImage).showImageForEmptyUri(defaultProfileImage).showImageOnFail(defaultProfileImage).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.userName = (TextView) rootView.findViewById(R.id.user_name);

        this.viewPager = (ViewPager) rootView.findViewById(R.id.accountPager);
        // The pager holds a single AccountDataFragment and opens at index 0.
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getActivity().getSupportFragmentManager());
        adapter.addFragment(new AccountDataFragment());
        this.viewPager.setAdapter(adapter);
        this.viewPager.setOnTouchListener(new AccountTouchListener(this));
        this.viewPager.setCurrentItem(0);
        // callbackManager must exist before registerCallback at the end of this method.
        this.callbackManager = CallbackManager.Factory.create();
        this.accessTokenTracker = new AccountTokenTracker(this);
        this.profileTracker = new AccountProfileTracker(this);
        // The current token and profile seed the state that updateUserInfo reads on the first
        // onResume.
        this.accessToken = AccessToken.getCurrentAccessToken();
        this.profile = Profile.getCurrentProfile();
        LoginManager.getInstance().registerCallback(this.callbackManager, new AccountFacebookCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            // Removes rootView from the old parent so it can be handed out again without an
            // already-has-a-parent error.
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The trackers and the EventBus registration made in onCreate are released here.
        this.accessTokenTracker.stopTracking();
        this.profileTracker.stopTracking();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitAppEvent event) {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("deprecation")
    public void onEventMainThread(AccountLoginEvent event) {
        // Error code 1102 opens the expired-login dialog; every other code shows the server-error
        // toast.
        switch (event.getErrorCode()) {
            case 1102:
                showExpiredDialog();
                return;
            default:
                ToastUtils.show(R.string.server_error_tips);
        }
    }

    public void onEventMainThread(LoginAccountTipsEvent event) {
        ObjectAnimator shakeAnimator = createShakeAnimator(this.userIcon);
        // Repeat count 1 plays the shake twice, 1000 ms in all.
        shakeAnimator.setRepeatCount(1);
        shakeAnimator.start();
        // Keyframes put alpha 1 at fraction 0 and alpha 0 at fraction 1, so the name fades out
        // over 500 ms, then restarts at full alpha and fades once more.
        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA, Keyframe.ofFloat(1f, 0f), Keyframe.ofFloat(0f, 1f));
        ObjectAnimator tipsAnimator = ObjectAnimator.ofPropertyValuesHolder(this.userName, scaleHolder).setDuration(500);
        tipsAnimator.setRepeatCount(1);
        tipsAnimator.start();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header reflects any login or logout that happened while
        // away.
        updateUserInfo();
    }
}
