/*
 * Eagerly created process-wide singleton that maps a bridge name to a class. Only one entry is
 * registered here, SCJSBridge to VideoJsApi. getHandlers returns the live map, so callers see and
 * share any changes made to it.
 */
package cn.mellelio.jsbridge;

import android.support.v4.util.ArrayMap;

public class JsBridgeRegistry {
    private static JsBridgeRegistry instance = new JsBridgeRegistry();
    private boolean enabled = true;
    private ArrayMap<String, Class<?>> handlers;

    private JsBridgeRegistry() {
        handlers = new ArrayMap<>();
        handlers.put("SCJSBridge", VideoJsApi.class);
    }

    public static JsBridgeRegistry getInstance() {
        return instance;
    }

    public ArrayMap<String, Class<?>> getHandlers() {
        return handlers;
    }
}
