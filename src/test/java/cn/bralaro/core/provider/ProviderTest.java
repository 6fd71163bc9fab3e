/*
 * Exercises FavoriteDatabase's column-based routing, MediaCache's search history and
 * ProfileProvider's item deletes. setUp clears the static instance field of both singletons by
 * reflection before each test. Without that, rows and history from one test would remain for the
 * next. In FavoriteDatabase, insert picks the table from the columns a row holds, and update and
 * query then work per table.
 */
package cn.bralaro.core.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import cn.bralaro.core.utils.StringDecoder;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Before
    public void setUp() throws Exception {
        // Reflection sets each class's static instance to null, so the next getInstance builds a
        // fresh object.
        for (Class<?> c : new Class<?>[]{FavoriteDatabase.class, MediaCache.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Counts the rows, then closes the cursor so it is not left open.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Reads the arguments as alternating column, value pairs. An odd count would index past the
     * end.
     */
    private static ContentValues values(String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(pairs[i], pairs[i + 1]);
        return v;
    }

    @Test
    public void rowsGoToTheTableOfTheirColumns() {
        FavoriteDatabase db = FavoriteDatabase.getInstance();
        // The first row in the fresh database gets id 1.
        assertEquals(1, db.insert(values("_key", "imei1", "_key_m", "aa")));
        db.insert(values("artist", "A", "title", "T", "favorite", "1"));
        db.insert(values("artist", "A", "title", "T", "favorite", "1"));
        long id = db.insert(values("p2_t1", StringDecoder.encode("/a")));
        db.insert(values("p2_t1", StringDecoder.encode("/b")));
        assertEquals(1, db.update(values("_key_m", "cc"), "_key=?", new String[]{"imei1"}));
        assertEquals(1, count(db.query("user", null, "_key_m=?", new String[]{"cc"}, null)));
        // Sets d1_l8 on the "/a" row only, leaving the "/b" row as the single row with d1_l8=0.
        assertEquals(1, db.update(values("d1_l8", "1"), "_id in (" + id + ")"));
        assertEquals(1, count(db.query("history", null, "d1_l8=0", null, null)));
        assertEquals(2, db.delete("favorite", "artist=? and title=?", new String[]{"A", "T"}));
        // "/a" matches a history row but "/c" does not, so exactly one row remains.
        MediaCache.getInstance().remove(new String[]{"/a", "/c"});
        assertEquals(1, count(db.query("history", null, null, null, null)));
    }

    @Test
    public void searchHistoryKeepsTheNewestTenOnce() {
        MediaCache cache = MediaCache.getInstance();
        // Adds q0 through q11, then q5 again. The list keeps one q5 at the front, then q11 down to
        // q2 without q5, and drops q0 and q1 as the oldest.
        for (int i = 0; i < 12; i++) cache.addSearchHistory("q" + i);
        cache.addSearchHistory("q5");
        assertEquals(10, cache.getSearchHistory().size());
        assertEquals("q5", cache.getSearchHistory().get(0).getName());
        assertEquals("q11", cache.getSearchHistory().get(1).getName());
        assertEquals("q2", cache.getSearchHistory().get(9).getName());
        new ClearSearchHistoryTask(cache).run();
        assertEquals(0, cache.getSearchHistory().size());
    }

    @Test
    public void profileProviderDeletesOnlyTheRowOfAnItemUri() {
        Robolectric.setupContentProvider(ProfileProvider.class, "cn.mellelio.provider.profile");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri first = resolver.insert(UserUris.userUri, values("_key", "imei1"));
        resolver.insert(UserUris.userUri, values("_key", "imei2"));
        Cursor held = resolver.query(UserUris.userUri, null, null, null, null); // read after the delete
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(1, count(held));
        assertEquals(1, count(resolver.query(UserUris.userUri, null, "_key=?", new String[]{"imei2"}, null)));
    }
}
