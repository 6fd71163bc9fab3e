/*
 * Wraps one uuid string, readable as a public field or through getUuid.
 */
package cn.mellelio.event;

public class DiscoverVideoEvent {
    public String uuid;
    public DiscoverVideoEvent(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
}
