/*
 * Boots the manifest's application under Robolectric and checks that its startup registers that
 * one instance as the shared context and as the Facebook SDK's context, creates the main-thread
 * handler and initialises the image loader.
 */
package cn.mellelio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.bralaro.core.AppContext;

@RunWith(RobolectricTestRunner.class)
public class XPlayerApplicationTest {
    @Test
    public void manifestApplicationStartsCoreSdksAndImageLoader() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XPlayerApplication);
        // Identity, not equality: a wrapper or base context stored here instead would fail.
        assertSame(app, AppContext.getContext());
        assertSame(app, FacebookSdk.getApplicationContext());
        assertNotNull(XPlayerApplication.mainHandler);
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
