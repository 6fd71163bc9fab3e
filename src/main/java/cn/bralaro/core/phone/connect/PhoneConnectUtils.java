package cn.bralaro.core.phone.connect;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.client.MessageClient;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.server.WebServer;

import de.greenrobot.event.EventBus;

/**
 * The joining side of the handshake: once this device is on a peer's hotspot it sends its
 * ConnectRequestInfo JSON to the hotspot owner's WebServer and keeps the owner's answer as its
 * peer. The owner is the Wi-Fi gateway.
 */
public class PhoneConnectUtils {

    private static final String TAG = "PhoneConnectUtils";

    public static void startConnect(final long timeout) {
        new Thread() {
            @Override
            public void run() {
                connect(peerAddress(AppContext.getContext()), ServerManager.getInstance(), WebServer.PORT, (int) timeout);
            }
        }.start();
    }

    /** The hotspot owner's IPv4 address. */
    static String peerAddress(Context context) {
        int gw = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
        return (gw & 0xff) + "." + (gw >> 8 & 0xff) + "." + (gw >> 16 & 0xff) + "." + (gw >> 24 & 0xff);
    }

    /**
     * Handshake with the server at address ("ip" or "ip:port"), this device's own server being on
     * ownPort. On success the peer is kept in peers under that address. FriendsInfoEvent is posted
     * either way, so a failed join shows as no friends.
     */
    public static boolean connect(String address, ServerManager peers, int ownPort, int timeout) {
        boolean connected = false;
        try {
            String reply = MessageClient.post(WebServer.urlOf(address, WebServer.PATH_CONNECT),
                    WebServer.describe(AppContext.getContext(), ownPort), timeout);
            ConnectRequestInfo host = ConnectRequestInfo.parseFromJson(reply);
            host.setIp(address);
            peers.addClient(host, ServerManager.MODE_CLIENT);
            connected = true;
        } catch (Exception e) {
            Logger.e(TAG, "handshake with " + address + " failed", e);
        }
        EventBus.getDefault().post(new FriendsInfoEvent());
        return connected;
    }
}
