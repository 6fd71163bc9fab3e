package cn.bralaro.core.ap;

import cn.bralaro.core.log.Logger;

class CloseApTask implements Runnable {

    final CreateApWorker worker;

    CloseApTask(CreateApWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // Disabling uses no credentials, so empty strings are passed.
        worker.getApManager().setApEnabled("", "", false);
        Logger.d("open_ap", "close ap-------");
    }
}
