package cn.bralaro.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.bralaro.core.AppContext;

/**
 * Short toasts over the application context. Callers run on worker and JavaScript-bridge threads
 * too, so the toast is always shown from the main thread.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(int resId) {
        show(AppContext.getContext().getString(resId));
    }

    public static void show(final String text) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
