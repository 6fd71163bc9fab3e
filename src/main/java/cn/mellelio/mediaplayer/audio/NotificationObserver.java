/*
 * Callback contract for NotificationCenter: onNotify receives dispatched ids, and onNotifyAll
 * receives notifyObservers broadcasts.
 */
package cn.mellelio.mediaplayer.audio;

public interface NotificationObserver {
    /**
     * 通知的回调
     *
     * @param id   事件id
     */
    void onNotify(int id, Object... args);

    void onNotifyAll(Object... args);
}
