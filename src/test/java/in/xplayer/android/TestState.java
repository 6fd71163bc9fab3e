package in.xplayer.android;

import cn.bralaro.core.provider.FavoriteDatabase;
import cn.mellelio.ui.workers.AudioLoader;
import de.greenrobot.event.EventBus;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Puts the app's static state back as a new process has it; UI tests call reset() first. All test
 * classes share one JVM, and Robolectric drops pending main-looper messages between tests: the
 * default EventBus would then keep its main-thread poster marked busy for a message that never
 * comes (no onEventMainThread delivery again), AudioLoader would keep the screens and the list of
 * an earlier test, and FavoriteDatabase its helper over an earlier test's application.
 */
public final class TestState {
    private TestState() {}

    public static void reset() {
        try {
            set(EventBus.class, "defaultInstance", null);
            set(FavoriteDatabase.class, "instance", null);
            Constructor<AudioLoader> loader = AudioLoader.class.getDeclaredConstructor();
            loader.setAccessible(true);
            set(AudioLoader.class, "instance", loader.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
