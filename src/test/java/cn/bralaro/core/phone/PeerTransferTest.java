package cn.bralaro.core.phone;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import cn.bralaro.core.phone.server.WebServer;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;
import in.xplayer.android.TestState;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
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

@RunWith(RobolectricTestRunner.class)
public class PeerTransferTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private WebServer a;
    private File inbox;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestState.reset();
        inbox = tmp.newFolder("inbox");
        AppPreferences.setSavePosition(inbox.getPath());
        // Port 0 lets the system choose a free port, which getListeningPort reports afterwards.
        a = new WebServer(app, "127.0.0.1", 0, tmp.getRoot().getPath());
        a.startServer();
    }

    @After
    public void tearDown() {
        a.stopServer();
    }

    /**
     * Writes size bytes that all equal the name's length, so the contents are known.
     */
    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) name.length());
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name); // on the phone's storage
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void browserDownloadsAFileAndUploadsOneChunked() throws Exception {
        File f = file("a b.txt", 1000);
        String base = "http://127.0.0.1:" + a.getListeningPort();
        // Uri.encode with "/" allowed keeps the path separators but encodes the space in "a
        // b.txt". The server must decode it to find the file.
        HttpURLConnection get = (HttpURLConnection) new URL(base + Uri.encode(f.getPath(), "/")).openConnection();
        assertEquals(200, get.getResponseCode());
        // The attachment header carries the decoded name, with its space.
        assertEquals("attachment; filename=\"a b.txt\"", get.getHeaderField("Content-Disposition"));
        try (InputStream in = get.getInputStream()) {
            assertEquals(1000, in.readAllBytes().length);
        }
        assertEquals(404, ((HttpURLConnection) new URL(base + "/no/such/file").openConnection()).getResponseCode());

        HttpURLConnection post = (HttpURLConnection) new URL(base + "/upload").openConnection();
        post.setDoOutput(true);
        // Chunked mode with 64-byte chunks sends no Content-Length, so the server must read the
        // upload as chunked.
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
        // All 300 bytes land in the audio category folder under the save position, named up.mp3
        // after the path field.
        assertEquals(300, new File(inbox, "XPlayer/audio/up.mp3").length());
    }

    @Test
    public void aFileOffTheStorageIsServedOnlyForItsSendTask() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "base.apk"); // as an installed app's
        Files.write(apk.toPath(), new byte[7]);
        String url = "http://127.0.0.1:" + a.getListeningPort() + Uri.encode(apk.getPath(), "/");
        // Outside the phone's storage, the file is refused while no send task names it.
        assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        ProgressInfo send = new ProgressInfo();
        send.direction = 1;
        send.category = "app";
        send.path = apk.getPath();
        send.taskId = "t1";
        // Registers an outgoing app task for that exact path under id t1.
        ProgressManager.getInstance().addAll(send);
        // A task id that matches no task still gets 404.
        assertEquals(404, ((HttpURLConnection) new URL(url + "?task=t2").openConnection()).getResponseCode());
        try (InputStream in = new URL(url + "?task=t1").openStream()) {
            assertEquals(7, in.readAllBytes().length);
        }
        for (int i = 0; i < 300 && send.id == -1; i++) Thread.sleep(10); // done: in the history, its events posted next
        ProgressManager.getInstance().release(); // no later report of t1 reaches a later test
    }
}
