/*
 * Produces Bitmaps from image files, installed apps, uninstalled APK archives, videos and HTTP
 * URLs, plus the avatar of a connected peer fetched from that peer's server. File and URL decodes
 * first read only the image bounds, then pick a power-of-two sample size with sampleSize, then
 * decode for real. Drawables go through toBitmap. A width or height of zero or less means no
 * scaling: the image decodes at full size and thumbnails are not cropped.
 */
package cn.bralaro.core.phone.locale;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.phone.server.WebServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps for the loaders: sampled image decodes, app / APK icons, video frames, icons from a URL
 * and a connected peer's avatar (fetched from the peer's server). Each returns null on failure.
 */
public class ImageHelper {

    /** The avatar of the connected peer with this device id. */
    public static Bitmap getAvatarBitmap(String key) {
        // An unknown key gives null without any network call. Otherwise the peer's stored address,
        // with its port if it has one, becomes the avatar URL, fetched at full size.
        ConnectRequestInfo peer = ServerManager.getInstance().getConnectRequestInfo(key);
        return peer == null ? null : getIconFromUrl(WebServer.urlOf(peer.getIp(), WebServer.PATH_AVATAR), 0, 0);
    }

    /** The image file decoded at the smallest power-of-two scale still covering w x h (0: full size). */
    public static Bitmap decodeImage(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // sampleSize needs those two values.
        opts.inSampleSize = sampleSize(opts, w, h);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static Bitmap getAppIcon(PackageManager pm, String pkg, int w, int h) {
        try {
            return toBitmap(pm.getApplicationIcon(pkg), w, h);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Bitmap getIconFromUrl(String url, int w, int h) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // The body is buffered in memory because the bounds pass and the real decode each read
            // it from the start.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inSampleSize = sampleSize(opts, w, h);
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /** The icon inside an APK file that is not installed. */
    public static Bitmap getApkIcon(String path, int w, int h) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        // Pointing both source directories at the archive lets loadIcon read the icon from the
        // APK's own resources.
        app.sourceDir = path;
        app.publicSourceDir = path;
        return toBitmap(app.loadIcon(pm), w, h);
    }

    public static Bitmap getImageThumbnail(String path, int w, int h) {
        Bitmap b = decodeImage(path, w, h);
        // extractThumbnail scales and centre-crops to exactly w x h and recycles the decoded
        // bitmap.
        return b == null || w <= 0 || h <= 0 ? b : ThumbnailUtils.extractThumbnail(b, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static Bitmap getVideoThumbnail(String path, int w, int h) {
        Bitmap b = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        return b == null || w <= 0 || h <= 0 ? b : ThumbnailUtils.extractThumbnail(b, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
        int size = 1;
        // The size doubles while halving once more would still cover both targets. Example: a
        // 1000x800 image for 200x200 goes 1, 2, 4 and stops because 1000/8 = 125 < 200, so it
        // decodes at 250x200.
        while (w > 0 && h > 0 && opts.outWidth / (size * 2) >= w && opts.outHeight / (size * 2) >= h) {
            size *= 2;
        }
        return size;
    }

    private static Bitmap toBitmap(Drawable d, int w, int h) {
        // With no target size, a BitmapDrawable's own bitmap is returned as is. Any other drawable
        // is drawn onto a new ARGB_8888 bitmap of at least 1x1, since an intrinsic size can be -1.
        if (d instanceof BitmapDrawable && (w <= 0 || h <= 0)) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int bw = w > 0 ? w : Math.max(1, d.getIntrinsicWidth());
        int bh = h > 0 ? h : Math.max(1, d.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, bw, bh);
        d.draw(canvas);
        return b;
    }
}
