/*
 * Shared work queue with a fixed pool of four threads, each running an EngineWorker that takes
 * tasks from the queue and executes them in turn. Tasks only need to be offered; removeTask and
 * isQueued let a paused task group take back or check tasks not yet taken by a worker.
 */
package cn.mellelio.loaders;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class Engine {

    private static int poolSize = 4;
    static AtomicInteger threadCount = new AtomicInteger(0);

    LinkedBlockingQueue<Task> taskQueue;
    ExecutorService executor;

    public Engine() {
        this.taskQueue = new LinkedBlockingQueue<Task>();
        this.executor =
                Executors.newFixedThreadPool(poolSize, new EngineThreadFactory(this));
        // The pool threads are used only by these long-running workers, which block on the queue.
        for (int i = 0; i < poolSize; i++) {
            executor.execute(new EngineWorker(this));
        }

    }

    public void enqueue(Task task) {
        taskQueue.offer(task);
    }

    public boolean isQueued(Task task) {
        return taskQueue.contains(task);
    }

    /**
     * Has no effect on a task a worker has already taken.
     */
    public void removeTask(Task task) {
        taskQueue.remove(task);
    }
}
