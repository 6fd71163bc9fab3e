package cn.bralaro.core.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The search history (table search_history, newest first, at most MAX_HISTORY names) and the
 * transfer rows of files the user deleted. Writes hold LOCK.
 */
public class MediaCache {

    public static final Object LOCK = new Object();
    static final int MAX_HISTORY = 10;
    private static MediaCache instance;
    private final DatabaseHelper helper = new DatabaseHelper(AppContext.getContext());

    public static synchronized MediaCache getInstance() {
        if (instance == null) instance = new MediaCache();
        return instance;
    }

    SQLiteDatabase getDatabase(boolean writable) {
        return writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    /** Empties the search history on a background thread. */
    public void clear() {
        new Thread(new ClearSearchHistoryTask(this)).start();
    }

    /** Drops the history rows of deleted files, so the history no longer offers to open them. */
    public void remove(String[] paths) {
        if (paths == null || paths.length == 0) return;
        String[] stored = new String[paths.length];
        for (int i = 0; i < paths.length; i++) stored[i] = StringDecoder.encode(paths[i]);
        synchronized (LOCK) {
            getDatabase(true).delete("history", "p2_t1 in (" + TextUtils.join(",", Collections.nCopies(paths.length, "?")) + ")", stored);
        }
    }

    /** Puts name on top of the search history (once) and forgets the oldest beyond MAX_HISTORY. */
    public void addSearchHistory(CharSequence name) {
        if (TextUtils.isEmpty(name)) return;
        synchronized (LOCK) {
            SQLiteDatabase db = getDatabase(true);
            String[] args = {name.toString()};
            db.delete("search_history", "name=?", args);
            ContentValues values = new ContentValues();
            values.put("name", args[0]);
            db.insert("search_history", null, values);
            db.delete("search_history", "_id not in (select _id from search_history order by _id desc limit ?)",
                    new String[]{String.valueOf(MAX_HISTORY)});
        }
    }

    /** The search history, newest first. */
    public List<SearchItem> getSearchHistory() {
        List<SearchItem> items = new ArrayList<SearchItem>();
        Cursor c = getDatabase(false).query("search_history", new String[]{"name"}, null, null, null, null, "_id desc");
        while (c.moveToNext()) {
            items.add(new SearchItem(c.getString(0)));
        }
        c.close();
        return items;
    }
}
