package cn.bralaro.core.progress;

/**
 * One file of a phone-to-phone transfer, sent (direction 1) or received (direction 0). Status: 0
 * waiting, 1 running, 2 done, 3 failed, 4 paused, 101 waiting for a peer. A task with code -100
 * stops the EventDispatchThread.
 */
public class ProgressInfo implements Comparable<ProgressInfo> {

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    /** Key prefix of files that come from a computer rather than a phone. */
    public static final String PC_TAG = "PC";

    /** Row id in the history table once the transfer is done. */
    public long id = -1;
    public String taskId = "";
    public String sessionId;
    public long code;
    public String createDate;
    public long createTime;
    public String category;
    public String path;
    public String fileName;
    public String mimeType;
    public String type;
    public long size;
    public long totalBytes;
    public long transferredBytes;
    /** Percent done, 0 to 100. */
    public float progress;
    public int direction;
    public boolean finished;
    public String failedStatus;
    public int flags;
    public int errorCode;
    public int completeType;
    public int transferType;
    public boolean silent;
    /** Group header (string resource) and group order, from direction and category. */
    public int titleRes;
    public int typeCode;
    public String packageName;
    public int versionCode;
    public String brand;
    public String model;
    public String version;
    public String initChannel;
    public String currentChannel;
    public String imei;
    public String nickname;
    public String ip;
    public String itemKey;
    public int itemType;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Groups together (by typeCode), oldest first inside a group. */
    @Override
    public int compareTo(ProgressInfo other) {
        if (typeCode != other.typeCode) return typeCode < other.typeCode ? -1 : 1;
        return createTime < other.createTime ? -1 : createTime == other.createTime ? 0 : 1;
    }
}
