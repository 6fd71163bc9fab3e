/*
 * Keeps the transfer tasks in insertion order, keyed by taskId, and turns progress reports into
 * events. addAll registers tasks, assigns their group codes, resets the speed baseline when
 * nothing is unfinished, and starts the dispatch thread on first use. update only queues a report;
 * take and dispatch consume the queue, copying each report onto its stored task under the lock.
 * Events and the history insert happen outside the lock. The speed baseline fields are shared
 * between addAll and postTotals.
 */
package cn.bralaro.core.progress;

import android.content.ContentValues;
import android.os.SystemClock;

import cn.bralaro.core.provider.EventDispatchThread;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.utils.StringDecoder;
import de.greenrobot.event.EventBus;
import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The phone-to-phone transfer tasks. The transfer code reports progress with update(); an
 * EventDispatchThread applies the reports in order, posts FileInformationEvent and
 * ProgressManagerEvent, and writes each finished transfer to the history table.
 */
public class ProgressManager {

    /**
     * Index i into these arrays comes from this list; a category not found leaves i at 4, which
     * picks the fifth, "other", title.
     */
    private static final String[] CATEGORIES = {"app", "image", "audio", "video"};
    private static final int[] SEND_TITLES = {R.string.cn_bralaro_core_history_progress_item_title_send_app,
            R.string.cn_bralaro_core_history_progress_item_title_send_image, R.string.cn_bralaro_core_history_progress_item_title_send_audio,
            R.string.cn_bralaro_core_history_progress_item_title_send_video, R.string.cn_bralaro_core_history_progress_item_title_send_other};
    private static final int[] RECEIVE_TITLES = {R.string.cn_bralaro_core_history_progress_item_title_receive_app,
            R.string.cn_bralaro_core_history_progress_item_title_receive_image, R.string.cn_bralaro_core_history_progress_item_title_receive_audio,
            R.string.cn_bralaro_core_history_progress_item_title_receive_video, R.string.cn_bralaro_core_history_progress_item_title_receive_other};
    private static ProgressManager instance;

    /**
     * Re-adding a taskId replaces the stored task but keeps its original position in the map.
     */
    private final LinkedHashMap<String, ProgressInfo> tasks = new LinkedHashMap<String, ProgressInfo>();
    private final LinkedBlockingQueue<ProgressInfo> queue = new LinkedBlockingQueue<ProgressInfo>();
    private EventDispatchThread thread;
    private boolean notifying = true;
    /**
     * startTime and startBytes anchor the whole-batch average; lastTick and lastBytes anchor the
     * once-a-second speed.
     */
    private long startTime, startBytes, lastTick, lastBytes;

    public static synchronized ProgressManager getInstance() {
        if (instance == null) instance = new ProgressManager();
        return instance;
    }

    public synchronized List<ProgressInfo> getTasks() {
        // Copies the list so callers can iterate without the lock; the ProgressInfo objects
        // themselves are still the live tasks.
        return new ArrayList<ProgressInfo>(tasks.values());
    }

    public void addAll(ProgressInfo... infos) {
        ProgressManagerEvent event;
        synchronized (this) {
            // The baseline is reset only when every task is done or failed; it subtracts the bytes
            // of already finished tasks.
            if (countUnfinished() == 0) {
                startTime = lastTick = SystemClock.elapsedRealtime();
                startBytes = lastBytes = totalBytes();
            }
            // Stays true only for a non-empty batch in which every task has transferType 1.
            boolean friendsApp = infos.length > 0;
            for (ProgressInfo info : infos) {
                int i = 0;
                while (i < CATEGORIES.length && !CATEGORIES[i].equals(info.category)) i++;
                // For example, a sent "image" gets 21 and a received unknown category gets 14, so
                // received groups sort before sent ones.
                info.typeCode = (info.direction == 1 ? 20 : 10) + i;
                info.titleRes = (info.direction == 1 ? SEND_TITLES : RECEIVE_TITLES)[i];
                friendsApp &= info.transferType == 1;
                tasks.put(info.taskId, info);
            }
            event = new ProgressManagerEvent(ProgressManagerEvent.TASK_ADDED, countUnfinished(), 0, totalBytes());
            event.friendsAppDownload = friendsApp;
            // Started once; release sets thread back to null so a later addAll starts a new one.
            if (thread == null) {
                thread = new EventDispatchThread(this);
                thread.start();
            }
        }
        EventBus.getDefault().post(event);
    }

    /** Reports a task's new status and byte count; applied on the dispatch thread. */
    public void update(String taskId, int status, long transferredBytes, int errorCode) {
        // A fresh object carrying only these four fields; the queue is unbounded, so offer does
        // not block.
        ProgressInfo report = new ProgressInfo();
        report.taskId = taskId;
        report.setStatus(status);
        report.transferredBytes = transferredBytes;
        report.errorCode = errorCode;
        queue.offer(report);
    }

    /** Next report, waiting for one; null when the thread is interrupted. */
    public ProgressInfo take() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            // A null report makes dispatch return at once.
            return null;
        }
    }

    public void dispatch(ProgressInfo report) {
        ProgressInfo task;
        synchronized (this) {
            // Reports for unknown taskIds, for example after clearTasks, are dropped.
            task = report == null ? null : tasks.get(report.taskId);
        }
        if (task == null) return;
        boolean changed;
        boolean done;
        synchronized (this) {
            // Compared before the status is overwritten.
            changed = task.getStatus() != report.getStatus();
            task.setStatus(report.getStatus());
            task.transferredBytes = report.transferredBytes;
            task.errorCode = report.errorCode;
            // Size 200 and 50 bytes transferred give 25; when size is 0 or less the previous
            // progress is kept.
            if (task.size > 0) task.progress = task.transferredBytes * 100f / task.size;
            // Only the transition into status 2 counts, so a repeated done report does not insert
            // a second history row.
            done = changed && task.getStatus() == 2;
            if (done) {
                task.finished = true;
                task.totalBytes = task.transferredBytes;
            }
        }
        if (done) {
            // Runs outside the lock; a failed insert leaves id at -1.
            task.id = FavoriteDatabase.getInstance().insert(historyRow(task));
        }
        // Status changes are always posted; byte-only reports are posted only while notifying.
        if (changed || notifying) EventBus.getDefault().post(new FileInformationEvent(task, changed));
        postTotals(changed);
    }

    private void postTotals(boolean statusChanged) {
        ProgressManagerEvent event = null;
        synchronized (this) {
            long now = SystemClock.elapsedRealtime(), bytes = totalBytes();
            int unfinished = countUnfinished();
            // 3,000,000 bytes since startTime over 1500 ms gives 2,000,000 bytes/s; Math.max keeps
            // the divisor at least 1.
            if (unfinished == 0 && statusChanged) {
                event = new ProgressManagerEvent(ProgressManagerEvent.ALL_TASK_FINISHED, 0,
                        (bytes - startBytes) * 1000f / Math.max(1, now - startTime), bytes);
            } else if (notifying && now - lastTick >= 1000) {
                event = new ProgressManagerEvent(ProgressManagerEvent.PROGRESS_UPDATED, unfinished,
                        (bytes - lastBytes) * 1000f / (now - lastTick), bytes);
                lastTick = now;
                lastBytes = bytes;
            }
        }
        if (event != null) EventBus.getDefault().post(event);
    }

    private static ContentValues historyRow(ProgressInfo t) {
        ContentValues v = new ContentValues();
        // None of these keys is _key, _key_m or favorite, so FavoriteDatabase stores the row in
        // history.
        v.put("p2_t1", StringDecoder.encode(t.path));
        v.put("t1_t2", StringDecoder.encode(t.fileName));
        v.put("c1_g4", t.category);
        v.put("t1_s1", t.size);
        v.put("n3_a4", StringDecoder.encode(t.nickname));
        v.put("d3_m2", t.createTime);
        v.put("d3", t.direction);
        v.put("s3_t2", t.getStatus());
        // itemType 3 and itemKey "abc" give "(3){abc}".
        v.put("v2_c1", "(" + t.itemType + "){" + t.itemKey + "}");
        v.put("d1_id3", t.imei);
        v.put("d1_c2", System.currentTimeMillis()); // the end time, read back by HistoryLoader
        v.put("d1_l8", 0);
        return v;
    }

    private int countUnfinished() {
        int n = 0;
        for (ProgressInfo info : tasks.values()) {
            // Done (2) and failed (3) are finished; waiting, running, paused and 101 count as
            // unfinished.
            if (info.getStatus() != 2 && info.getStatus() != 3) n++;
        }
        return n;
    }

    private long totalBytes() {
        long n = 0;
        // Includes the bytes of finished tasks.
        for (ProgressInfo info : tasks.values()) n += info.transferredBytes;
        return n;
    }

    public void clearTasks() {
        synchronized (this) {
            tasks.clear();
        }
        EventBus.getDefault().post(new ProgressManagerEvent(ProgressManagerEvent.TASK_CLEARED, 0, 0, 0));
    }

    /** A peer came or went: waiting tasks switch between "lining up" (0) and "to be sent" (101). */
    public void setConnected(boolean connected) {
        List<ProgressInfo> changed = new ArrayList<ProgressInfo>();
        synchronized (this) {
            for (ProgressInfo info : tasks.values()) {
                // On connect, 101 becomes 0; on disconnect, 0 becomes 101; other statuses are left
                // alone.
                if (info.getStatus() == (connected ? 101 : 0)) {
                    info.setStatus(connected ? 0 : 101);
                    changed.add(info);
                }
            }
        }
        for (ProgressInfo info : changed) EventBus.getDefault().post(new FileInformationEvent(info, true));
    }

    /** Byte-count events (not status changes) are posted only between startNotify and stopNotify. */
    public void startNotify() {
        notifying = true;
    }

    public void stopNotify() {
        notifying = false;
    }

    /** Stops the dispatch thread and forgets the tasks (app exit). */
    public synchronized void release() {
        if (thread != null) {
            ProgressInfo stop = new ProgressInfo();
            // The -100 code is the marker that ends the dispatch thread.
            stop.code = -100L;
            queue.offer(stop);
            thread = null;
        }
        // Unlike clearTasks, this posts no TASK_CLEARED event.
        tasks.clear();
    }
}
