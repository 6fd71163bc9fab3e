/*
 * Serves the user table as a content provider. Each URI is matched to a whole-table code or a
 * single-row code. Each operation builds its SQL from that code, runs it on the database from
 * DatabaseHelper, and notifies the URI so observing cursors reload. Exceptions are caught inside
 * each method and come back as a count of 0 or a null result rather than being thrown.
 */
package cn.bralaro.core.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import cn.bralaro.core.log.Logger;

/**
 * Content provider for the "user" table. Every call uses dbHelper's one database, which stays
 * open: cursors that query returned still read from it.
 */
public class ProfileProvider extends ContentProvider {

    /**
     * Code 1 matches the user collection and code 2 a single row such as user/7; the # wildcard
     * admits only digits, so the row id is numeric.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("cn.mellelio.provider.profile", "user", 1);
        uriMatcher.addURI("cn.mellelio.provider.profile", "user/#", 2);
    }

    /**
     * Created in onCreate; every other method assumes it is set.
     */
    DatabaseHelper dbHelper;

    public ProfileProvider() {
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = null;
        int count;

        try {
            db = dbHelper.getWritableDatabase();
            // For user/7 with where "name=?" and args ["a"], this yields "(name=?) AND (_id=?)"
            // with ["a","7"], so the caller's filter is kept and narrowed to one row.
            if (uriMatcher.match(uri) == 2) {
                where = DatabaseUtils.concatenateWhere(where, "_id=?");
                whereArgs = DatabaseUtils.appendSelectionArgs(whereArgs, new String[]{uri.getLastPathSegment()});
            }
            count = db.delete("user", where, whereArgs);

            // Observers of the URI are told even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case 1:
                type = "vnd.android.cursor.dir/vnd.andou.profile";
                break;
            case 2:
                type = "vnd.android.cursor.item/vnd.andou.profile";
                break;
            default:
                // Unmatched URIs get an empty string instead of null.
                type = "";
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts; a row URI is rejected.
        if (uriMatcher.match(uri) != 1) {
            Logger.error("profile", "Unknown URI " + uri);
            return null;
        }

        SQLiteDatabase db = null;
        long rowId;

        Uri userUri = null;
        try {
            db = dbHelper.getWritableDatabase();

            rowId = db.insert("user", null, values);

            // SQLiteDatabase.insert returns -1 on failure, so only a positive id yields a URI.
            if (rowId > 0) {
                // The new row's URI is built from UserUris.userUri, so id 12 gives user/12, and
                // that URI, not the one passed in, is notified.
                userUri = ContentUris.withAppendedId(UserUris.userUri, rowId);
                getContext().getContentResolver().notifyChange(userUri, null);

                return userUri;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the insert returned no row id or failed with an exception
        Logger.error("user_table", "Failed to insert row into " + uri);

        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // An unknown URI is only logged; the query below still runs with no table set.
        switch (uriMatcher.match(uri)) {
            case 1:
                queryBuilder.setTables("user");
                break;
            case 2:
                queryBuilder.setTables("user");
                // Digits from the # match are appended into the where clause, which is ANDed with
                // the caller's selection.
                queryBuilder.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                Logger.error("user_table", "Unknown URI " + uri);
                break;
        }

        Cursor c = null;
        try {
            c = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);

            if (c != null) {
                // Registering the URI lets the notifyChange calls in delete, insert and update
                // refresh this cursor.
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }

        } catch (Exception e) {
        }

        // Null when the query threw.
        return c;
    }

    /**
     * Synchronized on the provider, like query; returns the number of rows changed, or 0 on any
     * exception.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        int count;

        try {
            db = dbHelper.getWritableDatabase();
            // Rows are matched by selection, and an item URI narrows the update to its row.
            if (uriMatcher.match(uri) == 2) {
                selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
            }
            count = db.update("user", values, selection, selectionArgs);

            getContext().getContentResolver().notifyChange(uri, null);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return count;
    }
}
