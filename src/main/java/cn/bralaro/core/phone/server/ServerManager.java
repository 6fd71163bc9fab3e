package cn.bralaro.core.phone.server;

import cn.bralaro.core.phone.protocol.ConnectRequestInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The connected peers ("friends") of one server, keyed by device id. getInstance() is the app's
 * server's; a second server on another port keeps its own. Mode: 0 no peer, 1 peers joined this
 * device's hotspot, 2 this device joined a peer.
 */
public class ServerManager {

    public static final int MODE_NONE = 0, MODE_HOST = 1, MODE_CLIENT = 2;

    private static final ServerManager instance = new ServerManager();

    private final Map<String, ConnectRequestInfo> clients = new LinkedHashMap<>();
    private int mode = MODE_NONE;

    public static ServerManager getInstance() {
        return instance;
    }

    /** A peer seen again (same device id) replaces its old entry. */
    public synchronized void addClient(ConnectRequestInfo info, int mode) {
        clients.put(info.getImei(), info);
        this.mode = mode;
    }

    public synchronized void removeClient(String key) {
        clients.remove(key);
        if (clients.isEmpty()) {
            mode = MODE_NONE;
        }
    }

    public synchronized void clear() {
        clients.clear();
        mode = MODE_NONE;
    }

    public synchronized int getClientCount() {
        return clients.size();
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized ConnectRequestInfo getConnectRequestInfo(String key) {
        return clients.get(key);
    }

    public synchronized List<ConnectRequestInfo> getConnectedClients() {
        return new ArrayList<>(clients.values());
    }
}
