/*
 * Picks the label and the action for opening a downloaded item described by a ProgressInfo. Both
 * branch on the category: an app whose package is installed at or above the recorded version code
 * is launched. Any other app file, and every other category, is handed to FileNameUtils.openFile
 * by path. Video and audio change only the label, to play.
 */
package cn.mellelio.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;

import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.utils.app.InstalledAppCache;
import cn.bralaro.core.utils.app.ApkInstaller;
import cn.bralaro.core.utils.file.FileNameUtils;

import in.xplayer.android.R;

public class FileOpenHelper {

    /*** 打开item 标签*/
    public static int getOpenLabelRes(ProgressInfo progressInfo) {

        // Default label, kept for an empty, null or unknown category and for an app already
        // installed at the needed version.
        int mOpenRes = R.string.item_open;
        String category = progressInfo.category;
        if (!TextUtils.isEmpty(category)) {

            if ("app".equals(category)) {
                if (!isAppInstalled(progressInfo.packageName, progressInfo.versionCode)) {
                    mOpenRes = R.string.messenger_open_apk;
                }
            } else if ("video".equals(category) || "audio".equals(category)) {
                mOpenRes = R.string.item_play;
            }

        }
        return mOpenRes;
    }


    public static void openItem(Activity context, ProgressInfo progressInfo) {

        openFile(context, progressInfo.path, progressInfo.category, progressInfo.size,
                progressInfo.packageName, progressInfo.versionCode);
    }


    public static void openFile(final Activity activity, String path, final String category, long size, String packName,
                                int versionCode) {

        // Nothing happens without a path or an activity, even for an installed app.
        if (TextUtils.isEmpty(path) || activity == null) {
            return;
        }

        if (TextUtils.equals(category, "app")) {

            if (isAppInstalled(packName, versionCode)) {
                ApkInstaller.launchApp(activity, packName);
            } else {

                FileNameUtils.openFile(activity, path);
            }
        } else {

            // the extension is computed but not used
            FileNameUtils.getExtension(path).replace(".", "");

            FileNameUtils.openFile(activity, path);
        }
    }

    /**
     * Shared by the label and the open logic, so both agree on whether an app counts as installed.
     */
    private static boolean isAppInstalled(String pkgName, int appVersionNum) {

        return InstalledAppCache.hasVersionAtLeast(pkgName, appVersionNum);
    }


}
