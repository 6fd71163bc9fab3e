// Stands in for pluscubed's recycler-fast-scroll RecyclerFastScroller, which the app carries
// renamed; not served by Maven Central.
package cn.mellelio.views.recyclerviewfastscroll;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import in.xplayer.android.R;

/**
 * A scroll bar beside a RecyclerView: it slides in while the list scrolls, slides out after a
 * pause, and dragging its handle scrolls the list.
 */
public class RecyclerFastScroller extends FrameLayout implements View.OnTouchListener {

    private static final int HIDE_DELAY = 1500;
    private final View handle;
    private final int barWidth;
    private RecyclerView recyclerView;
    private View.OnTouchListener handleTouchListener;
    private boolean dragging;
    private float grabY;
    private final Runnable hideRunnable = new Runnable() {
        public void run() {
            if (!dragging) hide();
        }
    };

    public RecyclerFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = (int) (8 * getResources().getDisplayMetrics().density);
        View bar = new View(context);
        bar.setBackgroundColor(0x22000000);
        addView(bar, new LayoutParams(barWidth, LayoutParams.MATCH_PARENT, Gravity.END));
        handle = new View(context);
        handle.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // The handle is a fixed six bar-widths tall here, whereas the library sizes it from how
        // much of the list is visible.
        addView(handle, new LayoutParams(barWidth, barWidth * 6, Gravity.END));
        handle.setOnTouchListener(this);
        setTranslationX(barWidth);
    }

    public void attachRecyclerView(RecyclerView view) {
        recyclerView = view;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateHandle();
                if (dy != 0) show();
            }
        });
    }

    /** Keeps the bar below the visible part of the app bar as it collapses and expands. */
    public void attachAppBarLayout(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public void onOffsetChanged(AppBarLayout bar, int offset) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
                lp.topMargin = bar.getHeight() + offset;
                setLayoutParams(lp);
            }
        });
    }

    /** The listener sees every touch on the handle first. */
    public void setOnHandleTouchListener(View.OnTouchListener listener) {
        handleTouchListener = listener;
    }

    public void hide() {
        animate().translationX(barWidth).setDuration(200);
    }

    private void show() {
        if (recyclerView.computeVerticalScrollRange() <= recyclerView.computeVerticalScrollExtent()) return;
        animate().translationX(0).setDuration(200);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    private int scrollable() {
        return recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
    }

    private void updateHandle() {
        int range = scrollable();
        float fraction = range <= 0 ? 0 : recyclerView.computeVerticalScrollOffset() / (float) range;
        handle.setTranslationY(fraction * (getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (handleTouchListener != null) handleTouchListener.onTouch(v, event);
        if (recyclerView == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                grabY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float top = handle.getTranslationY() + event.getY() - grabY;
                float fraction = Math.max(0, Math.min(1, top / (getHeight() - handle.getHeight())));
                recyclerView.scrollBy(0, (int) (fraction * scrollable()) - recyclerView.computeVerticalScrollOffset());
                break;
            default:
                dragging = false;
                postDelayed(hideRunnable, HIDE_DELAY);
                break;
        }
        return true;
    }
}
