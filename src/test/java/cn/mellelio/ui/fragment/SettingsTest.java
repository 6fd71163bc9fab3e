/*
 * Opens SettingsActivity, moves to the player settings page and changes each control through its
 * view, then reads each result back from an AppPreferences getter. Toggle rows are paired with
 * their getters by index, dialogs are answered through pick(), and the spinner and seek bar are
 * set directly. tearDown clears the preferences, because they persist between tests.
 */
package cn.mellelio.ui.fragment;

import static in.xplayer.android.AppLauncher.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.ui.SettingsActivity;
import in.xplayer.android.R;
import in.xplayer.android.TestState;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and its player settings, saved where the app and the player read them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity activity;

    @Before
    public void setUp() {
        TestState.reset();
        AppPreferences.setSavePosition("");
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppPreferences.getPrefs().edit().clear().commit(); // the app's preferences outlive a test here
    }

    @Test
    public void eachPlayerSettingIsSavedAsThePlayerReadsIt() {
        // The click puts SettingsPlayerFragment into the container, and idle runs that
        // transaction.
        activity.findViewById(R.id.player_setting_layout).performClick();
        idle();
        SettingsPlayerFragment player = (SettingsPlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // rows[i] is read back by reads.get(i), so the two lists must keep the same order.
        int[] rows = {R.id.background_play_layout, R.id.using_mediacodec_layout, R.id.using_media_codec_auto_rotate_layout,
                R.id.media_codec_handle_resolution_change_layout, R.id.using_opensl_es_layout};
        List<BooleanSupplier> reads = Arrays.asList(AppPreferences::isPrimaryToggleOn, AppPreferences::isSecondaryToggleOn,
                AppPreferences::isAuxiliaryToggleOn, AppPreferences::isOptionalToggleOn, AppPreferences::isMixedToggleOn);
        for (int i = 0; i < rows.length; i++) {
            boolean was = reads.get(i).getAsBoolean();
            // Each click flips the stored value, whichever way it started.
            activity.findViewById(rows[i]).performClick();
            assertEquals(!was, reads.get(i).getAsBoolean());
        }

        activity.findViewById(R.id.pixel_format_layout).performClick();
        // Picking item 1 of the pixel format list stores its value code.
        pick(player.pixelFormatDialog, 1);
        assertEquals("fcc-rv16", AppPreferences.getTextSetting()); // the value, not the label "RGB 565"
        activity.findViewById(R.id.video_screen_orientation_layout).performClick();
        pick(player.orientationDialog, 2);
        assertEquals(2, AppPreferences.getVideoOrientation());

        player.softButtonSpinner.setSelection(2);
        player.hideTimeDurationSeekBar.setProgress(5000);
        // idle lets any callbacks the spinner or seek bar posted to the main looper run before the
        // values are read.
        idle();
        assertEquals(2, AppPreferences.getVideoSoftEnable());
        assertEquals(5000, AppPreferences.getShowDuration());
    }

    private void pick(AlertDialog dialog, int which) {
        // Idling first lets the dialog lay out its list, so getChildAt finds the row.
        idle();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(which), which, which);
        // Choosing an item also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
