package in.xplayer.android;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * The network of a peer's hotspot, for a test that joins it. On a phone the hotspot owner's server
 * is the Wi-Fi gateway on port 22344, where this JVM's own XPlayerService server already listens.
 * While open, the JVM's ProxySelector sends connections to the gateway address alone through a
 * small SOCKS5 relay to the owner's server on its own loopback port.
 */
public final class HotspotNetwork implements Closeable {
    private final ProxySelector before = ProxySelector.getDefault();
    private final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

    public HotspotNetwork(String gateway, int ownerPort) throws IOException {
        Proxy socks = new Proxy(Proxy.Type.SOCKS, proxy.getLocalSocketAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(gateway.equals(uri.getHost()) ? socks : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    new Thread(() -> relay(client, ownerPort)).start();
                }
            } catch (IOException closed) {
                // close()
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** SOCKS5 with no authentication: takes the greeting and the CONNECT request, then pipes both ways to the owner. */
    private static void relay(Socket client, int ownerPort) {
        try (Socket c = client; Socket owner = new Socket(InetAddress.getLoopbackAddress(), ownerPort)) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            in.readFully(new byte[in.readUnsignedShort() & 0xff]); // version 5, the offered methods
            out.write(new byte[]{5, 0});
            byte[] head = new byte[4]; // 5, CONNECT, 0, address type; then the address and port
            in.readFully(head);
            in.readFully(new byte[(head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte()) + 2]);
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            new Thread(() -> pipe(in, owner)).start();
            owner.getInputStream().transferTo(out);
        } catch (IOException e) {
            // a side closed
        }
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // a side closed
        }
    }

    @Override
    public void close() throws IOException {
        ProxySelector.setDefault(before);
        proxy.close();
    }
}
