package cn.mellelio.image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.FavoriteDatabase;

/**
 * The signed-in user's own avatar: kept as a PNG in the user table under the device id (where
 * AppPreferences.getImeiBitmap reads it and peers are sent it), and copied to a file at logout.
 */
public class ImageUtils {

    /** The folder profile pictures are copied to, made if missing. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "profile");
        dir.mkdirs();
        return dir;
    }

    /** Writes the stored avatar of deviceId to dir/deviceId.png; nothing when none is stored. */
    public static void cacheProfileImage(String deviceId, File dir) {
        Cursor c = FavoriteDatabase.getInstance().query("user", new String[]{"_value"}, "_key=?", new String[]{deviceId}, null);
        if (c == null) return;
        try {
            if (c.moveToFirst() && c.getBlob(0) != null) {
                try (FileOutputStream out = new FileOutputStream(new File(dir, deviceId + ".png"))) {
                    out.write(c.getBlob(0));
                }
            }
        } catch (IOException e) {
            Logger.e("ImageUtils", "cacheProfileImage failed: " + e);
        } finally {
            c.close();
        }
    }

    /** Stores the bitmap as the avatar of deviceId: updates its user row, or adds one. */
    public static void saveBitmap(String deviceId, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put("_key", deviceId);
        values.put("_value", png.toByteArray());
        if (FavoriteDatabase.getInstance().update(values, "_key=?", new String[]{deviceId}) == 0) {
            FavoriteDatabase.getInstance().insert(values);
        }
    }
}
