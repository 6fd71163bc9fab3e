/*
 * Runs on the handler's thread to react to a web server state code posted by WebServerStartThread,
 * WebServerStopThread or XPlayerService. Code 0 cancels the server notification, but only while no
 * clients are connected. Code 1 shows a failure toast, code 2 clears the notification, and any
 * other code does nothing.
 */
package cn.mellelio.service;

import android.support.v4.app.NotificationManagerCompat;

import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.utils.ToastUtils;

import in.xplayer.android.R;

class ServerStateTask implements Runnable {
    final XPlayerService service;
    private int serverState;

    public ServerStateTask(XPlayerService service, int bool) {
        this.service = service;
        this.serverState = bool;
    }

    public void run() {

        if (this.serverState == 0) {// started
            if(ServerManager.getInstance().getClientCount()==0) {
                if (service.notificationManagerCompat == null) {
                    service.notificationManagerCompat = NotificationManagerCompat.from(service);
                }
                service.notificationManagerCompat.cancel(R.string.messenger_start_app);
            }
        } else if (this.serverState == 1) {// start failed
            ToastUtils.show(R.string.messenger_app_start_failure);
        } else if (this.serverState == 2) {// stopped
            service.clearNotification();
        }

    }
}
