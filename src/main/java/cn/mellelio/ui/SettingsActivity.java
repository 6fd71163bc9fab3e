package cn.mellelio.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.BaseActivity;
import cn.mellelio.event.FragmentChangeEvent;
import cn.mellelio.ui.fragment.SettingsFragment;
import cn.mellelio.ui.fragment.SettingsPlayerFragment;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

/**
 * Settings screen, opened from the Account tab. Holds SettingsFragment in R.id.container and
 * swaps in SettingsPlayerFragment on FragmentChangeEvent(1048577); back returns to the list. It
 * receives the SD-card folder grant (request 42 of AppHelper.openDocumentTree), saves it as the
 * storage folder and shows it in the storage dialog, and keeps the logout button in step with the
 * Facebook token.
 */
public class SettingsActivity extends BaseActivity {
    static final int PLAYER_SETTINGS = 1048577;
    static final int OPEN_DOCUMENT_TREE = 42;

    SettingsFragment settingsFragment;
    private SettingsAccessTokenTracker tokenTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        toolbar.setTitle(R.string.title_activity_settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        settingsFragment = new SettingsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, settingsFragment).commit();
        tokenTracker = new SettingsAccessTokenTracker(this);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(FragmentChangeEvent event) {
        if (event.getCurrrentFragmentId() == PLAYER_SETTINGS) {
            getSupportActionBar().setTitle(R.string.title_player_activity_settings);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsPlayerFragment())
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getSupportActionBar().setTitle(R.string.title_activity_settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != OPEN_DOCUMENT_TREE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri treeUri = data.getData();
        if (Build.VERSION.SDK_INT >= 19) {
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        BackgroundTaskManager.getInstance().setStorageDir(null, treeUri, true);
        settingsFragment.onLocationPicked(treeUri);
    }

    @Override
    protected void onDestroy() {
        tokenTracker.stopTracking();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
