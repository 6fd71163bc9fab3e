/*
 * Serves a watch page and a player script from a StubServer, then checks two YoutubeCore calls in
 * order: parseVideoInfo lists the page's streams, and resolveDownloadUrl turns the chosen stream's
 * scrambled signature into a signed URL by running the script's steps. Both report through an rx
 * Subscriber, so each result is captured in an AtomicReference and awaited while the main looper
 * is idled.
 */
package cn.mellelio.ui.downloadyoutube.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import in.xplayer.stub.StubServer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.Subscriber;

/** A watch page served by the stand-in: its streams, then the chosen mp4 stream's deciphered URL. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeCoreTest {
    /**
     * Returns the first value set, or null after 500 rounds of idling the main looper and sleeping
     * 10 ms, about five seconds plus the idle time.
     */
    static <T> T await(AtomicReference<T> result) throws Exception {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /**
     * onNext keeps the latest value, onError becomes an AssertionError carrying the cause, and
     * completion is ignored.
     */
    static <T> Subscriber<T> into(final AtomicReference<T> result) {
        return new Subscriber<T>() {
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onNext(T t) { result.set(t); }
        };
    }

    @Test
    public void watchPageGivesFormatsAndTheMp4StreamItsSignedUrl() throws Exception {
        try (StubServer server = StubServer.startForApp()) {
            String video = URLEncoder.encode(server.url() + "/videoplayback?id=7", "UTF-8");
            // The itag 22 entry carries a scrambled signature in s rather than sig, so its URL
            // needs the player script; the webm entry is already signed.
            String streams = "itag=22&url=" + video + "&type=video%2Fmp4%3B+codecs%3D%22avc1%22&s=ABCDEFGH,"
                    + "itag=43&url=" + video + "&type=video%2Fwebm&sig=S1";
            // Itag 999 is the one stream left out of the expected labels below.
            String adaptive = "itag=140&url=" + video + "&type=audio%2Fmp4&sig=S2,itag=999&url=" + video + "&type=video%2Fmp4&sig=S3";
            server.put("/watch", "<script>var ytplayer = {};ytplayer.config = {\"args\":{\"video_id\":\"v1\",\"title\":\"Clip\","
                    + "\"url_encoded_fmt_stream_map\":\"" + streams + "\",\"adaptive_fmts\":\"" + adaptive + "\"},"
                    + "\"assets\":{\"js\":\"/s/player/base.js\"}};\n</script>");
            // The helper object reverses the array, drops the first b items, and swaps index 0
            // with index b modulo the length; sg chains them with arguments 0, 2 and 3, and at the
            // swap step 3 % 6 is 3.
            server.put("/s/player/base.js", "var Xy={ab:function(a){a.reverse()},cd:function(a,b){a.splice(0,b)},"
                    + "ef:function(a,b){var c=a[0];a[0]=a[b%a.length];a[b%a.length]=c}};"
                    + "var sg=function(a){a=a.split(\"\");Xy.ab(a,0);Xy.cd(a,2);Xy.ef(a,3);return a.join(\"\")};");

            AtomicReference<List<FmtStreamMap>> formats = new AtomicReference<>();
            YoutubeCore.parseVideoInfo("v1", into(formats));
            List<String> labels = new ArrayList<>();
            // Each label pairs the format label with the video title.
            for (FmtStreamMap f : await(formats)) labels.add(f.getLabel() + " " + f.title);
            assertEquals("[mp4 (720p) Clip, webm (360p) Clip, m4a (128k) Clip]", labels.toString());
            // The watch page fetch is the first request, and it carries the video id as v.
            assertEquals("v=v1", server.requests().get(0).query);

            AtomicReference<String> url = new AtomicReference<>();
            // Index 0 is the 720p mp4 stream, the one signed through s.
            YoutubeCore.resolveDownloadUrl(formats.get().get(0), into(url));
            // reverse HGFEDCBA, drop 2 FEDCBA, swap 0 and 3 CEDFBA
            assertEquals(server.url() + "/videoplayback?id=7&signature=CEDFBA", await(url));
        }
    }
}
