/*
 * Bitmap drawable that a loading view shows while a background load runs, carrying a link back to
 * the worker task so the loader can find, compare or cancel it.
 */
package cn.mellelio.loaders;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class AsyncDrawable extends BitmapDrawable {
    /**
     * Weak, so the drawable held by a view does not keep a finished task alive; get() may then
     * return null.
     */
    private final WeakReference<BitmapWorkerTask> workerRef;

    public AsyncDrawable(Resources res, Bitmap bitmap,
            BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        workerRef =
                new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
    }

    public BitmapWorkerTask getWorkerTask() {
        return workerRef.get();
    }
}
