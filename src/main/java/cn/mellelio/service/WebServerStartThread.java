/*
 * Starts the web server off the main thread and reports through ServerStateTask on the given
 * handler. It posts code 4 before XPlayerService.startServer, 0 after it returns and 1 if it
 * throws; ServerStateTask acts only on 0 and 1.
 */
package cn.mellelio.service;

import android.os.Handler;

import cn.bralaro.core.log.Logger;

public class WebServerStartThread extends Thread{
    final XPlayerService service;
    Handler handler;
    public WebServerStartThread(XPlayerService service,Handler handler){
        this.service = service;
        this.handler = handler;
    }
    public void postState(int bool){
        handler.post(new ServerStateTask(service,bool));
    }

    public void run() {
        try {
            Logger.d("XPlayerService", "@@@---Andou-web-server is starting...");
            postState(4);
            service.startServer();
            postState(0);
            Logger.d("XPlayerService", "@@@---Andou-web-server started");
        } catch (Exception e) {
            postState(1);
            Logger.e("XPlayerService", "Error starting jetty" + e);
        }
    }
}
