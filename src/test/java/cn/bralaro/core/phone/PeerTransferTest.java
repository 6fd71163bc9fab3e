package cn.bralaro.core.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.phone.client.MessageClient;
import cn.bralaro.core.phone.connect.PhoneConnectUtils;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.server.WebServer;
import cn.bralaro.core.phone.waiter.ShareMessage;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;
import cn.bralaro.core.provider.FavoriteDatabase;
import com.google.gson.Gson;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PeerTransferTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private WebServer a, b;
    private File inbox;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Field db = FavoriteDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        inbox = tmp.newFolder("inbox");
        AppPreferences.setSavePosition(inbox.getPath());
        a = new WebServer(app, "127.0.0.1", 0, tmp.getRoot().getPath());
        b = new WebServer(app, "127.0.0.1", 0, tmp.getRoot().getPath());
        a.startServer();
        b.startServer();
    }

    @After
    public void tearDown() {
        a.stopServer();
        b.stopServer();
    }

    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) name.length());
        File f = new File(tmp.newFolder(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private ProgressInfo sendTask(File f, String category) {
        ProgressInfo p = new ProgressInfo();
        p.taskId = "send-" + f.getName();
        p.path = f.getPath();
        p.fileName = f.getName();
        p.category = category;
        p.size = f.length();
        p.direction = 1;
        return p;
    }

    @Test
    public void peersShakeHandsAndReceiverFetchesEverySharedFile() throws Exception {
        assertTrue(PhoneConnectUtils.connect("127.0.0.1:" + a.getListeningPort(), b.getPeers(), b.getListeningPort(), 5000));
        assertEquals(ServerManager.MODE_CLIENT, b.getPeers().getMode());
        assertEquals(ServerManager.MODE_HOST, a.getPeers().getMode());
        ConnectRequestInfo peerB = a.getPeers().getConnectedClients().get(0);
        assertEquals("127.0.0.1:" + b.getListeningPort(), peerB.getIp());
        assertEquals("aa:bb:cc:dd:ee:ff", peerB.getReserved());
        assertEquals("127.0.0.1:" + a.getListeningPort(), b.getPeers().getConnectedClients().get(0).getIp());

        File song = file("song.mp3", 300000), clip = file("clip.mp4", 5);
        ProgressInfo s1 = sendTask(song, "audio"), s2 = sendTask(clip, "video");
        ProgressManager.getInstance().addAll(s1, s2);
        String json = new Gson().toJson(ShareMessage.fromFileInfomation(Arrays.asList(s1, s2)));
        assertTrue(MessageClient.sendShareMessage(peerB.getIp(), json));

        long end = System.currentTimeMillis() + 15000;
        int done = 0;
        while (done < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            done = 0;
            for (ProgressInfo p : ProgressManager.getInstance().getTasks()) {
                if (p.getStatus() == 2 && (p.taskId.startsWith("send-") || p.imei != null && p.direction == 0)) done++;
            }
        }
        assertEquals(4, done);
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(new File(inbox, "XPlayer/audio/song.mp3").toPath()));
        assertEquals(5, new File(inbox, "XPlayer/video/clip.mp4").length());
    }

    @Test
    public void browserDownloadsAFileAndUploadsOneChunked() throws Exception {
        File f = file("a b.txt", 1000);
        String base = "http://127.0.0.1:" + a.getListeningPort();
        HttpURLConnection get = (HttpURLConnection) new URL(base + Uri.encode(f.getPath(), "/")).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals("attachment; filename=\"a b.txt\"", get.getHeaderField("Content-Disposition"));
        try (InputStream in = get.getInputStream()) {
            assertEquals(1000, in.readAllBytes().length);
        }
        assertEquals(404, ((HttpURLConnection) new URL(base + "/no/such/file").openConnection()).getResponseCode());

        HttpURLConnection post = (HttpURLConnection) new URL(base + "/upload").openConnection();
        post.setDoOutput(true);
        post.setChunkedStreamingMode(64);
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        String body = "--XX\r\nContent-Disposition: form-data; name=\"imei\"\r\n\r\nbrowser\r\n"
                + "--XX\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\nC:\\music/up.mp3\r\n"
                + "--XX\r\nContent-Disposition: form-data; name=\"file\"; filename=\"blob\"\r\n\r\n"
                + "0123456789".repeat(30) + "\r\n--XX--\r\n";
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, post.getResponseCode());
        assertEquals(300, new File(inbox, "XPlayer/audio/up.mp3").length());
    }
}
