/*
 * Opens VideoPlayerActivity on clip files made by IjkVideoViewTest.videoFile, with
 * IjkVideoViewTest.ShadowTrackPlayer shadowing the player. Each test drives the screen through
 * menu items and button clicks, and runs idle after each step so posted work completes. setUp
 * resets shared test state and turns background play off. tearDown destroys whichever screen the
 * test left in the screen field, so every test must set it, either through open or directly.
 */
package cn.mellelio.ui;

import static in.xplayer.android.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.IjkVideoViewTest;

import in.xplayer.android.R;
import in.xplayer.android.TestState;

import java.io.File;
import java.time.Duration;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** J7: the video screen opened on a file as another app or the Play tab opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = IjkVideoViewTest.ShadowTrackPlayer.class)
public class VideoPlayerActivityTest {

    private Application app;
    private ActivityController<VideoPlayerActivity> screen;

    @Before
    public void setUp() {
        TestState.reset();
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppPreferences.setPrimaryToggle(false); // no background play
    }

    @After
    public void tearDown() {
        screen.destroy(); // leaves the event bus
    }

    private ActivityController<VideoPlayerActivity> open(String path) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), "video/*");
        screen = Robolectric.buildActivity(VideoPlayerActivity.class, view).setup();
        idle();
        return screen;
    }

    /**
     * Each click is followed by idle so the screen's posted reaction lands before the next click.
     */
    private static void click(VideoPlayerActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    @Test
    public void playsPausesJumpsAndKeepsSpeedAcrossADecoderSwitch() throws Exception {
        VideoPlayerActivity activity = open(IjkVideoViewTest.videoFile(app, "clip.mp4", 120000)).get();
        assertTrue(activity.videoView.isPlaying());
        assertEquals(2, activity.trackList.size()); // audio track 1 + mute

        activity.controller.findViewById(R.id.pause).performClick();
        assertFalse(activity.videoView.isPlaying());
        shadowOf(activity).clickMenuItem(R.id.action_video_jump);
        click(activity, R.id.tim_pic_1, R.id.tim_pic_30, R.id.tim_pic_ok); // "1m 30s"
        // 1 minute and 30 seconds is 1 × 60000 + 30 × 1000 = 90000 ms.
        assertEquals(90000, activity.videoView.getCurrentPosition());

        shadowOf(activity).clickMenuItem(R.id.action_video_speed);
        // Six steps reach 1.3, and one step back gives 1.25, shown as "125"; that implies steps of
        // 0.05 from 1.0.
        click(activity, R.id.speed_inc, R.id.speed_inc, R.id.speed_inc, R.id.speed_inc, R.id.speed_inc, R.id.speed_inc);
        assertEquals(1.3f, activity.videoView.getSpeed(), 0.001f);
        click(activity, R.id.speed_dec);
        assertEquals("125", activity.speedText.getText().toString());

        activity.videoControl.showDecoderPanel(); // the controller's decoder label
        // Picks whichever decoder is not current; as the checks at the end show, type 2 pairs with
        // the hardware radio and type 1 with the software one.
        click(activity, activity.videoView.getDecoderType() == 2 ? R.id.video_sw_decoder : R.id.video_hw_decoder);
        assertTrue(activity.videoView.isPlaying());
        assertEquals(1.25f, activity.videoView.getSpeed(), 0.001f); // the new player keeps 125 %
        assertEquals("125", activity.speedText.getText().toString());
        activity.videoControl.showDecoderPanel();
        assertEquals(activity.videoView.getDecoderType() == 2, activity.hwRadio.isChecked());
        assertEquals(activity.videoView.getDecoderType() == 1, activity.swRadio.isChecked());
    }

    @Test
    public void plainPathsWithPercentOrPlusSignsPlayUnderTheirOwnNames() throws Exception {
        for (String name : new String[] {"50%.mp4", "a+b.mp4"}) {
            // The previous iteration's screen is destroyed first so it leaves the event bus before
            // the next one opens.
            if (screen != null) screen.destroy();
            screen = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("path", IjkVideoViewTest.videoFile(app, name, 60000))).setup();
            idle();
            VideoPlayerActivity activity = screen.get();
            // The title must be the file name exactly, so "50%" and "a+b" are not decoded into
            // other characters.
            assertEquals(name, activity.getTitle().toString());
            assertTrue(name, activity.videoView.isPlaying());
        }
    }

    @Test
    public void openingThePropertiesTwiceShowsOneTable() throws Exception {
        VideoPlayerActivity activity = open(IjkVideoViewTest.videoFile(app, "clip.mp4", 60000)).get();
        shadowOf(activity).clickMenuItem(R.id.action_video_properties);
        // Counts the rows after the first open; a second open must replace them rather than add
        // more.
        int shown = activity.propertiesLayout.getChildCount();
        shadowOf(activity).clickMenuItem(R.id.action_video_properties);
        assertEquals(shown, activity.propertiesLayout.getChildCount());
    }

    @Test
    public void abRepeatSeeksBackToA() throws Exception {
        VideoPlayerActivity activity = open(IjkVideoViewTest.videoFile(app, "clip.mp4", 60000)).get();
        shadowOf(activity).clickMenuItem(R.id.action_video_A_B_repeat);
        // Seeks to 5000 and marks A, then 9000 and marks B; idle lets each seek land before its
        // button is pressed.
        activity.videoView.seekTo(5000);
        idle();
        click(activity, R.id.repeat_A);
        activity.videoView.seekTo(9000);
        idle();
        click(activity, R.id.repeat_B);
        assertTrue(activity.videoView.isPlaying());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500)); // plays past B; only the repeat timer seeks
        // Polls up to 100 times, 20 ms apart (about two seconds), for the repeat to seek back
        // below 9000.
        for (int i = 0; i < 100 && activity.videoView.getCurrentPosition() >= 9000; i++) {
            Thread.sleep(20);
            idle();
        }
        int position = activity.videoView.getCurrentPosition();
        assertTrue(String.valueOf(position), position >= 5000 && position < 9000); // back at A, playing on from there
        click(activity, R.id.repeat_B); // B off: the repeat stops
    }

    @Test
    public void aCancelledSleepTimerNeverFires() throws Exception {
        VideoPlayerActivity activity = open(IjkVideoViewTest.videoFile(app, "clip.mp4", 60000)).get();
        shadowOf(activity).clickMenuItem(R.id.action_video_sleep);
        click(activity, R.id.tim_pic_4, R.id.tim_pic_5, R.id.tim_pic_ok); // 45 minutes
        assertTrue(activity.sleepTimerActive);
        // Keeps the timer object so it can be probed after the toggle has switched the sleep timer
        // off.
        java.util.Timer timer = activity.sleepTimer;

        shadowOf(activity).clickMenuItem(R.id.action_video_sleep); // off again
        assertFalse(activity.sleepTimerActive);
        try {
            // Timer.schedule throws IllegalStateException on a cancelled timer, so reaching the
            // throw below means the timer was left running.
            timer.schedule(new TimerTask() { @Override public void run() { } }, 0);
            throw new AssertionError("the timer holding the exit task still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled timer runs none of its tasks
        }
    }

    @Test
    public void aPlayErrorHandsTheFileToAnotherApp() throws Exception {
        File broken = new File(app.getCacheDir(), "broken.mkv");
        broken.createNewFile(); // a file the player does not know
        VideoPlayerActivity activity = open(broken.getPath()).get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("video/*", next.getType());
        assertEquals(Uri.fromFile(broken), next.getData());
        assertTrue(activity.isFinishing());
    }
}
