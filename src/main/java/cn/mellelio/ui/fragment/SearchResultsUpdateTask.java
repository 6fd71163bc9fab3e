/*
 * Hands the received search result list to the fragment to display.
 */
package cn.mellelio.ui.fragment;

import java.util.List;

class SearchResultsUpdateTask implements  Runnable{
    final List items;
    final SearchResponseCallback owner;

    SearchResultsUpdateTask(SearchResponseCallback callback, List list) {
       owner = callback;
       items = list;
    }

    @Override
    public void run(){
        owner.parent.fragment.showResults(items);
    }
}
