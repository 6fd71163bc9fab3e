package cn.bralaro.core.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database: peers (user), favourite songs (favorite), transfer history (history)
 * and search history (search_history). FavoriteDatabase, MediaCache and ProfileProvider share it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "bralaro.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, _key TEXT, _key_m TEXT, _value BLOB,"
                + " device_type INTEGER, nick_name TEXT, connect_date INTEGER, deleted INTEGER, connect_times INTEGER)");
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, _audio_id INTEGER, artist TEXT,"
                + " _display_name TEXT, title TEXT, size INTEGER, favorite INTEGER, file_ext TEXT, album TEXT,"
                + " album_id INTEGER, pic_url TEXT)");
        // Column names as HistoryLoader reads them: path, file name, category, size, peer nick name,
        // time, direction, status, "(itemType){itemKey}", peer imei, total bytes, removed flag.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, p2_t1 TEXT, t1_t2 TEXT, c1_g4 TEXT,"
                + " t1_s1 INTEGER, n3_a4 TEXT, d3_m2 INTEGER, d3 INTEGER, s3_t2 INTEGER, v2_c1 TEXT, d1_id3 TEXT,"
                + " d1_c2 INTEGER, d1_l8 INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
