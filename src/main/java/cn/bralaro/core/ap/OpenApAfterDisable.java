package cn.bralaro.core.ap;

import cn.bralaro.core.log.Logger;

/**
 * Task used for open Ap after wifi disabled.
 */
class OpenApAfterDisable implements Runnable {

    final CreateApWorker worker;

    final String ssid;

    final String password;

    OpenApAfterDisable(CreateApWorker worker, String ssid, String password) {
        this.worker = worker;
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void run() {
        // The shared state machine is advanced first, so openAp runs after the state has left
        // wifi-disabled.
        CreateApWorker.stateMachine.onWifiDisabled();
        Logger.d("open_ap", "wifi disabled,changed the state is " + CreateApWorker.stateMachine.state);
        worker.openAp(ssid, password);
    }
}
