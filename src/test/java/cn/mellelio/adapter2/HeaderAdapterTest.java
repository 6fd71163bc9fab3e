/*
 * Drives the grouped list adapter inside a real RecyclerView; the constructor builds a fresh
 * adapter, click recorder and laid-out list for each test, and row() fetches the bound view at an
 * adapter position. Adapter positions mix headers and items (0 A, 1 Apple, 2 Avocado, 3 B, 4
 * Banana, 5 Blueberry, 6 C, 7 Cherry), while clicks and checks speak in data indexes, so the tests
 * pin the mapping between the two, including after removal. The last test checks SectionList's
 * search-bar offset on its own.
 */
package cn.mellelio.adapter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter.base.OnItemClickCallback;
import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A header list grouped by first letter: A at 0, B at 3, C at 6 over five fruits. */
@RunWith(RobolectricTestRunner.class)
public class HeaderAdapterTest {
    static class FruitAdapter extends HeaderAdapter<String> {
        FruitAdapter(Activity a, List<String> data) {
            super(a, R.layout.app_item_viewholder, data, new HeaderCallback<String>() {
                // Groups by the first character, so Apple and Avocado share key A and each
                // distinct key gets one header row.
                @Override public String getHeaderKey(String s) { return s.substring(0, 1); }
                @Override public int getCount() { return R.layout.list_header; }
                @Override public void bindItem(CommonViewHolder h, String s, List<Object> p) { h.setText(R.id.text1, getHeaderKey(s)); }
            });
            // Clicking the view with this id toggles the row's check, which is why the checking
            // tests click rl_app_item rather than the row.
            setItemCheckBoxId(R.id.rl_app_item);
        }

        @Override protected void convert(CommonViewHolder holder, String item) { holder.setText(R.id.tv_app_name, item); }
    }

    private final List<String> clicked = new ArrayList<>();
    private final FruitAdapter adapter;
    private final RecyclerView list;

    public HeaderAdapterTest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new FruitAdapter(activity, new ArrayList<>(Arrays.asList("Apple", "Avocado", "Banana", "Blueberry", "Cherry")));
        adapter.setOnItemClickListener(new OnItemClickCallback<String>() {
            // Records item and position together, which lets the test see that position is the
            // data index, not the adapter position.
            @Override public void onItemClick(ViewGroup g, View v, String item, int position) { clicked.add(item + "@" + position); }
            // Returns the add result, true, so the long click counts as handled.
            @Override public boolean onItemLongClick(ViewGroup g, View v, String item, int position) { return clicked.add("long " + item); }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // An exact 4000-pixel-tall measure lays out all eight rows at once, so row() finds a view
        // holder for any position; an unlaid position would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headersAndItemsBindAtTheirPositions() {
        assertEquals(8, adapter.getItemCount());
        assertEquals(HeaderAdapter.HEADER, adapter.getItemViewType(3));
        assertEquals(HeaderAdapter.CHILD, adapter.getItemViewType(4));
        assertEquals("B", ((TextView) row(3).findViewById(R.id.text1)).getText().toString());
        assertEquals("Banana", ((TextView) row(4).findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Cherry", ((TextView) row(7).findViewById(R.id.tv_app_name)).getText().toString());
    }

    @Test
    public void clickGivesTheItemUnderTheFinger() {
        row(4).performClick();
        row(7).performLongClick();
        // Row 4 is Banana, data index 2 after the A header and the two A items; row 7 is Cherry.
        assertEquals(Arrays.asList("Banana@2", "long Cherry"), clicked);
    }

    @Test
    public void checkingEveryChildChecksItsHeader() {
        row(4).findViewById(R.id.rl_app_item).performClick();
        // One of B's two children checked leaves the header unchecked; checking the second
        // completes the group.
        assertFalse(adapter.isChecked(3));
        row(5).findViewById(R.id.rl_app_item).performClick();
        assertTrue(adapter.isChecked(3));
        assertEquals(Arrays.asList("Banana", "Blueberry"), adapter.getCheckedData());
    }

    @Test
    public void removingItemsMovesLaterChecksDown() {
        row(5).findViewById(R.id.rl_app_item).performClick();
        // Dropping the three rows of group A moves Blueberry from position 5 to 2, so its check
        // has to shift down by three with it.
        adapter.removeData("Apple", "Avocado"); // group A and its header go
        assertEquals(Arrays.asList("Blueberry"), adapter.getCheckedData());
    }

    @Test
    public void searchBarRowsComeBeforeTheData() {
        // Passing 1 puts one search-bar row first: two data items give three rows, position 0 has
        // no data index, and data index 1 sits at position 2.
        SectionList<String> mapper = new SectionList<>(null, Arrays.asList("x", "y"), 1);
        assertEquals(3, mapper.getItemCount());
        assertEquals(SectionList.SEARCH_BAR, mapper.getViewType(0));
        assertTrue(mapper.getDataIndex(0) < 0);
        assertEquals(1, mapper.getDataIndex(2));
        assertEquals(2, mapper.getPositionFromDataIndex(1));
    }
}
