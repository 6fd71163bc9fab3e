/*
 * An optional in-memory bitmap store. The constructor creates a BitmapLruCache only when the
 * config enables the memory cache, and every other method checks for it. With the cache disabled,
 * get returns null and put and clear do nothing.
 */
package cn.bralaro.core.utils.image.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import cn.bralaro.core.log.Logger;

public class MemoryBitmapCache {

    private LruCache<String, Bitmap> lruCache;

    public MemoryBitmapCache(BitmapCacheConfig config) {
        init(config);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int sizeOf(Bitmap bitmap) {
        if (DeviceCapabilities.isHoneycombMr1OrLater()) {
            return bitmap.getByteCount();
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    private void init(BitmapCacheConfig config) {
        if (config.memoryCacheEnabled) {
            Logger.info("BitmapCache", "Memory cache created (size = " + config.memoryCacheSize + ")");

            // memoryCacheSize is taken in kilobytes, matching what BitmapLruCache.sizeOf charges
            // per entry.
            lruCache = new BitmapLruCache(this, config.memoryCacheSize);
        }
    }

    public Bitmap get(String data) {
        Bitmap bitmap=null;
        if (lruCache != null) {

            bitmap= lruCache.get(data);
            if (bitmap != null) {
                Logger.info("BitmapCache", "Memory cache hit");
                return bitmap;
            }
        }
        return bitmap;
    }

    public void clear() {
        if (lruCache != null) {
            lruCache.evictAll();
            Logger.info("BitmapCache", "Memory cache cleared");
        }
    }

    public void put(String data, Bitmap bitmap) {
        if (data == null || bitmap == null) {
            return;
        }

        if (lruCache != null) {
            // An existing entry is kept rather than replaced, and this get also marks it as
            // recently used.
            if (lruCache.get(data)==null) {
                lruCache.put(data, bitmap);
            }
        }
    }
}
