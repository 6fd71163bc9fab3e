/*
 * Callback through which the search bar reports a click on its search field.
 */
package cn.mellelio.ui.fragment.discover;

public interface SearchListener {

    void onSearchClick();

}
