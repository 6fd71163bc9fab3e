/*
 * Finds the MediaStore files row whose data column equals a path on external storage, inserts one
 * if none exists, and returns its content URI.
 */
package cn.bralaro.core.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.MediaColumns;
import cn.bralaro.core.AppContext;

@TargetApi(11)
public final class MediaStoreUtils {

    public static Uri getOrInsertFileUri(final String path) {
        final ContentResolver resolver = AppContext.getContext().getContentResolver();
        // Newest rows come first, so duplicates for a path resolve to the most recently added.
        Cursor result = resolver.query(Files.getContentUri("external"), new String[]{MediaColumns._ID},
                MediaColumns.DATA + " = ?", new String[]{path}, MediaColumns.DATE_ADDED + " desc");
        if (result == null) {
            return null;
        }
        result.moveToFirst();
        Uri uri;
        // On no match the cursor is closed first, and insert's result, possibly null, is returned.
        if (result.isAfterLast()) {
            result.close();
            final ContentValues values = new ContentValues();
            values.put(MediaColumns.DATA, path);
            uri = resolver.insert(Files.getContentUri("external"), values);
        } else {
            int pk = result.getInt(result.getColumnIndex(MediaColumns._ID));
            // An id of 42 gives the files URI with /42 appended.
            uri = Files.getContentUri("external").buildUpon()
                    .appendPath(Integer.toString(pk)).build();
            result.close();
        }
        return uri;
    }
}
