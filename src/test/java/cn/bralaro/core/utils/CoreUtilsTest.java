/*
 * Pins exact outputs of ScreenUtils, FormatUtils, StringUtils and StringDecoder.
 */
package cn.bralaro.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import in.xplayer.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of the core helpers: dp conversion, duration text, artist fallback, history text format. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    @Config(qualifiers = "hdpi")
    public void dpConvertsByDensityRoundingToWholePixels() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(72, ScreenUtils.dpToPx(c, 48));
        assertEquals(2, ScreenUtils.dpToPx(c, 1));
        assertEquals(1.5f, ScreenUtils.toPixels(c, 1), 0f);
    }

    @Test
    public void formatTimeShowsMinutesAndAddsHoursFromOneHour() {
        // 125999 ms is 125 whole seconds once the fraction is dropped, which gives 02:05, not
        // 02:06.
        assertEquals("02:05", FormatUtils.formatTime(125_999));
        // 3725000 ms is 1 h 2 min 5 s. The hours field appears only from one hour up and has no
        // padding.
        assertEquals("1:02:05", FormatUtils.formatTime(3_725_000));
    }

    @Test
    public void formatArtistMapsMissingArtistToUnknownText() {
        String unknown = RuntimeEnvironment.getApplication().getString(R.string.cn_bralaro_core_unknown_artist);
        // The literal "<unknown>" and null both give the localized text, while a real name passes
        // through unchanged.
        assertEquals(unknown, StringUtils.formatArtist("<unknown>"));
        assertEquals(unknown, StringUtils.formatArtist(null));
        assertEquals("Adele", StringUtils.formatArtist("Adele"));
    }

    @Test
    public void historyTextIsBase64OfUtf8BothWays() {
        // encode and decode are exact inverses, including for non-ASCII characters.
        assertEquals("6KeG6aKRLm1wNA==", StringDecoder.encode("视频.mp4"));
        assertEquals("视频.mp4", StringDecoder.decode("6KeG6aKRLm1wNA=="));
    }
}
