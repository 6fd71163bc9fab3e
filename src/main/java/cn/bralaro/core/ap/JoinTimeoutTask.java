package cn.bralaro.core.ap;

import cn.bralaro.core.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

/**
 * Timeout watch for join action.
 *
 */
class JoinTimeoutTask extends TimerTask {

    final JoinApWorker worker;

    JoinTimeoutTask(JoinApWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        Logger.d("JoinApWorker", "Join time out");
        // connector may be null if joining had not begun. The task cancels it, clears joining and
        // posts a failed JOIN event not marked as a wrong password.
        if (worker.connector != null) {
            worker.connector.cancel();
        }
        worker.joining = false;
        EventBus.getDefault().post(new JoinApEvent(false, false, JoinApEvent.JOIN));
    }
}
