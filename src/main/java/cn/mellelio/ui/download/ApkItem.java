/*
 * APK entry that extends BaseItem's transfer record. Its FileInfo helper is keyed by itemKey with
 * type "apk", and fillTransferInfo adds the item key, the item type and an .apk suffix to the
 * record.
 */
package cn.mellelio.ui.download;

import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.progress.ProgressInfo;

public class ApkItem extends BaseItem {

    public String itemKey = "-1";
    public int itemType = 0;

    public String title = "";
    public String path2 = "";
    public int sizeKind = 0;
    public int statusCode = 0;
    public int flags = 0;
    public int state = 0;

    public long modifiedTime = 0;

    public String label = "";

    public ApkItem() {
    }

    public FileInfo getApkHelper() {
        if (helper == null) {
            helper = new FileInfo(itemKey, "apk");
        }
        helper.setPath(itemKey);
        return helper;
    }

    @Override
    public ProgressInfo fillTransferInfo(ConnectRequestInfo connectRequestInfo, ProgressInfo progressInfo, String failedStatus) {
        progressInfo = super.fillTransferInfo(connectRequestInfo, progressInfo, failedStatus);
        progressInfo.itemKey = itemKey;
        progressInfo.itemType = itemType;
        // This runs after super has set fileName from getFileName, so a displayName of "Notes" is
        // recorded as "Notes.apk".
        progressInfo.fileName += ".apk";
        return progressInfo;
    }
}
