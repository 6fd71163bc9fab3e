package cn.bralaro.core.utils;

import java.util.UUID;

/** Fresh unique ids for sessions, download tags and the fallback device id. */
public class IdUtils {

    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
