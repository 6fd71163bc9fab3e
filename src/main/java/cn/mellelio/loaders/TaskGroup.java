/*
 * Tracks the tasks one loader has started so they can be paused and resumed together. Tasks join
 * the group in addTask and are queued with the shared engine unless the group is paused. pause
 * takes them off the engine queue, resume puts back those not already queued, and each task calls
 * removeTask once its decode is done.
 */
package cn.mellelio.loaders;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.bralaro.core.log.Logger;

public class TaskGroup {

    final BasePhotoLoader loader;
    /**
     * Concurrent because tasks add themselves on the main thread and remove themselves on worker
     * threads.
     */
    Queue<BitmapWorkerTask> tasks;
    public AtomicBoolean paused;

    public TaskGroup(BasePhotoLoader loader) {
        this.loader = loader;
        tasks = new ConcurrentLinkedQueue<BitmapWorkerTask>();
        paused = new AtomicBoolean(false);
    }

    public void pause() {
        // compareAndSet makes a second pause a no-op; tasks already running on a worker keep
        // running.
        if (paused.compareAndSet(false, true)) {
            Logger.d("NewBasePhotoLoader", "group pasused");
            Iterator<BitmapWorkerTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                BitmapWorkerTask task = iterator.next();
                Logger.d("NewBasePhotoLoader", "group pasused, remove task from engine: " + task);
                BasePhotoLoader.engine.removeTask(task);
            }
        }
    }

    public void addTask(BitmapWorkerTask task) {
        task.setTaskGroup(this);
        // Kept even while paused, so resume can queue it later.
        tasks.offer(task);
        Logger.d("NewBasePhotoLoader", "Add task to Engine " + task);
        if (!paused.get()) {
            BasePhotoLoader.engine.enqueue(task);
        }
    }

    public void resume() {
        if (paused.compareAndSet(true, false)) {
            Logger.d("NewBasePhotoLoader", "group resumed");
            Iterator<BitmapWorkerTask> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                BitmapWorkerTask task = iterator.next();
                Logger.d("NewBasePhotoLoader",
                        "group resumed, add task back to engine: " + task);
                // Checked so a task still in the queue is not queued twice.
                if (!BasePhotoLoader.engine.isQueued(task)) {
                    BasePhotoLoader.engine.enqueue(task);
                }
            }
        }
    }

    /**
     * Clearing the task's group reference means a repeated execute will not touch this group
     * again.
     */
    public void removeTask(BitmapWorkerTask task) {
        Logger.d("NewBasePhotoLoader", "set task group to null " + task);
        task.setTaskGroup(null);
        tasks.remove(task);
    }

}
