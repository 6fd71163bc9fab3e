package cn.bralaro.core.ap;

import java.util.TimerTask;

/**
 * The timeout for create Ap.
 *
 */
class CreateApTimeoutTask extends TimerTask {

    final CreateApWorker worker;

    CreateApTimeoutTask(CreateApWorker worker) {
        this.worker = worker;
    }

    /**
     * Runs on the Timer thread and leaves all handling to the worker.
     */
    @Override
    public void run() {
        worker.onCreateTimeout();
    }
}
