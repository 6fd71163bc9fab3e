/*
 * Rebuilds the search results adapter when the fragment asks for it.
 */
package cn.mellelio.ui.fragment;

class SearchRefreshTask implements  Runnable{
    final SearchResponseCallback owner;

    SearchRefreshTask(SearchResponseCallback callback) {
        owner = callback;
    }

    @Override
    public void run(){
        owner.parent.fragment.refreshAdapter();
    }
}
