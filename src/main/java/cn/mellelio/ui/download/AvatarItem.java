/*
 * Transfer history entry rebuilt from a ProgressInfo record. fromProgress copies the record's
 * fields into a new item, and fillTransferInfo writes tag and sourceType back as itemKey and
 * itemType. Two separately cached FileInfo helpers serve the file itself and its photo.
 * getFileHelper refreshes its path on every call, while getPhotoHelper picks its key and type once
 * and then keeps them.
 */
package cn.mellelio.ui.download;

import android.text.TextUtils;

import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressInfo;

public class AvatarItem extends BaseItem  {
    public int kind;
    public String avatarSource;
    /**
     * Kept apart from the inherited helper, so the file lookup and the photo lookup never replace
     * each other.
     */
    private FileInfo photoHelper;

    /** When the transfer started and ended (ms): the history row shows the time it took. */
    public long endTime;
    public long startTime;

    public String tag;
    public int sourceType;

    public long fileSize;
    public String uniqueId;
    public String deviceName;

    public String taskId;

    public AvatarItem() {
    }

    /**
     * BaseItem.fillTransferInfo sets direction to 1. A record made there and not changed since
     * therefore gives kind 1, which makes getPhotoHelper use this device's id.
     */
    public static AvatarItem fromProgress(ProgressInfo progressInfo) {
        AvatarItem avatarItem = new AvatarItem();
        avatarItem.name = progressInfo.category;
        avatarItem.setPath(progressInfo.path);
        avatarItem.size = progressInfo.size;
        avatarItem.displayName = progressInfo.fileName;
        avatarItem.timestamp = progressInfo.createTime;
        avatarItem.tag = progressInfo.itemKey;
        avatarItem.sourceType = progressInfo.itemType;
        avatarItem.fileSize = progressInfo.id;
        avatarItem.kind = progressInfo.direction;
        avatarItem.deviceName = progressInfo.createDate;
        avatarItem.uniqueId = progressInfo.nickname;
        avatarItem.avatarSource = progressInfo.imei;
        avatarItem.startTime = progressInfo.createTime;
        // endTime is the moment of this call, not a time read from the record.
        avatarItem.endTime = System.currentTimeMillis();
        avatarItem.taskId = progressInfo.taskId;
        return avatarItem;
    }

    public FileInfo getFileHelper() {
        if (helper == null) {
            // The folder type is chosen only when the helper is first created, so a later change
            // to name does not change it. TextUtils.equals also accepts a null name.
            if (TextUtils.equals(name, "folder")) {
                helper = new FileInfo(getPath(), "folder");
            } else {
                helper = new FileInfo(getPath());
            }
        }
        helper.setPath(getPath());
        return helper;
    }

    public FileInfo getPhotoHelper() {
        if (photoHelper == null) {
            String key;
            String type;
            // Any nonzero kind shows this device's avatar; only kind 0 looks at avatarSource.
            if (kind != 0) {
                type = "avatar";
                key = AppPreferences.getDeviceId();
            } else {
                key = this.avatarSource;
                if ("Discover20160831112755".equals(key)) {
                    type = "discover_photo";
                } else if ((key != null && key.startsWith("PC")) || ProgressInfo.PC_TAG.equals(key)) {
                    type = "history_pc_photo";
                } else {
                    type = "avatar";
                }
            }
            photoHelper = FileInfo.create(key, type);
        }
        return photoHelper;
    }

    @Override
    public ProgressInfo fillTransferInfo(ConnectRequestInfo connectRequestInfo, ProgressInfo progressInfo, String failedStatus) {
        progressInfo = super.fillTransferInfo(connectRequestInfo, progressInfo, failedStatus);
        progressInfo.itemKey = tag;
        progressInfo.itemType = sourceType;
        return progressInfo;
    }
}
