/*
 * Runs each submitted task on a fixed pool of ten threads, so at most ten run at once and the rest
 * wait in the queue.
 */
package cn.bralaro.core.phone.server;

import cn.bralaro.core.TaskRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ThreadPoolDispatcher implements TaskRunner {

    ThreadPoolDispatcher(HttpServer d) {
        owner = d;

            executor = Executors.newFixedThreadPool(10);

    }

    final HttpServer owner;


    ExecutorService executor;

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
