/*
 * Checks SearchView together with SearchHistoryAdapter over the MediaCache search history. The
 * test registers itself on EventBus to receive the GetSearchHistoryEvent carrying the loaded
 * history, and attach hands that result to a new adapter, as MainActivity does. row inflates and
 * binds a holder for one position to read its text, so the checks see what the list would draw.
 * One test checks that history is shown newest first with a clear row at the end. The other checks
 * that a repeated query is stored once and a blank query is not submitted.
 */
package cn.mellelio.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import cn.bralaro.core.provider.MediaCache;
import cn.bralaro.core.provider.SearchItem;
import cn.mellelio.event.GetSearchHistoryEvent;
import cn.mellelio.views.search.adapter.SearchHistoryAdapter;
import de.greenrobot.event.EventBus;
import in.xplayer.android.R;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    /**
     * EventBus delivers onEvent on the posting thread, so a blocking queue hands the event to the
     * test thread, and poll can wait for it.
     */
    private final BlockingQueue<GetSearchHistoryEvent> loaded = new LinkedBlockingQueue<>();
    private SearchView view;

    /**
     * greenrobot EventBus finds this subscriber method by its onEvent name when register is
     * called.
     */
    public void onEvent(GetSearchHistoryEvent event) {
        loaded.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Field f = MediaCache.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clears MediaCache's static instance so the next getInstance call cannot return the
        // previous test's object with its history.
        f.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SearchView(activity, null);
        activity.setContentView(view);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Sets the adapter and hands it the loaded history as MainActivity does. */
    private SearchHistoryAdapter attach() throws InterruptedException {
        view.setAdapter(new SearchHistoryAdapter(view.getContext()));
        // If no history event arrives within 10 s, poll returns null and getResults throws, which
        // fails the test.
        view.getAdapter().setDatas(loaded.poll(10, TimeUnit.SECONDS).getResults());
        return view.getAdapter();
    }

    private static String row(SearchHistoryAdapter adapter, int position) {
        // The holder is created for the position's own view type, so the clear row is built with
        // its own layout. The FrameLayout only serves as a throwaway parent.
        SearchHistoryAdapter.ResultViewHolder holder = adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.text.getText().toString();
    }

    @Test
    public void showsTheSavedHistoryNewestFirstWithAClearRow() throws Exception {
        MediaCache.getInstance().addSearchHistory("old");
        // Added in the order old, then new, so newest-first order puts "new" at row 0.
        MediaCache.getInstance().addSearchHistory("new");
        SearchHistoryAdapter adapter = attach();
        view.show(false, "");
        // Two saved entries plus the clear row gives three items.
        assertEquals(3, adapter.getItemCount());
        assertEquals("new", row(adapter, 0));
        assertEquals("old", row(adapter, 1));
        assertEquals("Clear search history", row(adapter, 2));
    }

    @Test
    public void submittedQueryIsAddedOnceAndBlankIsNot() throws Exception {
        final SearchHistoryAdapter adapter = attach();
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // The listener adds the query to the adapter, as MainActivity's submit does.
                adapter.addOneHistory(new SearchItem(query)); // MainActivity.submitSearch
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        EditText input = (EditText) view.findViewById(R.id.editText_input);
        // "jazz" is submitted twice to check duplicates, and the blank string checks that
        // whitespace is rejected.
        for (String query : new String[]{"jazz", "jazz", "  "}) {
            view.show(false, query);
            // The search key on the keyboard is what triggers onQueryTextSubmit.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertTrue(view.isSearchOpen()); // the blank query was not submitted
        // Two submissions of "jazz" leave a single stored entry.
        assertEquals(1, MediaCache.getInstance().getSearchHistory().size());
        view.show(false, "");
        // The one entry plus the clear row gives two items.
        assertEquals(2, adapter.getItemCount());
        assertEquals("jazz", row(adapter, 0));
    }
}
