/*
 * Wraps one DatabaseHelper opened on the app context, created lazily as a synchronized singleton.
 * Each method gets the database from the helper, and any exception is logged and turned into a
 * fallback value: a null cursor, -1 or 0. insert and update derive the table from the value keys
 * through tableOf, while query and delete take it by name.
 */
package cn.bralaro.core.provider;

import android.content.ContentValues;
import android.database.Cursor;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;

/**
 * The app's tables user, favorite and history. insert and update take no table: the columns a
 * caller stores tell it (_key/_key_m: a peer; favorite: a song; anything else: a transfer).
 */
public class FavoriteDatabase {

    private static FavoriteDatabase instance;
    private final DatabaseHelper helper = new DatabaseHelper(AppContext.getContext());

    public static synchronized FavoriteDatabase getInstance() {
        if (instance == null) instance = new FavoriteDatabase();
        return instance;
    }

    private static String tableOf(ContentValues values) {
        // ProgressManager's history row has none of these keys, so it falls through to history.
        if (values.containsKey("_key") || values.containsKey("_key_m")) return "user";
        return values.containsKey("favorite") ? "favorite" : "history";
    }

    public Cursor query(String table, String[] columns, String selection, String[] args, String order) {
        try {
            // Callers must handle a null result and close the returned cursor.
            return helper.getReadableDatabase().query(table, columns, selection, args, null, null, order);
        } catch (Exception e) {
            Logger.e("FavoriteDatabase", "query " + table + " failed: " + e);
            return null;
        }
    }

    /** Returns the new row id, or -1 when the insert failed. */
    public long insert(ContentValues values) {
        try {
            return helper.getWritableDatabase().insert(tableOf(values), null, values);
        } catch (Exception e) {
            Logger.e("FavoriteDatabase", "insert failed: " + e);
            return -1;
        }
    }

    public int update(ContentValues values, String where) {
        // With no arguments, where must not contain placeholders.
        return update(values, where, null);
    }

    public int update(ContentValues values, String where, String[] args) {
        try {
            return helper.getWritableDatabase().update(tableOf(values), values, where, args);
        } catch (Exception e) {
            Logger.e("FavoriteDatabase", "update failed: " + e);
            // A failure returns 0, the same as when no row matched.
            return 0;
        }
    }

    public int delete(String table, String where, String[] args) {
        try {
            return helper.getWritableDatabase().delete(table, where, args);
        } catch (Exception e) {
            Logger.e("FavoriteDatabase", "delete " + table + " failed: " + e);
            return 0;
        }
    }

    public void close() {
        helper.close();
    }
}
