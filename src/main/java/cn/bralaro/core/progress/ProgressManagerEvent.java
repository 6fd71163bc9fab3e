package cn.bralaro.core.progress;

/**
 * What ProgressManager posts. Type codes as DiscoverProgressManagerEvent: 0 tasks added, 1 all
 * finished (average speed), 2 progress (moving average speed), 3 cleared. Speeds in bytes/s.
 */
public class ProgressManagerEvent {

    public static final int TASK_ADDED = 0;
    public static final int ALL_TASK_FINISHED = 1;
    public static final int PROGRESS_UPDATED = 2;
    public static final int TASK_CLEARED = 3;

    private final int type;
    private final int unfinishedTasks;
    private final float speed;
    private final long transferedBytes;
    boolean friendsAppDownload;

    ProgressManagerEvent(int type, int unfinishedTasks, float speed, long transferedBytes) {
        this.type = type;
        this.unfinishedTasks = unfinishedTasks;
        this.speed = speed;
        this.transferedBytes = transferedBytes;
    }

    public int getType() {
        return type;
    }

    public int getUnfinishedTasks() {
        return unfinishedTasks;
    }

    public float getMovingAverageSpeed() {
        return speed;
    }

    public float getAverageSpeed() {
        return speed;
    }

    public long getTransferedBytes() {
        return transferedBytes;
    }

    /** True when the added tasks are all downloads of this app by a friend (transferType 1). */
    public boolean isFriendsAppDownload() {
        return friendsAppDownload;
    }
}
