/*
 * Click listener on the discover search bar that forwards each click to the SearchListener's
 * onSearchClick. The stored view holder is not used here.
 */
package cn.mellelio.ui.fragment.discover;

import android.view.View;

class SearchBarClickListener implements View.OnClickListener {
    final SearchBarViewHolder holder;
    final SearchListener listener;
    SearchBarClickListener(SearchBarViewHolder paramSearchBarViewHolder,SearchListener listener){
        this.holder = paramSearchBarViewHolder;
        this.listener=listener;
    }
    public void onClick(View paramView){
        listener.onSearchClick();
    }

}
