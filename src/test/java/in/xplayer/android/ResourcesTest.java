/*
 * Runs under Robolectric and checks that each id read from the cn.mellelio R$ classes equals the
 * app's own R id of the same name, and that app R and appcompat R agree on one string. It then
 * checks that the ids resolve in the test application's resources: the yesterday string reads
 * "Yesterday" and the mimetypes XML opens.
 */
package in.xplayer.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void pinnedIdsResolveInTheResourceApk() throws Exception {
        // Robolectric's application for this test, whose resources the ids must resolve in.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(cn.mellelio.R$string.yesterday, R.string.yesterday);
        assertEquals(cn.mellelio.R$id.track_name, R.id.track_name);
        assertEquals(cn.mellelio.R$dimen.abc_action_bar_content_inset_material, R.dimen.abc_action_bar_content_inset_material);
        assertEquals(cn.mellelio.R$style.Widget_Design_TabLayout, R.style.Widget_Design_TabLayout);
        assertEquals(cn.mellelio.R$xml.mimetypes, R.xml.mimetypes);
        assertEquals(R.string.abc_action_bar_home_description,
                android.support.v7.appcompat.R.string.abc_action_bar_home_description);
        assertEquals("Yesterday", context.getString(cn.mellelio.R$string.yesterday));
        assertNotNull(context.getResources().getXml(cn.mellelio.R$xml.mimetypes));
    }
}
