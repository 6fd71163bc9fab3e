/*
 * Deletes the search history from a Runnable, holding MediaCache.LOCK so it does not overlap other
 * code that locks on it.
 */
package cn.bralaro.core.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Clears the search history table
 */
class ClearSearchHistoryTask implements Runnable {

    final MediaCache owner;

    ClearSearchHistoryTask(MediaCache db) {
        owner = db;
    }

    // Task content
    public void run() {
        synchronized (MediaCache.LOCK) {

            try {
                final SQLiteDatabase database = owner.getDatabase(true);
                if (database != null) {
                    // A null where clause removes all rows; a null database skips the delete.
                    database.delete("search_history", null, null);
                }
            } catch (Exception e) {
                // failures are ignored
            }
        }
    }
}
