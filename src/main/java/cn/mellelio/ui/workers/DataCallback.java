/*
 * Receives the response body string that DiscoverTask delivers on the UI thread.
 */
package cn.mellelio.ui.workers;

public interface DataCallback {
    void getDataCallBack(String data);
}
