/*
 * Loop run by each engine pool thread: it blocks on the shared queue and executes tasks one at a
 * time. An interrupt ends the worker. Any other throwable ends the loop but submits a fresh worker
 * to the same executor, so the pool keeps serving the queue.
 */
package cn.mellelio.loaders;

import cn.bralaro.core.log.Logger;

public class EngineWorker implements Runnable {
    final Engine engine;

    public EngineWorker(Engine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        try {
            Logger.d("Engine", "Worker started");
            while (true) {
                Task job = engine.taskQueue.take();
                Logger.d("Engine", "get a task from queue");
                job.execute();
            }
        } catch (InterruptedException e) {
            Logger.d("Engine", "Engine Worker exit");
        } catch (Throwable e) {
            Logger.e("Engine", "IconLoader error", e);
            // Without this replacement one fewer thread would take tasks after each unexpected
            // error.
            engine.executor.execute(new EngineWorker(engine));
        }
    }
}
