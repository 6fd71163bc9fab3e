/*
 * Queues a Runnable on the application's main handler, either at once or after a delay, so code
 * running off the main thread can reach it.
 */
package cn.mellelio.mediaplayer.audio;

import cn.mellelio.XPlayerApplication;

public class MainThreadPoster {
    public static void post(Runnable r) {
        postDelayed(r, 0);
    }

    public static void postDelayed(Runnable r, long delay) {
        if (delay == 0) {
            XPlayerApplication.mainHandler.post(r);
        } else {
            XPlayerApplication.mainHandler.postDelayed(r, delay);
        }
    }
}
