package in.xplayer.android;

import cn.bralaro.core.ap.ApControllerImpl;
import cn.bralaro.core.ap.CreateApWorker;
import cn.bralaro.core.ap.utils.WifiApManager;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.mellelio.ui.workers.AudioLoader;
import de.greenrobot.event.EventBus;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Puts the app's static state back as a new process has it; UI tests call reset() first. All test
 * classes share one JVM, and Robolectric drops pending main-looper messages between tests: the
 * default EventBus would then keep its main-thread poster marked busy for a message that never
 * comes (no onEventMainThread delivery again), AudioLoader would keep the screens and the list of
 * an earlier test, and FavoriteDatabase its helper over an earlier test's application,
 * NineOldAndroids its running animations (a dialog waiting for its animation's end would wait forever),
 * and the hotspot worker its state, receiver context and a running creation of an earlier test.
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
            // NineOldAndroids' animations of an earlier test whose frames were dropped
            com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
            set(com.nineoldandroids.animation.ValueAnimator.class, "sAnimationHandler", new ThreadLocal<>());
            // the hotspot: off, no worker running, its receiver and workers to be made again
            ((AtomicBoolean) get(CreateApWorker.class, "working", null)).set(false);
            CreateApWorker worker = CreateApWorker.getInstance();
            java.util.Timer timer = (java.util.Timer) get(CreateApWorker.class, "timer", worker);
            if (timer != null) timer.cancel();
            set(CreateApWorker.class, "timer", worker, null);
            Object machine = get(CreateApWorker.class, "stateMachine", null);
            set(machine.getClass(), "state", machine, machine.getClass().getDeclaredField("state").getType().getEnumConstants()[0]);
            set(CreateApWorker.class, "listening", worker, null);
            set(CreateApWorker.class, "apState", worker, WifiApManager.WIFI_AP_STATE_DISABLED);
            set(WifiApManager.class, "state", WifiApManager.WIFI_AP_STATE_DISABLED);
            set(WifiApManager.class, "config", null);
            Constructor<ApControllerImpl> ap = ApControllerImpl.class.getDeclaredConstructor();
            ap.setAccessible(true);
            set(ApControllerImpl.class, "instance", ap.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        set(owner, name, null, value);
    }

    private static void set(Class<?> owner, String name, Object target, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static Object get(Class<?> owner, String name, Object target) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
