package cn.bralaro.core.ap;

import android.net.wifi.WifiConfiguration;

/**
 * Event for the state of creating this phone's Ap.
 */
public class CreateApEvent {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int STOPPED = 2;
    /** Android 7.1+: the Ap config is saved and the user must open the hotspot by hand. */
    public static final int OPEN_BY_HAND = 3;
    /** The hotspot the user was asked to open is on. */
    public static final int OPENED_BY_HAND = 4;

    private final int type;
    private final int requestCode;
    private final String ssid;
    private final String apIp;

    public CreateApEvent(int type, int requestCode, String ssid, String apIp) {
        this.type = type;
        this.requestCode = requestCode;
        this.ssid = ssid;
        this.apIp = apIp;
    }

    public static CreateApEvent save25ConfigEvent(WifiConfiguration config) {
        return new CreateApEvent(OPEN_BY_HAND, CreateApWorker.getInstance().requestCode, config == null ? null : config.SSID, null);
    }

    public int getType() {
        return type;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getSsid() {
        return ssid;
    }

    public String getApIp() {
        return apIp;
    }
}
