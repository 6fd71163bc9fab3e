/*
 * An LRU bitmap cache that charges each entry by its size in kilobytes, so the capacity given to
 * the constructor is counted in kilobytes too.
 */
package cn.bralaro.core.utils.image.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    final MemoryBitmapCache owner;

    BitmapLruCache(MemoryBitmapCache owner, int size) {
        super(size);
        this.owner = owner;
    }

    // Size in kilobytes, at least 1
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Integer division truncates, so a 10x10 ARGB_8888 bitmap of 400 bytes yields 0 here and
        // is charged 1.
        final int bitmapSize = MemoryBitmapCache.sizeOf(value) / 1024;
        return bitmapSize == 0 ? 1 : bitmapSize;
    }
}
