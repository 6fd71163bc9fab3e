/*
 * Stops the web server off the main thread. It posts code 5 first, 2 once stopServer returns and 3
 * if it throws; ServerStateTask acts only on 2, clearing the server notification.
 */
package cn.mellelio.service;

import android.os.Handler;

import cn.bralaro.core.log.Logger;

public class WebServerStopThread extends Thread{
    final XPlayerService service;
    Handler handler;
    public WebServerStopThread(XPlayerService service,Handler handler){
        this.service = service;
        this.handler = handler;
    }
    public void postState(int bool){
        handler.post(new ServerStateTask(service,bool));
    }

    public void run() {
        try {
            postState(5);
            service.stopServer();
            Logger.d("XPlayerService", "@@@---Andou-web-server stoped");
            postState(2);
        } catch (Exception e) {
            postState(3);
            Logger.e("XPlayerService", "Error stopping jetty" + e);
        }
    }
}
