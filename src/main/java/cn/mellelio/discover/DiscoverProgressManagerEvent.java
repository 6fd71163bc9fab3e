/*
 * Defines the progress events that DownloadManager posts on the EventBus. A type byte picks the
 * kind, and added and progress events also carry the count of unfinished items; instances are
 * built only through the static factories.
 */
package cn.mellelio.discover;

public class DiscoverProgressManagerEvent {

    public static final byte TASK_ADDED = 0;
    public static final byte ALL_TASK_FINISHED = 1;
    public static final byte PROGRESS_UPDATED = 2;

    public static final byte TASK_CLEARD = 3;

    private String taskId = "";

    private byte type;
    /**
     * Stays at zero for ALL_TASK_FINISHED and TASK_CLEARD events.
     */
    private int unfinishedTasks;

    private DiscoverProgressManagerEvent(byte type) {
        this.type = type;
    }

    private DiscoverProgressManagerEvent(byte type,int unfinishedTasks) {
        this.type = type;
        this.unfinishedTasks = unfinishedTasks;
    }

    public static DiscoverProgressManagerEvent createAllTaskFinishedEvent() {
        return new DiscoverProgressManagerEvent(ALL_TASK_FINISHED);
    }

    public static DiscoverProgressManagerEvent createProgressUpdateEvent(int unfinishedTasks) {
        DiscoverProgressManagerEvent event = new DiscoverProgressManagerEvent(PROGRESS_UPDATED);
        event.unfinishedTasks = unfinishedTasks;
        return event;
    }

    /**
     * The no-argument overload builds a TASK_CLEARD event with no count; clearAll posts it after
     * emptying the item map.
     */
    public static DiscoverProgressManagerEvent createTaskAddedEvent(){
        return new DiscoverProgressManagerEvent(TASK_CLEARD);
    }

    public static DiscoverProgressManagerEvent createTaskAddedEvent(int unfinishedTasks) {
        return new DiscoverProgressManagerEvent(TASK_ADDED,unfinishedTasks);
    }

    public String getTaskId() {
        return taskId;
    }

    public byte getType() {
        return type;
    }

    public int getUnfinishedTasks() {
        return unfinishedTasks;
    }

}
