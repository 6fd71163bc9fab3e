/*
 * Checks that StatisticsFragment reports page start and end to MobclickAgent under the subclass's
 * simple name. It shadows the agent's two static page methods with versions that append "start X"
 * or "end X" to a list. The fragment is added to a real activity, and the activity is paused.
 */
package cn.mellelio.statistics;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatisticsFragmentTest.RecordingMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class StatisticsFragmentTest {
    /** Records the page views that would go to Umeng. */
    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static and shared across tests, so each test clears it before running.
         */
        static final List<String> pages = new ArrayList<>();

        @Implementation
        public static void onPageStart(String page) { pages.add("start " + page); }

        @Implementation
        public static void onPageEnd(String page) { pages.add("end " + page); }
    }

    /**
     * Empty on purpose: the expected page name, SongsPage, can then only come from the subclass
     * and not from StatisticsFragment itself.
     */
    public static class SongsPage extends StatisticsFragment {
    }

    @Test
    public void pageStartAndEndGoToAnalyticsUnderTheSubclassName() {
        RecordingMobclickAgent.pages.clear();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment synchronously to the resumed activity, so its start is
        // recorded before pause records the end.
        controller.get().getSupportFragmentManager().beginTransaction().add(new SongsPage(), "songs").commitNow();
        controller.pause();
        assertEquals(Arrays.asList("start SongsPage", "end SongsPage"), RecordingMobclickAgent.pages);
    }
}
