package cn.bralaro.basicservice;

import static org.junit.Assert.assertEquals;

import in.xplayer.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check request against the stand-in web server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BralaroTopClientTest {
	@Test
	public void postsJsonToUpdateServerAndReturnsAnswer() throws Exception {
		try (StubServer server = StubServer.startForApp()) {
			server.put("/y", "{\"url\":\"http://u.updates.example/a.apk\",\"md5\":\"ab\"}");
			String answer = new BralaroTopClient().post("{\"versioncode\":3}", "http://u.updates.example/y");
			assertEquals("{\"url\":\"http://u.updates.example/a.apk\",\"md5\":\"ab\"}", answer);
			StubServer.Recorded req = server.requests().get(0);
			assertEquals("POST", req.method);
			assertEquals("{\"versioncode\":3}", req.bodyText());
		}
	}
}
