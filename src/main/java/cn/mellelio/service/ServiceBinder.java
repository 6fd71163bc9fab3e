/*
 * Gives bound clients the XPlayerService instance that constructed it.
 */
package cn.mellelio.service;

import android.os.Binder;

public class ServiceBinder extends Binder {

    final XPlayerService service;

    public ServiceBinder(XPlayerService service1) {
        service = service1;
    }

        public XPlayerService getService() {
            return service;
        }
}
