package cn.mellelio.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.BaseActivity;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.fragment.AccountDataFragment;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.utils.AudioKeyUtils;

import com.facebook.AccessToken;

import in.xplayer.android.R;

/**
 * The launcher screen: shows the logo while the app's version is stored, the device id is made
 * (DeviceIdFileTask), the server config is fetched and, for a signed-in user, the server
 * favourites are stored locally (FavoriteListCallback); then SplashFinishTask opens MainActivity,
 * passing on the "mid" extra.
 */
public class SplashActivity extends BaseActivity {
    static final long SPLASH_DELAY = 1500;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            // This app's version, which the update check and the web-service requests send.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppPreferences.setVersionCode(info.versionCode);
            AppPreferences.setVersionName(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("SplashActivity", "no package info: " + e);
        }
        new Thread(new DeviceIdFileTask(this)).start();
        AppHelper.fetchConfig(AppContext.getContext());
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            ParamsObj params = new ParamsObj();
            params.setLast_cusor("9999999999999");
            DiscoverLauncher.fetchData(AppContext.getContext(), "https://api.service.example/fav/getownfavlist",
                    params, new FavoriteListCallback(this));
        }
        handler.postDelayed(new SplashFinishTask(this), SPLASH_DELAY);
    }

    /** Opens the main screen with the launch intent's "mid" (a song to download), and leaves. */
    void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        int mid = getIntent().getIntExtra("mid", -1);
        if (mid != -1) intent.putExtra("mid", mid);
        startActivity(intent);
        finish();
    }

    /** Stores a server favourite in the favourite table and the favourites cache, once. */
    void addFavorite(DiscoverAudioItem item) {
        if (AudioLoader.getInstance().loadFavorites().containsKey(AudioKeyUtils.getFavoriteKey(item))) return; // stored already
        AccountDataFragment.saveFavorite(item);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
