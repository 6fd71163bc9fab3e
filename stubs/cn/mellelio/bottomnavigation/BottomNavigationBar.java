// Stands in for ashokvarma's BottomNavigationBar (com.ashokvarma.android:bottom-navigation-bar),
// which the app carries renamed; the served library has no title-only tab.
package cn.mellelio.bottomnavigation;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal title tabs. Selecting a tab (a tap or selectTab) tells the listener: the new tab
 * is selected and the old one unselected, or the same tab is reselected.
 */
public class BottomNavigationBar extends FrameLayout implements View.OnClickListener {

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final LinearLayout container;
    private OnTabSelectedListener listener;
    private int selected = -1;
    private int animationDuration = 200;

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setId(R.id.bottom_navigation_bar_item_container);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    /** Builds one tab view per added item. */
    public void initialise() {
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(items.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selected = -1;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void selectTab(int position) {
        int old = selected;
        selected = position;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.colorPrimary : R.color.gray));
            float scale = i == position ? 1.1f : 1f;
            tab.animate().scaleX(scale).scaleY(scale).setDuration(animationDuration);
        }
        if (listener == null) return;
        if (old == position) {
            listener.onTabReselected(position);
        } else {
            listener.onTabSelected(position);
            if (old >= 0) listener.onTabUnselected(old);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab((Integer) v.getTag());
    }
}
