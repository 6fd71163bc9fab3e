package cn.bralaro.core.ap;

/**
 * The default ap filter.
 */
public class DefaultApFilter implements ApFilter {
    @Override
    public boolean accept(String ssid) {
        // Accepts only SSIDs that ApUtils.isAppSsid recognises.
        return ApUtils.isAppSsid(ssid);
    }
}
