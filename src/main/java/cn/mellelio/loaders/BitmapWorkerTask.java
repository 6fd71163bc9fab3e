/*
 * One load of one request into one ImageView, run by an engine worker thread. execute decodes
 * through the loader's processBitmap, stores the result in the shared memory cache, leaves its
 * task group and posts a ResultDelivery to the main thread, which calls showBitmap. Both the
 * decode and the display are skipped once the task is cancelled or the view's drawable no longer
 * points to this task.
 */
package cn.mellelio.loaders;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.mime.FileInfo;

import in.xplayer.android.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

class BitmapWorkerTask implements Task {

    final BasePhotoLoader loader;
    /**
     * Weak, so a queued task does not keep a discarded view alive.
     */
    private final WeakReference<ImageView> imageViewRef;
    private FileInfo request;
    private Handler mainHandler;
    /**
     * The request path, compared by cancelPotentialWork to decide whether a new load replaces this
     * one.
     */
    String key;
    private TaskGroup taskGroup;
    /**
     * Atomic because cancel is called on the main thread while a worker thread reads the flag.
     */
    private AtomicBoolean cancelled;

    public BitmapWorkerTask(BasePhotoLoader loader, ImageView imageView, FileInfo request) {
        this.loader = loader;
        this.cancelled = new AtomicBoolean(false);
        // Bound to the main looper so results reach the view on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
        imageViewRef = new WeakReference<ImageView>(imageView);
        this.request = request;
        this.key = request.getPath();
    }

    // Decode image in background.
    private Bitmap decodeInBackground(Object... params) {
        Bitmap bitmap = null;
        if (taskGroup.paused.get() && !isCancelled()) {
        }
        // A collected view, or a view now showing another task's drawable, means the result would
        // be discarded, so no decode is done.
        if (bitmap == null && !isCancelled() && getAttachedView() != null) {
            if (!loader.paused) {
                bitmap = loader.processBitmap(request);
            }
        }
        if (bitmap != null) {
            if (BasePhotoLoader.memoryCache != null) {
                // Uses the same sizeKey plus path key that loadFromCache reads.
                BasePhotoLoader.memoryCache.put(loader.sizeKey + request.getPath(), bitmap);
            }
        }
        Logger.d("NewBasePhotoLoader", "--------bitmap-----" + bitmap);
        return bitmap;
    }

    // Once complete, see if ImageView is still around and set bitmap.
    void showBitmap(final Bitmap bitmap) {
        // Runs on the main thread; cancellation or a paused loader turns the result into a
        // failure.
        Bitmap displayBitmap = bitmap;
        if (isCancelled() || loader.paused)
            displayBitmap = null;
        final ImageView imageView = getAttachedView();
        if (displayBitmap != null && imageView != null) {
            if (loader.fitCenter) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            loader.showImage(imageView, displayBitmap, request);

        }
        // A failure changes the view only in fitCenter mode; otherwise the placeholder drawable
        // stays.
        if (displayBitmap == null && imageView != null) {
            if (loader.fitCenter) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(R.drawable.x_ic_blank_rupture_picture);
            }
        }
    }

    // Marks this task as cancelled
    final void cancel() {
        cancelled.set(true);
    }

    private boolean isCancelled() {
        return cancelled.get();
    }

    // Returns the ImageView associated with this task as long as the ImageView
    // has not been collected
    // and this task is still the one attached to that ImageView
    private ImageView getAttachedView() {
        final ImageView imageView = imageViewRef.get();
        // Identity check against the view's current drawable; a later loadImage on the same view
        // makes this task detached.
        return this == BasePhotoLoader.getBitmapWorkerTask(imageView) ? imageView : null;
    }

    @Override
    public void execute() {
        try {
            Logger.d("NewBasePhotoLoader", "loadtask start");
            Bitmap bitmap = decodeInBackground();
            // The group reference is null when the task was already removed; removing it here
            // keeps resume from queueing a finished task again.
            if (taskGroup != null) {
                taskGroup.removeTask(this);
            }
            // Exceptions from decoding are logged and nothing is posted, so the view keeps its
            // placeholder.
            mainHandler.post(new ResultDelivery(this, bitmap));
        } catch (Exception e) {
            Logger.e("NewBasePhotoLoader", "BitmapWorkTask execute error, task: " + this, e);
        }
    }

    public void setTaskGroup(TaskGroup taskGroup) {
        this.taskGroup = taskGroup;
    }
}
