package cn.bralaro.core.utils.image.cache;

/** Settings of a MemoryBitmapCache: whether it is on and its size in kilobytes (default 5 MB). */
public class BitmapCacheConfig {
    public boolean memoryCacheEnabled = true;
    public int memoryCacheSize = 5 * 1024;

    /** Sizes the cache as this fraction of the largest heap the app may use, e.g. 0.1 of 64 MB gives 6554 KB. */
    public void setSizeRatio(float ratio) {
        memoryCacheSize = Math.round(ratio * Runtime.getRuntime().maxMemory() / 1024);
    }
}
