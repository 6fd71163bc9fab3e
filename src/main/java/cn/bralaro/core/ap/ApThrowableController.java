package cn.bralaro.core.ap;

import android.net.wifi.WifiConfiguration;

/**
 * Keeps the app's hotspot from outliving the app: one left on by an earlier run that ended
 * abruptly is closed at start, and it is closed when the main screen goes away. A hotspot the
 * user opened with another SSID is left alone.
 */
public class ApThrowableController {

    private static final ApThrowableController instance = new ApThrowableController();

    public static ApThrowableController getInstance() {
        return instance;
    }

    public void removeApThrowable() {
        CreateApWorker worker = CreateApWorker.getInstance();
        WifiConfiguration config = worker.getApManager().getApConfiguration();
        if (worker.isApEnabled() && config != null && ApUtils.isAppSsid(config.SSID)) {
            worker.closeAp();
        }
    }

    public void release() {
        removeApThrowable();
        ApControllerImpl.getInstance().stopClientMonitor();
    }
}
