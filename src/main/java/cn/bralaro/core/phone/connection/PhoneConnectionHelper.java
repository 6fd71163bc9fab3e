package cn.bralaro.core.phone.connection;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.phone.client.MessageClient;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.server.WebServer;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Ends connections: each connected peer is told this device leaves, then forgotten.
 */
public class PhoneConnectionHelper {

    /** Leaves the group this device joined, and the peer's hotspot. */
    public static void disconnect() {
        new Thread() {
            @Override
            public void run() {
                leave(ServerManager.getInstance(), WebServer.PORT);
                ((WifiManager) AppContext.getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE)).disconnect();
            }
        }.start();
    }

    /** Drops every peer connected to this device's hotspot. */
    public static void disconnectAll() {
        new Thread() {
            @Override
            public void run() {
                leave(ServerManager.getInstance(), WebServer.PORT);
            }
        }.start();
    }

    /** Tells each peer in peers that the device with the server on ownPort leaves; then clears. */
    public static void leave(ServerManager peers, int ownPort) {
        String self = WebServer.describe(AppContext.getContext(), ownPort);
        for (ConnectRequestInfo peer : peers.getConnectedClients()) {
            try {
                MessageClient.post(WebServer.urlOf(peer.getIp(), WebServer.PATH_DISCONNECT), self, 5000);
            } catch (IOException e) {
                // the peer is gone already
            }
        }
        peers.clear();
        EventBus.getDefault().post(new FriendsInfoEvent());
    }
}
