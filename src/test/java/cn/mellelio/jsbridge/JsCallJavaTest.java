package cn.mellelio.jsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.mellelio.event.DiscoverVideoEvent;
import de.greenrobot.event.EventBus;
import in.xplayer.stub.StubServer;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The scxender:// prompt protocol of the hot-video pages. */
@RunWith(RobolectricTestRunner.class)
public class JsCallJavaTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A blocking queue lets the test thread wait with a timeout for events posted from the
     * download thread.
     */
    private final LinkedBlockingQueue<DiscoverVideoEvent> ended = new LinkedBlockingQueue<>();

    /**
     * EventBus calls this by method name while the test is registered.
     */
    public void onEvent(DiscoverVideoEvent e) { ended.add(e); }

    @Test
    public void downloadVideoPromptQueuesTheDownloadThenAnswersThePage() throws Exception {
        AppPreferences.setSavePosition(tmp.getRoot().getPath());
        // Registers fixed StatFs figures for the save folder so any space query on it gets an
        // answer under Robolectric.
        ShadowStatFs.registerStats(tmp.getRoot(), 1000, 1000, 1000);
        byte[] video = "not really a video".getBytes();
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        JsCallJava bridge = new JsCallJava();
        EventBus.getDefault().register(this);
        try (StubServer server = StubServer.startForApp().putFile("/clip.mp4", video)) {
            // %s is replaced with the request code; the URL's ?t=1 query is not part of the path
            // the server records.
            String ask = "scxender://SCJSBridge/downloadVideo?{\"code\":\"%s\",\"url\":\"" + server.url()
                    + "/clip.mp4?t=1\",\"name\":\"clip\",\"size\":1}";
            bridge.handleRequest(page, String.format(ask, "v1"));
            // Waits up to 10 s; a null poll result would fail the test with a
            // NullPointerException.
            assertEquals("v1", ended.poll(10, TimeUnit.SECONDS).getUuid());
            File file = new File(BackgroundTaskManager.getInstance().getFilePath("video", "clip.mp4"));
            assertArrayEquals(video, Files.readAllBytes(file.toPath()));
            assertEquals("/clip.mp4", server.requests().get(0).path);

            bridge.handleRequest(page, String.format(ask, "v2")); // already there: answered at once
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:Cambridge.fireEvent('videoDownSucc',{\"code\":\"v2\"},'v2');",
                    shadowOf(page).getLastLoadedUrl());
            // Still only the first request: the second prompt did not fetch again.
            assertTrue(server.requests().size() == 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void eventForAPageCollectedBeforeItRunsIsDropped() throws Exception {
        // Passes as long as firing the event and idling the looper do not throw; there is no
        // assertion.
        JsCallback callback = new JsCallback(new WebView(RuntimeEnvironment.getApplication()), "c1");
        callback.fireEvent("videoDownSucc", new JSONObject());
        callback.webView.clear(); // as the collector would, before the posted script runs
        shadowOf(Looper.getMainLooper()).idle();
    }
}
