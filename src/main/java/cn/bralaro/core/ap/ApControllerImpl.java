package cn.bralaro.core.ap;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;

/**
 * Service for creating, joining and monitoring Aps.
 */
public class ApControllerImpl implements ApController {

    /**
     * Created eagerly. The workers below are created lazily on first use with the application
     * context and then reused.
     */
    private static ApControllerImpl instance = new ApControllerImpl();
    private JoinApWorker joinWorker;
    private ClientMonitor clientMonitor;

    private ApControllerImpl() {
        // do nothing
    }

    public static ApControllerImpl getInstance() {
        return instance;
    }

    @Override
    public void joinAp(String ssid, String pass, String securtiy, String mac, long timeout) {
        if (joinWorker == null) {
            joinWorker = new JoinApWorker(AppContext.getContext());
        }
        joinWorker.join(ssid, pass, securtiy, mac, timeout);
    }

    @Override
    public void createAp(String ssid, String pass, long timeout, int channel) {
        // With no password preference set, the AP is open: pass becomes "" whatever the caller
        // sends.
        if (!AppPreferences.hasPwd()) {
            pass = "";
        }
        CreateApWorker.getInstance().createAp(ssid, pass, timeout, channel);
    }

    public void stopCreateAp() {
        CreateApWorker.getInstance().stopCreateAp();
    }

    @Override
    public void updateAp(String ssid, String pass, long timeout, int channel) {
        // Same rule as createAp: no stored password preference means an empty password.
        if (!AppPreferences.hasPwd()) {
            pass = "";
        }
        CreateApWorker.getInstance().updateAp(ssid, pass, timeout, channel);
    }

    @Override
    public boolean isApEnabled() {
        return CreateApWorker.getInstance().isApEnabled();
    }

    @Override
    public void startClientMonitor(ApFilter filter, long timeout) {
        if (clientMonitor == null) {
            clientMonitor = new ClientMonitor(AppContext.getContext());
        }
        clientMonitor.start(filter, timeout);
    }

    @Override
    public void stopClientMonitor() {
        // Calling stop before any start does nothing.
        if (clientMonitor != null) {
            clientMonitor.stop();
        }
    }

    @Override
    public void closeAp() {
        CreateApWorker.getInstance().closeAp();
    }


}
