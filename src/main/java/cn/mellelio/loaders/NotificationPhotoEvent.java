/*
 * Event wrapping one arbitrary object, returned unchanged by getInfo.
 */
package cn.mellelio.loaders;

public class NotificationPhotoEvent {
    private Object info;

    public NotificationPhotoEvent(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
