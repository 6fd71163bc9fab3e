/*
 * Routes taps in the search history list by row type. Type 1 hides the search view and clears the
 * media cache and the history. Type 2 clears the suggestions and searches the row's text. Any
 * other type searches that text as well.
 */
package cn.mellelio.ui;

import android.view.View;
import android.widget.TextView;

import cn.bralaro.core.provider.MediaCache;
import cn.mellelio.views.search.adapter.SearchHistoryAdapter;

class SearchHistoryItemClickListener implements SearchHistoryAdapter.OnItemClickListener {

    final MainActivity activity;

    SearchHistoryItemClickListener(MainActivity activity){
        this.activity = activity;
    }

    public void onItemClick(View view, int position, int viewType) {
        if (viewType == 1) {
            this.activity.searchView.hide(false);
            MediaCache.getInstance().clear();
            this.activity.searchView.getAdapter().clearHistory();
            return;
        }
        if (viewType == 2) {
            this.activity.searchView.getAdapter().clearSuggestList();
            // submitSearch gets false for suggestion rows and true for every other row type; both
            // read the text from textView_item_text.
            this.activity.submitSearch(((TextView) view.findViewById(in.xplayer.android.R.id.textView_item_text)).getText(), false);
            return;
        }
        this.activity.submitSearch(((TextView) view.findViewById(in.xplayer.android.R.id.textView_item_text)).getText(), true);
    }
}
