package cn.mellelio.bottomnavigation;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationBarTest {

    @Test
    public void tappedTabIsReportedSelectedThenReselected() {
        BottomNavigationBar bar = new BottomNavigationBar(RuntimeEnvironment.getApplication(), null);
        for (String title : new String[]{"Play", "Discover", "Share"}) bar.addItem(new BottomNavigationItem(title));
        bar.initialise();
        bar.selectTab(1);
        final List<String> calls = new ArrayList<>();
        bar.setTabSelectedListener(new OnTabSelectedListener() {
            public void onTabSelected(int position) { calls.add("selected " + position); }
            public void onTabUnselected(int position) { calls.add("unselected " + position); }
            public void onTabReselected(int position) { calls.add("reselected " + position); }
        });
        ViewGroup tabs = (ViewGroup) bar.getChildAt(0);
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("selected 2", "unselected 1", "reselected 2"), calls);
    }
}
