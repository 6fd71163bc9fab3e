/*
 * Runs the config and report network code against StubServer on loopback. The first test resets
 * two static fields and sets up XlabCommonToolsProvider, which leaves an alarm scheduled. Firing
 * that alarm's PendingIntent makes ServerConfigAlarm GET the registered handler's URL and pass the
 * body to onDataArriveAsync. The second test checks how ReportService encodes report, reportClick
 * and dailyReport requests and how it reads the "ret" field or a missing route.
 */
package com.gallavik.commontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import in.xplayer.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Config fetch and reports against the stand-in web server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CommonToolsServerTest {

	@Test
	public void alarmFetchesConfigForRegisteredHandler() throws Exception {
		// Static fields outlive each test's app: clear them so the provider starts the alarm here.
		for (Field f : new Field[] {XlabCommonToolsProvider.class.getDeclaredField("sInitialized"),
				ServerConfigAlarm.class.getDeclaredField("mReceiver")}) {
			f.setAccessible(true);
			// The boolean flag goes back to false and the receiver reference to null.
			f.set(null, f.getType() == boolean.class ? false : null);
		}
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(XlabCommonToolsProvider.class); // as declared in the manifest
		try (StubServer server = StubServer.startForApp()) {
			// Only the path is registered. The handler's URL below names another host, and the
			// test expects that request to land on this server.
			server.put("/cfg/ads", "{\"interval\":3}");
			final String[] got = new String[1];
			// The result is delivered through onDataArriveAsync, so an array and a latch carry it
			// back to the test thread.
			final CountDownLatch arrived = new CountDownLatch(1);
			ServerConfigAlarm.registerDataHandler(new ServerConfigAlarm.DataHandler() {
				public String getUrl() {
					return "http://config.example/cfg/ads";
				}

				public void onDataArriveAsync(String result) {
					got[0] = result;
					arrived.countDown();
				}
			});
			// Sends the PendingIntent of the next scheduled alarm directly instead of waiting for
			// its time.
			shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
			// Runs the main looper so the broadcast from the alarm is delivered.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(arrived.await(10, TimeUnit.SECONDS));
			assertEquals("{\"interval\":3}", got[0]);
			assertEquals("GET", server.requests().get(0).method);
		}
	}

	@Test
	public void reportReadsRetFromAnswer() throws Exception {
		try (StubServer server = StubServer.startForApp()) {
			server.put("/Ads/report", "{\"ret\":200}").put("/Flows/reportClick", "{\"ret\":500}");
			// A "ret" of 200 in the answer counts as success.
			assertTrue(new ReportService().report("r=1&x").isSuccess());
			// The text is sent form-encoded as the report field: "r=1&x" becomes "r%3D1%26x".
			assertEquals("report=r%3D1%26x", server.requests().get(0).bodyText());
			// A "ret" of 500 is not success. The package, version code and placement go in the
			// query string.
			assertTrue(!new ReportService().reportClick("p.k", 7, "top").isSuccess());
			assertEquals("pkg=p.k&vc=7&placement=top", server.requests().get(1).query);
			// No route is registered for dailyReport, so the stub answers 404 and the call returns
			// null.
			assertNull(new ReportService().dailyReport("x")); // 404: no answer
		}
	}
}
