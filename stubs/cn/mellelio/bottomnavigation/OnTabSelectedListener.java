// Stands in for ashokvarma's BottomNavigationBar.OnTabSelectedListener, which the app carries
// renamed (com.ashokvarma.android:bottom-navigation-bar on Maven Central has no title-only item).
package cn.mellelio.bottomnavigation;

/** Told which tab became selected, which one lost the selection, and re-taps. */
public interface OnTabSelectedListener {
    void onTabSelected(int position);

    void onTabUnselected(int position);

    void onTabReselected(int position);
}
