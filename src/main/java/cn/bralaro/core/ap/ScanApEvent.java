package cn.bralaro.core.ap;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Event for have Found Ap.
 */
public class ScanApEvent {
    private static final String TAG = "ScanApEvent";
    private List<ScanResult> aplist = new ArrayList<ScanResult>();
    boolean scanStoped;

    /**
     * The list is stored as given, not copied.
     */
    public ScanApEvent(ArrayList<ScanResult> list) {
        aplist = list;
    }

    /**
     * A stop event keeps the initial empty list, so getAplist is not null here.
     */
    public ScanApEvent(boolean isStop) {
        scanStoped = isStop;
    }

    public List<ScanResult> getAplist() {
        return aplist;
    }

    public boolean isScanStoped() {
        return this.scanStoped;
    }

}
