package cn.bralaro.core.ap;

/**
 * Filter for Ap.
 */
public interface ApFilter {
    /**
     * Returns true for an SSID that should be kept.
     */
    public boolean accept(String ssid);
}
