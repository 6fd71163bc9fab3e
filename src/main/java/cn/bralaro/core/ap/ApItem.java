package cn.bralaro.core.ap;

import android.text.TextUtils;

/**
 * One peer hotspot found by a scan, as the scan screen shows it.
 */
public class ApItem {
    private String ssid;
    private String bssid;
    private String name;
    private String subtitle;
    /** "wpa-psk" for an encrypted hotspot; open ones keep "". */
    private String security = "";

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    /** The security, in the form ApUtils.getSecurityType reads. */
    public String getCapabilities() {
        return security;
    }

    /** The owner's name, else the title. */
    public String getShowName() {
        return TextUtils.isEmpty(subtitle) ? name : subtitle;
    }

    /** Only the app's own hotspots can be joined from the scan screen. */
    public boolean isConnectable() {
        return ApUtils.isAppSsid(ssid) && !TextUtils.isEmpty(bssid);
    }
}
