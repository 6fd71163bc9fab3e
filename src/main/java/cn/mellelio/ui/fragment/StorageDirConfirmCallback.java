/*
 * On confirmation of the storage dialog, sets the download folder either from the saved tree URI
 * or from the chosen path. selectedIndex is the one-element array that StorageDirSelectListener
 * fills on each pick.
 */
package cn.mellelio.ui.fragment;

import android.net.Uri;
import android.text.TextUtils;

import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;

import in.xplayer.android.R;

class StorageDirConfirmCallback extends ButtonCallback {

    StorageDirConfirmCallback(SettingsFragment fragment, int[] selectedIndex) {
        this.fragment = fragment;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // On Lollipop and above, after a storage change or with the storage flag set, the saved
        // tree URI is used instead of a path.
        if (SdCardFileUtils.isLollipopOrAbove() &&
                (fragment.storageChanged || AppPreferences.isStorageFlag())) {
            String str = AppPreferences.getTreeUri();
            // With no saved tree URI, the storage setting is left unchanged.
            if (TextUtils.isEmpty(str)) {
                return;
            }

            Uri uri = Uri.parse(str);
            if (uri != null) {
                BackgroundTaskManager.getInstance().
                        setStorageDir(null, uri, true);
            }
        } else {
            // If the chosen path can't be written, the first path that differs from it is applied
            // and the user is warned.
            if (!SdCardFileUtils.canWriteInPath(
                    fragment.storagePaths[selectedIndex[0]])) {
                // fall back to the first other storage path
                for (String path : fragment.storagePaths) {
                    if (!path.equals(fragment.storagePaths[selectedIndex[0]])) {
                        BackgroundTaskManager.getInstance().
                                setStorageDir(path, null, false);
                        break;
                    }
                }

                ToastUtils.show(R.string.storage_un_write);
                return;
            }
            BackgroundTaskManager.getInstance().
                    setStorageDir(fragment.storagePaths[selectedIndex[0]], null, false);
        }

        return;
    }

    final int[] selectedIndex;
    final SettingsFragment fragment;
}
