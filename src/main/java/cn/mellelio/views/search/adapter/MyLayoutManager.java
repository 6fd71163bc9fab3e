/*
 * Measures a RecyclerView so that it can wrap its content. onMeasure borrows up to five item views
 * from the recycler through measureScrapChild. It sums their sizes along the scroll axis and takes
 * the first item's size across it. It then reports that size unless the parent fixes a dimension
 * exactly. measureScrapChild writes into the shared mMeasuredDimension array, which onMeasure
 * reads straight after each call.
 */
package cn.mellelio.views.search.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLayoutManager extends LinearLayoutManager {

    /**
     * Scratch pair reused across calls: index 0 is the last measured child's width plus its left
     * and right margins, and index 1 is its height plus its top and bottom margins.
     */
    private int[] mMeasuredDimension = new int[2];

    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private void measureScrapChild(RecyclerView.Recycler recycler, int position,
                                   int widthSpec,
                                   int heightSpec,
                                   int[] measuredDimension) {
        View view = recycler.getViewForPosition(position);
        if(view != null){
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The child's own layout height and the manager's vertical padding decide its height
            // spec, while the width spec passed in is used unchanged.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(widthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The borrowed view goes back to the recycler so the real layout pass can reuse it.
            recycler.recycleView(view);

        }

    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int maxWidth=0;
        int maxHeight=0;
        // Only the first five children are measured.
        for (int i=0;i<getItemCount()&&i<5;i++){
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED);
            try {
                // A position the recycler cannot supply stops the loop, and the sizes summed so
                // far are kept.
                measureScrapChild(recycler,i,widthSpec,heightMeasureSpec,mMeasuredDimension);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
                break;
            }
            // Example: a vertical list with rows 40, 40 and 50 px tall gives maxHeight 130 and
            // takes its width from row 0.
            if (getOrientation() == HORIZONTAL) {
                maxWidth = maxWidth + mMeasuredDimension[0];
                if (i == 0) {
                    maxHeight = mMeasuredDimension[1];
                }
            } else {
                maxHeight = maxHeight + mMeasuredDimension[1];
                if (i == 0) {
                    maxWidth = mMeasuredDimension[0];
                }
            }
        }
        int height = maxHeight;
        // AT_MOST and UNSPECIFIED both keep the summed height, even when it is larger than
        // heightSize.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            default:
                break;
        }

        // Only EXACTLY overrides the measured width; otherwise the width computed from the children is used.
        int width = widthMode == View.MeasureSpec.EXACTLY ? View.MeasureSpec.getSize(widthSpec) : maxWidth;
        setMeasuredDimension(width, height);
    }
}
