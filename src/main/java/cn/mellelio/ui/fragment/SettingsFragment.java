/*
 * Builds the general settings screen once in onCreate, keeps the inflated view in rootView and
 * hands that same view back from onCreateView each time the fragment is shown. Checkbox changes
 * and row taps write straight to AppPreferences; a row tap flips the stored flag and then resyncs
 * its checkbox from the stored value. The storage-location dialog fills the parallel arrays
 * storagePaths, storageLabels and storageWritable from the detected volumes and preselects the row
 * whose path equals the saved position. onLocationPicked writes a granted folder's volume path
 * into those arrays and sets storageChanged, which the dialog's Cancel button reads to restore the
 * saved path.
 */
package cn.mellelio.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.bralaro.core.utils.image.cache.DeviceCapabilities;
import cn.mellelio.adapter.OptionListAdapter;
import cn.mellelio.event.FragmentChangeEvent;
import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.DeleteConfirmDialog;
import cn.mellelio.materialdesign.dialog.MaterialDialog;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.Map;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    RelativeLayout playerSettingLayout;
    RelativeLayout cacheLocationLayout;
    RelativeLayout cacheWifiLayout;
    RelativeLayout nomediaLayout;
    RelativeLayout hiddenFileLayout;
    RelativeLayout complainLayout;

    AppCompatCheckBox cacheWifiSwitch;
    AppCompatCheckBox nomediaCheckbox;
    AppCompatCheckBox hiddenFileCheckbox;

    Button logoutButton;

    OptionListAdapter storageAdapter;
    private View rootView;
    /**
     * Stays null until showStorageDialog first runs; onLocationPicked returns early while it is
     * null.
     */
    String[] storagePaths = null;
    /**
     * Index into storagePaths, storageLabels and storageWritable, which always have the same
     * length after showStorageDialog.
     */
    int selectedStorageIndex = 0;
    MaterialDialog storageDialog = null;
    private TextView versionText;
    /**
     * Replaced with a new array of one or two entries each time showStorageDialog runs.
     */
    String[] storageLabels = new String[2];
    boolean[] storageWritable = null;
    /**
     * Reset to false whenever the dialog opens and set to true by onLocationPicked; Cancel only
     * restores the saved path when it is true.
     */
    boolean storageChanged = false;
    /**
     * Counts taps on the version text; only the exact value 3 has an effect, so later taps change
     * nothing.
     */
    private int versionTapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is passed only so the inflater can build layout params; attachToRoot is
        // false, so the view is not added anywhere yet.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings, (ViewGroup) getActivity().findViewById(R.id.container), false);

        versionText = (TextView) rootView.findViewById(R.id.text_version);
        versionText.setText("V" + AppPreferences.getVersionName());
        versionText.setOnClickListener(this);

        playerSettingLayout = (RelativeLayout) rootView.findViewById(R.id.player_setting_layout);
        playerSettingLayout.setOnClickListener(this);
        cacheLocationLayout = (RelativeLayout) rootView.findViewById(R.id.cache_location_layout);
        cacheLocationLayout.setOnClickListener(this);
        cacheWifiLayout = (RelativeLayout) rootView.findViewById(R.id.cache_wifi_layout);
        cacheWifiLayout.setOnClickListener(this);
        complainLayout = (RelativeLayout) rootView.findViewById(R.id.complain_layout);
        complainLayout.setOnClickListener(this);
        nomediaLayout = (RelativeLayout) rootView.findViewById(R.id.nomedia_layout);
        nomediaLayout.setOnClickListener(this);
        hiddenFileLayout = (RelativeLayout) rootView.findViewById(R.id.hidden_file_layout);
        hiddenFileLayout.setOnClickListener(this);

        logoutButton = (Button) rootView.findViewById(R.id.logout_btn);
        logoutButton.setOnClickListener(this);
        cacheWifiSwitch = (AppCompatCheckBox) rootView.findViewById(R.id.cache_wifi_switch);
        // The stored value is set before the listener is attached, so this initial setChecked does
        // not write it back to preferences.
        cacheWifiSwitch.setChecked(AppPreferences.isCacheOnWifi());
        cacheWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setCacheOnWifi(isChecked);
            }
        });

        nomediaCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.nomedia_checkbox);
        nomediaCheckbox.setChecked(AppPreferences.isShowNomediaFile());
        nomediaCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setShowNomediaFile(isChecked);
            }
        });

        hiddenFileCheckbox = (AppCompatCheckBox) rootView.findViewById(R.id.hidden_file_checkbox);
        hiddenFileCheckbox.setChecked(AppPreferences.isShowHiddenFile());
        hiddenFileCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setShowHiddenFile(isChecked);
            }
        });

        // The logout button is shown only for a non-null, unexpired token; this check runs once,
        // when the fragment is created.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            showLogoutButton();
        } else {
            hideLogoutButton();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logout_btn:
                // Clears the SDK login session; this case does not change the button's visibility.
                LoginManager.getInstance().logOut();
                break;
            case R.id.hidden_file_layout:
                // setChecked below also fires the checkbox listener, which stores the same value a
                // second time.
                AppPreferences.setShowHiddenFile(AppPreferences.isShowHiddenFile() ? false : true);
                hiddenFileCheckbox.setChecked(AppPreferences.isShowHiddenFile());
                break;
            case R.id.nomedia_layout:
                AppPreferences.setShowNomediaFile(AppPreferences.isShowNomediaFile() ? false : true);
                nomediaCheckbox.setChecked(AppPreferences.isShowNomediaFile());
                break;
            case R.id.cache_wifi_layout:
                AppPreferences.setCacheOnWifi(AppPreferences.isCacheOnWifi() ? false : true);
                cacheWifiSwitch.setChecked(AppPreferences.isCacheOnWifi());
                break;
            case R.id.player_setting_layout:
                // Posts a FragmentChangeEvent with this code on the default EventBus for any
                // subscriber to act on.
                EventBus.getDefault().post(new FragmentChangeEvent(1048577));
                break;
            case R.id.cache_location_layout:
                showStorageDialog();
                break;
            case R.id.complain_layout:
                // ACTION_SENDTO with a mailto Uri asks an email app to compose to the business
                // address; any exception, such as no app handling the intent, is caught and the
                // tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + getString(R.string.about_for_business_email)));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.text_version:
                versionTapCount++;
                // The third tap enables debug logging and shows build details
                if (versionTapCount == 3) {
                    Logger.enabled = true;
                    // Appends to the text already shown, so the "V" prefix and version name stay
                    // at the front.
                    versionText.setText(versionText.getText() + ",vc:" + AppPreferences.getVersionCode() + "\n(" + AppPreferences.getBuildInfo() + ")\n(" + AppPreferences.getRuntimeInfo() + ")");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reused view must have no parent when returned, so it is removed from the old parent.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void showLogoutButton() {
        logoutButton.setVisibility(View.VISIBLE);
        logoutButton.setEnabled(true);
    }

    public void hideLogoutButton() {
        // INVISIBLE keeps the button's space in the layout, and disabling it stops clicks while
        // hidden.
        logoutButton.setVisibility(View.INVISIBLE);
        logoutButton.setEnabled(false);
    }

    /**
     * Rebuilds the storage choices from scratch on every call, picks the preselected row from the
     * saved position and shows a non-cancelable dialog whose buttons share a one-element index
     * array with the row listener.
     */
    private void showStorageDialog() {

        // Showing a dialog on a finishing activity is skipped.
        if (getActivity().isFinishing()) return;

        storageChanged = false;
        // Maps each volume path to a flag; a true flag is labelled as the SD folder, false as
        // phone storage.
        Map<String, Boolean> sdCardMap = BackgroundTaskManager.getInstance().getStorageVolumes(AppContext.getContext());

        if (sdCardMap != null && sdCardMap.size() > 0) {
            String phoneStorage = "";
            switch (sdCardMap.size()) {
                // With a single volume its path is used as is and marked writable without calling
                // canWriteInPath.
                case 1:
                    for (Map.Entry<String, Boolean> entry : sdCardMap.entrySet()) {
                        phoneStorage = entry.getKey();
                        if (entry.getValue()) {
                            storageLabels = new String[]{getString(R.string.cn_bralaro_core_sd_folder)};
                        } else {
                            storageLabels = new String[]{getString(R.string.cn_bralaro_core_phone_storage)};
                        }
                    }
                    storagePaths = new String[]{phoneStorage};
                    storageWritable = new boolean[]{true};
                    break;
                // With two or more volumes, only the first two entries in the map's iteration
                // order are used.
                default:
                    storagePaths = new String[2];
                    storageLabels = new String[2];
                    storageWritable = new boolean[2];
                    int index = 0;
                    String path;
                    boolean isSD, useFile;
                    for (Map.Entry<String, Boolean> entry : sdCardMap.entrySet()) {
                        if (index > 1) break;
                        path = entry.getKey();
                        isSD = entry.getValue();
                        // Write access is tested on the raw volume path before any path
                        // substitution below.
                        useFile = SdCardFileUtils.canWriteInPath(path);
                        storagePaths[index] = path;
                        if (isSD) {
                            storageLabels[index] = getString(R.string.cn_bralaro_core_sd_folder);
                            if (useFile) {
                                storageWritable[index] = true;
                            } else if (SdCardFileUtils.isLollipopOrAbove()) {
                                storageWritable[index] = false;
                                if (!TextUtils.isEmpty(AppPreferences.getTreeUri())) {
                                    String sdCardStoragePath = SdCardFileUtils.getVolumePathFromUri(Uri.parse(AppPreferences.getTreeUri()));
                                    if (!TextUtils.isEmpty(sdCardStoragePath)) {
                                        storagePaths[index] = sdCardStoragePath;
                                    }
                                } else {
                                    storagePaths[index] = getString(R.string.cn_bralaro_core_sd_card_need_oauth);
                                }
                            } else {
                                // Below Lollipop the app's own files directory on that volume is
                                // used when it exists; otherwise the row is labelled as unusable.
                                if (SdCardFileUtils.getAppFilesDirOnVolume(AppContext.getContext(), path).exists()) {
                                    storagePaths[index] = SdCardFileUtils.getAppFilesDirOnVolume(AppContext.getContext(), path).getAbsolutePath();
                                    storageWritable[index] = true;
                                } else {
                                    storageLabels[index] = getString(R.string.cn_bralaro_core_sd_folder) + " (" + getString(R.string.cannot_use_storage) + ")";
                                    storageWritable[index] = false;
                                }
                            }
                        } else {
                            storageLabels[index] = getString(R.string.cn_bralaro_core_phone_storage);
                            if (useFile) {
                                storageWritable[index] = true;
                            } else {
                                storageLabels[index] = getString(R.string.cn_bralaro_core_phone_storage)+" ("+getString(R.string.cannot_use_storage)+ ")";
                                storageWritable[index] = false;
                            }
                        }
                        index++;
                    }

            }
        } else {
            storagePaths = new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};

            if (!DeviceCapabilities.isExternalStorageRemovable()) {
                storageLabels = new String[]{getString(R.string.cn_bralaro_core_phone_storage)};
            } else {
                storageLabels = new String[]{getString(R.string.cn_bralaro_core_sd_folder)};
            }
            storageWritable = new boolean[]{true};
        }

        // Defaults to the first row when no path matches; e.g. saved "/storage/sdcard1" against
        // paths {"/storage/emulated/0", "/storage/sdcard1"} selects 1.
        selectedStorageIndex = 0;
        String savePosition = AppPreferences.getSavePosition();
        for (int i = 0; i < storagePaths.length; i++) {
            String path = storagePaths[i];
            // equals is called on savePosition, so getSavePosition must not return null; the match
            // is exact and case-sensitive.
            if (savePosition.equals(path)) {
                selectedStorageIndex = i;
                break;
            }
        }

        // A one-element array lets the anonymous callbacks and the row listener share and change
        // the same index, which a captured local int cannot.
        final int[] currentStorageIndex = new int[]{selectedStorageIndex};

        storageAdapter = new OptionListAdapter(selectedStorageIndex, getActivity(), storageLabels, storageWritable, storagePaths);
        // setCancelable(false) means only the OK and Cancel buttons close the dialog.
        storageDialog = new DeleteConfirmDialog(getActivity())
                .setTitle(R.string.settings_storage_location)
                .setTitleColor(R.color.txt_primary)
                .setCancelable(false)
                .setAdapter(storageAdapter, new StorageDirSelectListener(this, currentStorageIndex))
                .setPositiveText(R.string.dlg_ok)
                .setPositiveColor(R.color.colorPrimary)
                .setNegativeText(R.string.dlg_cancel)
                .setNegativeColor(R.color.colorPrimary)
                .setCallback(new ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Saves the picked row (or the granted SD folder) and closes the dialog.
                        new StorageDirConfirmCallback(SettingsFragment.this, currentStorageIndex).onPositive(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        if (storageChanged) {
                            // Undoes a picked folder: the index comes back from the shared array
                            // and that row's path is reset to the saved position.
                            selectedStorageIndex = currentStorageIndex[0];
                            storagePaths[selectedStorageIndex] = AppPreferences.getSavePosition();
                            storageAdapter.setSelectedIndex(selectedStorageIndex);
                            storageAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                })
                .build();

        storageDialog.show();
    }

    /**
     * Resolves the Uri and its root Uri to volume paths and selects the first row equal to either,
     * or still showing the need-authorization text; with no match the previous
     * selectedStorageIndex is overwritten. Example: rows {"/storage/emulated/0",
     * need-authorization text} and a picked SD folder select row 1.
     */
    public void onLocationPicked(final Uri uri) {
        String newPath = SdCardFileUtils.getVolumePathFromUri(uri);
        // Nothing changes when the Uri has no volume path or the dialog has never been built.
        if (TextUtils.isEmpty(newPath) || storagePaths == null)
            return;
        String backupPath = SdCardFileUtils.getVolumePathFromUri(SdCardFileUtils.getRootUri(uri));
        for (int i = 0; i < storagePaths.length; i++) {
            String path = storagePaths[i];
            if (path.equals(newPath) || path.equals(backupPath) || path.equalsIgnoreCase(getString(R.string.cn_bralaro_core_sd_card_need_oauth))) {
                selectedStorageIndex = i;
                break;
            }
        }
        // Marks the change so Cancel in the open dialog can restore the saved path.
        storageChanged = true;
        storagePaths[selectedStorageIndex] = newPath;
        storageAdapter.setSelectedIndex(selectedStorageIndex);
        storageAdapter.notifyDataSetChanged();
    }

}
