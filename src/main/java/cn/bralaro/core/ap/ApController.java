package cn.bralaro.core.ap;

/**
 * Service for creating, joining and monitoring Aps.
 */
public interface ApController {

    public void joinAp(String ssid, String pass, String mode, String securtiy, long timeout);

    /**
     * ApControllerImpl replaces pass with "" when no password preference is set.
     */
    public void createAp(String ssid, String pass, long timeout, int channel);

    public void updateAp(String ssid, String pass, long timeout, int channel);

    public void startClientMonitor(ApFilter filter, long timeout);

    public void stopClientMonitor();
    
    public boolean isApEnabled();

    public void closeAp();
}
