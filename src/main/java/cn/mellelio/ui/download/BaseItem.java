/*
 * Common base for list items that can be turned into transfer records. It holds the name, path,
 * size and display name, and fillTransferInfo writes them into a fresh ProgressInfo. It also
 * offers the shared helper field that subclasses fill lazily with a FileInfo. Subclasses call
 * super.fillTransferInfo first and then overwrite or extend the fields they own.
 */
package cn.mellelio.ui.download;

import android.os.Build;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.utils.DateFormatUtils;
import cn.bralaro.core.utils.IdUtils;
import cn.bralaro.core.utils.app.ApkInstaller;

public abstract class BaseItem {
    /**
     * One FileInfo per item. Subclasses with several helper getters share it, so whichever getter
     * runs first fixes its type, and later calls only reset the path.
     */
    protected FileInfo helper;
    public String name = "";

    private String path = "";
    public long size = 0;
    public String displayName = "";

    public String subtitle;
    public String mimeType = "";
    public long timestamp = 0L;

    public boolean selected;

    /**
     * Fills the given progressInfo, which must not be null, in place and returns that same object.
     * The record gets zeroed counters, finished set to false, a new session id, the current time
     * and this device's details.
     */
    public ProgressInfo fillTransferInfo(ConnectRequestInfo connectRequestInfo, ProgressInfo progressInfo, String failedStatus) {
        progressInfo.id = -1;
        // createDate and createTime come from two separate clock reads, so they may differ
        // slightly.
        progressInfo.createDate = DateFormatUtils.formatDate(System.currentTimeMillis(), DateFormatUtils.DATE_PATTERN);
        progressInfo.createTime = System.currentTimeMillis();
        progressInfo.category = getName();
        progressInfo.path = getPath();
        progressInfo.direction = 1;

        progressInfo.size = getSize();

        // getFileName can be overridden; the version here returns resolveFileName.
        progressInfo.fileName = getFileName();
        progressInfo.failedStatus = failedStatus;

        progressInfo.finished = false;
        progressInfo.totalBytes = 0;
        progressInfo.transferredBytes = 0;

        progressInfo.packageName = AppContext.getInstance().getPackageName();
        progressInfo.flags = 0;

        progressInfo.sessionId = IdUtils.generateId();

        progressInfo.brand = Build.BRAND;
        progressInfo.model = Build.MODEL;
        progressInfo.version = ApkInstaller.getVersion(AppContext.getInstance());
        progressInfo.initChannel = AppPreferences.initChannel();
        progressInfo.currentChannel = AppPreferences.getCurrentChannel();

        // Without a connection request, the status is 101 and the peer fields keep whatever the
        // caller's object already held. With one, the status is 0 and the peer's imei, nickname
        // and ip are copied in.
        if (connectRequestInfo == null) {
            progressInfo.setStatus(101);
        } else {
            progressInfo.setStatus(0);
            progressInfo.imei = connectRequestInfo.getImei();
            progressInfo.nickname = connectRequestInfo.getNickname();
            progressInfo.ip = connectRequestInfo.getIp();
        }
        return progressInfo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * With an empty displayName, path "/sdcard/a/b.mp3" gives "b.mp3". A path without a slash is
     * returned whole, and one ending in a slash gives "". path must not be null when displayName
     * is empty.
     */
    public String resolveFileName() {
        if (TextUtils.isEmpty(this.displayName)) {
            int index = this.path.lastIndexOf("/");
            return index >= 0 ? this.path.substring(index + 1) : this.path;
        } else {
            return this.displayName;
        }
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getFileName() {
        return resolveFileName();
    }
}
