/*
 * Drives the two services directly under Robolectric. In the first test, a video view hands its
 * player to MediaPlayerService when sent to the background. In the second, XPlayerService runs the
 * web server while it is bound. Each test starts with AppContext.init on the test Application and
 * checks notifications through the shadow NotificationManager, so the order of create, idle, stop
 * and destroy calls decides what is posted or cancelled when.
 */
package cn.mellelio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.IjkVideoView;
import cn.mellelio.mediaplayer.IjkVideoViewTest;
import cn.mellelio.views.connectdialog.ConnectStateEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.android.AppLauncher;
import in.xplayer.android.R;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Background video play and the web-server service, as the video screen and MainActivity use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServicesTest {

    /**
     * Background play needs the preference on before the view is built, because the view's
     * constructor is what asks for the service.
     */
    @Test
    public void backgroundPlayHandsThePlayerToTheServiceAndShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppPreferences.setPrimaryToggle(true); // background play on
        String path = IjkVideoViewTest.videoFile(app, "holiday.mp4", 90000);
        IjkVideoView view = new IjkVideoView(app);
        // The test does not start the service itself: it takes the intent the new view queued on
        // the shadow application, so the assertion below fails if the view stops requesting
        // MediaPlayerService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        // Only create is run, from the very intent the view sent, and before any video is set, so
        // the service is alive when enterBackground hands the player over.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, started).create();
        view.setVideoPath(path);
        view.start();
        // Runs what the view posted to the main looper after start, before it is backgrounded.
        shadowOf(Looper.getMainLooper()).idle();

        view.enterBackground(); // VideoPlayerActivity.onStop with background play on
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isBackgroundPlaying());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 156; its title is the file name without the
        // extension, so "holiday.mp4" shows as "holiday".
        Notification notification = shadowOf(nm).getNotification(156);
        assertEquals("holiday", notification.extras.getString(Notification.EXTRA_TITLE));

        view.stopBackgroundPlay(); // finishing: the service gives the player up
        // Once the player is given up, the service's static getter returns null, but the
        // notification stays until the service itself is destroyed.
        assertNull(MediaPlayerService.getPlayer());
        service.destroy();
        assertNull(shadowOf(nm).getNotification(156));
    }

    @Test
    public void xplayerServiceRunsTheWebServerWhileBoundAndShowsTheConnectionNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Creating and binding the service starts the web server; waitForPort(true) must report
        // the port open before the state task's posted result is idled in.
        ServiceController<XPlayerService> service = Robolectric.buildService(XPlayerService.class).create().bind();
        assertTrue(AppLauncher.waitForPort(true));
        shadowOf(Looper.getMainLooper()).idle(); // ServerStateTask: started

        // Posting the finish-connect event on the default EventBus switches the text of the
        // notification whose id is the resource id R.string.messenger_start_app to the connected
        // string.
        EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.TYPE_FINISH_CONNECT));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(R.string.messenger_start_app);
        assertEquals(app.getString(R.string.notification_text_connected), notification.extras.getString(Notification.EXTRA_TEXT));

        // Unbinding and destroying must close the port and cancel that notification; both are
        // checked after destroy, not after unbind alone.
        service.unbind().destroy();
        assertTrue(AppLauncher.waitForPort(false));
        assertNull(shadowOf(nm).getNotification(R.string.messenger_start_app));
    }
}
