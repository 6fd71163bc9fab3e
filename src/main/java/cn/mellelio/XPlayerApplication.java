/*
 * An Application subclass that runs process startup in onCreate and holds static collections
 * shared across the app. The order of steps matters: AppContext is initialized before its
 * lastSavedTime is read, and the main-thread Handler exists before the Facebook SDK, the ijk
 * player libraries and the image loader are set up.
 */
package cn.mellelio;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.CoreStartup;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import in.xplayer.android.R;

import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class XPlayerApplication extends Application {
    /**
     * Null until onCreate, then bound to the main looper. It is volatile so that other threads see
     * the assignment.
     */
    public static volatile Handler mainHandler = null;
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, String> likeIds=new HashMap<>();
    /**
     * Picked once when the class loads, from 0 to 49 inclusive.
     */
    public static int randomIndex=new Random().nextInt(50);
    public static List<DiscoverAudioItem> mediaEntries=new ArrayList<>();
    public static Map<Integer,DiscoverAudioItem> mediaEntriesById=new HashMap<>();
    public static List<AlbumItem> playlistEntries=new ArrayList<>();
    public static List<String> names=new ArrayList<>();
    private void initImageLoader(Context context) {
        try {
            // RGB_565 takes 2 bytes per pixel instead of 4. The same music icon is shown while
            // loading, for an empty URI and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.cx_ic_type_music)
                    .showImageForEmptyUri(R.drawable.cx_ic_type_music)
                    .showImageOnFail(R.drawable.cx_ic_type_music)
                    .build();
            // The memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes. LIFO serves the newest
            // requests first. Worker priority is 5 - 2 = 3. Disk-cached images are limited to
            // 120x120 and passed through PngCompressProcessor.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(120, 120)
                    .diskCacheExtraOptions(120, 120, new PngCompressProcessor(this) )
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(options)
                    .build();
            //Initialize ImageLoader with configuration.
            com.nostra13.universalimageloader.utils.L.writeLogs(false);
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            // The failure is logged and swallowed, so ImageLoader stays uninitialized while
            // startup carries on.
            Logger.error("xplayer","e="+e);
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        BackgroundTaskManager.getInstance().start();
        CoreStartup.init();
        // 5*60*1000 is 300,000 ms. If the last save was 10 minutes ago, the gap is 600,000 and
        // likeIds is cleared; if it was 2 minutes ago, likeIds is kept.
        if(System.currentTimeMillis()-AppContext.lastSavedTime>5*60*1000){
            likeIds.clear();
        }
        Logger.error("test","hasLikeId="+likeIds.size()+"--randomIndex="+randomIndex);
        mainHandler = new Handler(getMainLooper());
        // The three setups share one try block, so an exception from the Facebook SDK also skips
        // the player libraries and the image loader.
        try {
            FacebookSdk.sdkInitialize(this);
            IjkMediaPlayer.loadLibrariesOnce(null);
            initImageLoader(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Load the AsyncTask class early
        try {
            // Doing this in onCreate makes the class initialize on the main thread, before any
            // other thread can be the first to touch it. Any Throwable is ignored, so this step
            // never stops startup.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
    }
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        // 程序在内存清理的时候执行
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
