package cn.bralaro.core.ap;

import cn.bralaro.core.log.Logger;

/**
 * Run task after ap being disabled.
 */
class RunAfterApDisabled implements Runnable {

    final Runnable next;

    final CreateApWorker worker;

    RunAfterApDisabled(CreateApWorker worker, Runnable next) {
        this.worker = worker;
        this.next = next;
    }

    @Override
    public void run() {
        // Polls every 200 ms until the state is INIT or OFF_R, or working is cleared. It blocks
        // the calling thread, and an interrupt is printed but polling continues.
        while ((CreateApWorker.stateMachine.state != CreateApWorker.State.INIT && CreateApWorker.stateMachine.state != CreateApWorker.State.OFF_R) && CreateApWorker.working.get()) {

            Logger.d("open_ap", "wifi disabled,ap disabling,waiting for ap disabled " + worker.apState);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // next is skipped if working was cleared while waiting, or if next is null.
        if (CreateApWorker.working.get() && next != null) {
            next.run();
        }
    }
}
