/*
 * Adds 108 dp of space below the end of the list. With a GridLayoutManager the space goes under
 * every item in the last grid row, and with a LinearLayoutManager only under the last item. All
 * other items get no offset.
 */
package cn.mellelio.adapter2;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.ScreenUtils;

public class LastItemSpaceDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();



        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is itself a LinearLayoutManager, so the grid check must come first.
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;


            outRect.set(0, 0, 0, 0);

            // This cheap range check narrows the work to the last spanCount positions before the
            // exact row test.
            if (position >= itemCount - gridLayoutManager.getSpanCount()) { //最后一行
                GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
                // For example, with 3 spans and 7 single-span items, positions 4 to 6 pass the
                // range check, but only position 6 is in span group 2, the last row, so only it
                // gets the space.
                int lastRow = spanSizeLookup.getSpanGroupIndex(itemCount - 1, gridLayoutManager.getSpanCount());
                // only items in the same row as the last item get the bottom space
                if (gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(position, gridLayoutManager.getSpanCount()) == lastRow) {
                    int bottom =  ScreenUtils.dpToPx(AppContext.getInstance(), 108.0F);
                    outRect.set(0, 0, 0, bottom);
                }
            }

        } else if (layoutManager instanceof LinearLayoutManager) {
            if (position == itemCount - 1) {
                int bottom =  ScreenUtils.dpToPx(AppContext.getInstance(), 108.0F);
                outRect.set(0, 0, 0, bottom);
            }else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
