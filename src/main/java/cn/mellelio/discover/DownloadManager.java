/*
 * Holds the one shared registry of download items and the queue the worker thread takes from, and
 * turns changes into EventBus events. Adding items puts them in both the map and the queue, starts
 * a progress timer while unfinished items exist, and starts the worker. The worker reports bytes,
 * paths, errors and completion back through the synchronized methods, and cancel, finish and
 * remove drop an item from both collections.
 */
package cn.mellelio.discover;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.mellelio.ui.download.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Manage the download process.
 */
public class DownloadManager {
    /**
     * Null whenever no timer runs; cancelTimer resets it to null so a later add creates a fresh
     * one, since a cancelled java.util.Timer cannot take new tasks.
     */
    private Timer timer = null;

    private int progressFragmentCount = 0;

    /**
     * DownloadLoop blocks on take from this queue; cancel, finish and remove also take items out
     * of it, so a cancelled item still waiting is not handed to the worker.
     */
    private LinkedBlockingQueue<DiscoverAudioItem> taskQueue = new LinkedBlockingQueue<DiscoverAudioItem>();

    /**
     * Insertion order is kept, so getItems lists items in the order they were added. Finished and
     * cancelled items are removed. The worker, the timer and the UI all use it: every method that
     * touches it is synchronized.
     */
    private LinkedHashMap<String, DiscoverAudioItem> itemsById = new LinkedHashMap<String, DiscoverAudioItem>();

    private static DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Called with the lock held; it starts a timer only if none exists and some item's status is
     * not 2, firing at once and then every 200 ms.
     */
    private void ensureTimer() {
        if (timer == null && countUnfinished() > 0) {
            timer = new Timer("ProgressManagerTimer");
            timer.scheduleAtFixedRate(new ProgressTask(this), 0, 200);
        }
    }

    /**
     * Runs on the timer thread. Exceptions are logged here so none escapes into the Timer, which
     * would stop its thread. At zero the timer is cancelled, so all-finished is posted once per
     * timer.
     */
    final synchronized void updateProgress() {
        try {
            int unfinishedTasks = countUnfinished();
            if (unfinishedTasks == 0) {
                cancelTimer();
                EventBus.getDefault().post(DiscoverProgressManagerEvent.createAllTaskFinishedEvent());
            } else {
                EventBus.getDefault().post(DiscoverProgressManagerEvent.createProgressUpdateEvent(unfinishedTasks));
            }
        } catch (Exception e) {
            Logger.exception("DiscoverProgressManager", "timer---updateProgress exception", e);
        }
    }


    private void cancelTimer() {

        if (timer != null) {
            Logger.debug("DiscoverProgressManager", "timer------cancel:"
                    + System.identityHashCode(timer));
            timer.cancel();
            timer = null;
        }
    }


    public synchronized DiscoverAudioItem getItem(String itemId) {
        return itemsById.get(itemId);
    }

    public synchronized void removeItem(DiscoverAudioItem item) {
        removeFromQueue(item);
        itemsById.remove(item.tag);
    }

    /**
     * 设置错误码
     */
    public synchronized void setErrorCode(String itemId, int code) {
        DiscoverAudioItem downloadTaskItem = itemsById.get(itemId);
        if (downloadTaskItem != null) {
            // Rating holds the error code, such as -202 for an unexpected exception or -201 for
            // lack of space; unknown ids are ignored, so a late report for a removed item changes
            // nothing.
            downloadTaskItem.rating = code;
            downloadTaskItem.stoppedAt = System.currentTimeMillis();
            downloadTaskItem.updateStatus(3);
        }
    }

    public synchronized void updateDownloadedBytes(String itemId, long downloaded) {
        DiscoverAudioItem downloadTaskItem = itemsById.get(itemId);
        if (downloadTaskItem != null) {
            downloadTaskItem.position = downloaded;
            // A percentage, e.g. 512 of 2048 bytes gives 25.0; if bytes is 0, the float division
            // yields Infinity or NaN rather than throwing.
            downloadTaskItem.playRatio = downloadTaskItem.position * 100.0f / downloadTaskItem.bytes;
            EventBus.getDefault().post(new DiscoverAudioItemEvent(downloadTaskItem, false));
        }
    }

    public synchronized void setItemFilePath(String itemId, String filePath) {
        DiscoverAudioItem downloadTaskItem = itemsById.get(itemId);
        if (downloadTaskItem != null) {
            downloadTaskItem.filePath = filePath;
        }
    }

    /**
     * Items are keyed by tag, so re-adding a tag replaces the map entry but enqueues the new
     * object again. The added event carries the count after insertion.
     */
    public synchronized void addItems(DiscoverAudioItem... items) {
        for (DiscoverAudioItem DiscoverAudioItem : items) {
            itemsById.put(DiscoverAudioItem.tag, DiscoverAudioItem);
            taskQueue.add(DiscoverAudioItem);
        }
        ensureTimer();
        EventBus.getDefault().post(
                DiscoverProgressManagerEvent.createTaskAddedEvent(countUnfinished()));
        DownloadWorker.startDownloadThread();
    }

    public synchronized void onProgressFragmentShown() {
        progressFragmentCount++;
        Logger.debug("DiscoverProgressManager", "one method progressFragmentShow progressFragmentShow = " + progressFragmentCount);
        ensureTimer();
    }

    /**
     * startedAt is stamped only while it is still 0, so a retried item keeps its first start time.
     */
    public synchronized void startTotalCalculator(String itemId) {
        DiscoverAudioItem downloadTaskItem = itemsById.get(itemId);
        if (downloadTaskItem != null) {
            downloadTaskItem.startPlaying();
            if (downloadTaskItem.startedAt == 0) {
                downloadTaskItem.startedAt = System.currentTimeMillis();
            }
            Logger.debug("DiscoverProgressManager", "totalCaculator start");
        }
    }

    public void removeFromQueue(DiscoverAudioItem... items) {

        for (DiscoverAudioItem item : items) {
            taskQueue.remove(item);
        }
    }


    public void onProgressFragmentHidden() {
        // Clamped so an unmatched hide cannot go below zero.
        progressFragmentCount = progressFragmentCount > 0 ? progressFragmentCount - 1 : 0;
        Logger.debug("DiscoverProgressManager", "one method progressFragmentHide progressFragmentShow = " + progressFragmentCount);
    }

    /**
     * The scanned flag makes a running worker leave its read loop after the current buffer, and
     * status -1 is checked by both fetch paths before reading. With the item gone from the map,
     * later progress or error reports for it are ignored.
     */
    public synchronized void cancelItem(String itemId) {
        DiscoverAudioItem taskItem = itemsById.get(itemId);
        if (taskItem != null) {
            taskItem.setScanned(true);
            taskItem.setStatus(-1);
            removeFromQueue(taskItem);
            // the partial file the worker writes (filePath names the final file until the worker starts)
            SdCardFileUtils.deleteFile(BackgroundTaskManager.getInstance().getSavePath(taskItem.name,
                    FileNames.getTempFileName(taskItem.songName, taskItem.urlMd5)), true);
            itemsById.remove(taskItem.tag);
            EventBus.getDefault().post(new DiscoverAudioItemEvent(taskItem, true));
        }
    }

    public LinkedBlockingQueue<DiscoverAudioItem> getTaskQueue() {
        return taskQueue;
    }

    /**
     * Status 2 is the only status countUnfinished skips.
     */
    public synchronized void finishItem(String itemId) {
        DiscoverAudioItem item = itemsById.get(itemId);
        if (item != null) {
            item.stoppedAt = System.currentTimeMillis();
            item.updateStatus(2);
            removeFromQueue(item);
            itemsById.remove(item.tag);
        }
    }

    /**
     * Counts every item whose status is not 2, including failed and not-started ones; an empty map
     * gives 0.
     */
    public synchronized int countUnfinished() {

        int counter = 0;
        for (DiscoverAudioItem item : itemsById.values()) {
            if (item.getStatus() != 2) {
                counter++;
            }
        }

        return counter;
    }

    /**
     * Returns a new list in insertion order, so callers can iterate it without the lock.
     */
    public synchronized List<DiscoverAudioItem> getItems() {
        Set<String> keys = itemsById.keySet();
        List<DiscoverAudioItem> items = new ArrayList<>();
        for (String key : keys) {
            items.add(itemsById.get(key));
        }
        return items;
    }

    public synchronized void clearIfFinished() {
        if (countUnfinished() <= 0 && itemsById.size() != 0) {
            clearAll();
        }
    }

    public synchronized void clearAll() {
        Logger.debug("DiscoverProgressManager", "ProgressManager cleared");
        try {
            cancelTimer();
            itemsById.clear();
            EventBus.getDefault().post(
                    DiscoverProgressManagerEvent.createTaskAddedEvent());
        } catch (Exception e) {

        }

    }

}
