// Stands in for ashokvarma's BottomNavigationItem, which the app carries renamed; here a tab has a
// title only.
package cn.mellelio.bottomnavigation;

/** One tab of a BottomNavigationBar. */
public class BottomNavigationItem {

    final String title;

    public BottomNavigationItem(String title) {
        this.title = title;
    }
}
