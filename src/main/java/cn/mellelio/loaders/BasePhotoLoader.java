/*
 * Base for loaders that fill ImageViews with bitmaps decoded off the main thread. loadImage first
 * checks a shared memory cache keyed by size and path, then either shows a placeholder or hands a
 * BitmapWorkerTask to this loader's TaskGroup, which feeds one shared Engine. Subclasses supply
 * only processBitmap, the decode step run on a worker thread. Both caches and the engine are
 * static, so every loader instance shares them; pause, resume and cancel act on this loader's own
 * task group.
 */
package cn.mellelio.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.mime.MimeTypes;
import cn.bralaro.core.utils.ScreenUtils;
import cn.bralaro.core.utils.image.cache.BitmapCacheConfig;
import cn.bralaro.core.utils.image.cache.MemoryBitmapCache;

public abstract class BasePhotoLoader {
    /**
     * Placeholder bitmaps keyed by file category, shared by all loaders and used as the drawable
     * shown while a load runs.
     */
    private static MemoryBitmapCache bitmapCache;
    /**
     * Decoded results keyed by sizeKey plus path; worker tasks write to it and loadFromCache reads
     * it.
     */
    static MemoryBitmapCache memoryCache;
    protected final Context context;
    protected int requestWidth;
    protected int requestHeight;

    /**
     * One engine, and so one thread pool, for every loader in the process.
     */
    static Engine engine = new Engine();
    /**
     * Prefix of memory cache keys, built by setSize as width_height.
     */
    String sizeKey;
    private boolean crossFade = false;
    boolean paused = false;
    private TaskGroup taskGroup;
    /**
     * When true, worker results set FIT_CENTER on success and a centred broken-picture icon on
     * failure.
     */
    boolean fitCenter;

    public BasePhotoLoader(Context context) {
        this(context, false);
    }

    public BasePhotoLoader(Context context, boolean fitCenter) {
        this(context, DEFAULT_MEM_CACHE_SCALE_RATIO, fitCenter);
    }

    public BasePhotoLoader(Context context, float memCacheRatio, boolean fitCenter) {
        this.taskGroup = new TaskGroup(this);
        this.context = context;
        this.fitCenter = fitCenter;
        // Default decode size is 40 dp square until setSize is called.
        setSize(ScreenUtils.dpToPx(context, 40.0F),
                ScreenUtils.dpToPx(context, 40.0F));
        initCache(memCacheRatio);
    }

    /**
     * Each static cache is created once, by the first loader constructed; later loaders reuse it,
     * and memoryCache is configured with a size ratio of 0.1.
     */
    private void initCache(float memCacheRatio) {
        if (memoryCache == null) {
            BitmapCacheConfig config =
                    new BitmapCacheConfig();
            config.setSizeRatio(0.1F);
            memoryCache = new MemoryBitmapCache(config);
        }
        if (bitmapCache == null) {
            bitmapCache = new MemoryBitmapCache(new BitmapCacheConfig());
        }
    }

    /**
     * With cross-fade the view fades from transparent to the bitmap over 200 ms on top of the
     * category placeholder set as background; otherwise the bitmap is set at once.
     */
    final void showImage(ImageView imageView, final Bitmap bitmap, FileInfo request) {
        if (crossFade) {
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                            new ColorDrawable(0),
                            new BitmapDrawable(context.getResources(), bitmap)
                    });
            imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                    bitmapCache.get(request.getCategory())));
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returns false only when the view's current task already loads the same path; any other task
     * on the view is cancelled, and true means a new task may be started.
     */
    public static boolean cancelPotentialWork(Object request, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.key;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == null || !bitmapData.equals(request)) {
                // Cancel previous task
                bitmapWorkerTask.cancel();
                Logger.d("BasePhotoLoader", "cancelPotentialWork - cancelled work for "
                        + request);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * Finds the task through the view's drawable, so a view whose drawable was replaced with
     * anything but an AsyncDrawable reports no task.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable =
                        (AsyncDrawable) drawable;
                return asyncDrawable.getWorkerTask();
            }
        }
        return null;
    }

    /**
     * Empties the shared placeholder cache for every loader.
     */
    public static void clearBitmapCache() {
        bitmapCache.clear();
    }

    /**
     * Called on an engine worker thread; may return null, which the task treats as a failed load.
     */
    public abstract Bitmap processBitmap(FileInfo request);

    // Returns true when the view has been filled and no background load is needed.
    @SuppressWarnings("deprecation")
    private boolean loadFromCache(ImageView imageView, FileInfo request) {
        boolean handled = true;
        if (!TextUtils.isEmpty(request.getPath())) {
            // For example, size 120 x 120 and path /a.jpg give the key "120_120/a.jpg", so one
            // path cached at two sizes keeps two entries.
            String c = sizeKey + request.getPath();
            Bitmap b = memoryCache.get(c);
            if (b != null) {
                imageView.setImageBitmap(b);
            } else {
                // On a miss the result comes from showPlaceholder: a non-extra request gets its
                // category icon and counts as handled, so only extra requests go on to a
                // background load.
                handled = showPlaceholder(imageView, request);
            }
        } else {
            // An empty path shows the placeholder and leaves handled true, so no task is started.
            showPlaceholder(imageView, request);
        }
        return handled;
    }

    /**
     * Stops queued work for this loader and empties the memory cache shared by all loaders.
     */
    public void cancel() {
        pause();
        clearMemoryCache();

    }

    public void setSize(int width, int height) {
        this.requestWidth = width;
        this.requestHeight = height;
        // sizeKey must change with the size so cached bitmaps of another size are not reused.
        this.sizeKey = width + "_" + height;
    }

    /**
     * Cache hit or handled placeholder ends here; otherwise a task is created unless the view
     * already loads the same path.
     */
    public void loadImage(ImageView imageView, FileInfo request) {
        boolean needHandle = true;

        if (memoryCache != null) {
            needHandle = !loadFromCache(imageView, request);
            if (!needHandle) {
                return;
            }
        }
        if (cancelPotentialWork(request.getPath(), imageView)) {
            Logger.d("BasePhotoLoader", "---cancelPotentialWork is true-----");
            final BitmapWorkerTask task =
                    new BitmapWorkerTask(this, imageView,
                            request);
            // The AsyncDrawable must be set on the view before the task runs, because the task
            // only decodes and delivers while the view's drawable still points to it.
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(),
                            bitmapCache.get(request.getCategory()), task);
            imageView.setImageDrawable(asyncDrawable);
            // Queued with the engine at once unless the group is paused, in which case resume
            // queues it.
            taskGroup.addTask(task);
        }
    }

    /** With video mode, a failed load shows the broken-picture icon centred and a loaded one fits the view. */
    public void setVideoMode(boolean fitCenter) {
        this.fitCenter = fitCenter;
    }

    public void setCrossFade(boolean fade) {
        this.crossFade = fade;
    }

    public void clearMemoryCache() {
        memoryCache.clear();
    }

    @SuppressWarnings("deprecation")
    public boolean showPlaceholder(ImageView imageView, FileInfo request) {
        boolean showPlaceholder = true;
        if (!request.isExtra()) {
            imageView.setImageResource(MimeTypes
                    .getCategoryId(request));
        } else {
            Bitmap placeHolder = bitmapCache.get(request.getCategory());
            if (placeHolder == null || placeHolder.isRecycled()) {
                bitmapCache.put(request.getCategory(), BitmapFactory.decodeResource(
                        context.getResources(), MimeTypes.getCategoryId(request)));
            }
            showPlaceholder = false;
        }
        return showPlaceholder;
    }

    /**
     * Passed by the two-argument constructor.
     */
    private static final float DEFAULT_MEM_CACHE_SCALE_RATIO = 0.03f;


    /**
     * Pulls this loader's not yet started tasks off the engine queue; they stay in the group for
     * resume.
     */
    public void pause() {
        taskGroup.pause();
    }

    public void resume() {
        taskGroup.resume();
    }
}
