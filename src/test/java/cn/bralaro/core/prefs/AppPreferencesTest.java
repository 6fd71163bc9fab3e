package cn.bralaro.core.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.SharedPreferences;
import cn.bralaro.core.AppContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player settings written by Settings land under the ijkplayer keys the player reads back. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    @Test
    public void playerSettingsAreStoredUnderTheirPrefKeys() {
        AppContext.init(RuntimeEnvironment.getApplication()); // the start must set up the toggles' context
        SharedPreferences raw = AppPreferences.getPrefs();
        raw.edit().clear().commit(); // the static preferences outlive earlier tests
        AppPreferences.setPrimaryToggle(true); // Settings' background play, read by VideoPlayerActivity
        assertTrue(raw.getBoolean("pref_key_enable_background_play", false));
        assertTrue(AppPreferences.isPrimaryToggleOn());
        AppPreferences.setSecondaryToggle(true); // the player's hardware-decoder switch
        assertTrue(raw.getBoolean("pref_key_using_media_codec", false));
        assertEquals("Auto select", AppPreferences.getSelectModeValue());
        AppPreferences.setTextSetting("fcc-rv32"); // PlayerChoiceClickListener: value and label apart
        AppPreferences.setSelectModeValue("RGB 888X");
        assertEquals("fcc-rv32", raw.getString("pref_key_pixel_format", null));
        assertEquals("fcc-rv32", AppPreferences.getTextSetting());
        assertEquals("RGB 888X", AppPreferences.getSelectModeValue());
    }
}
