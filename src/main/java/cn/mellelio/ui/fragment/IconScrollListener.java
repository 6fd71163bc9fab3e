/*
 * Pauses the fragment's icon loader while the grid is dragged or settling and resumes it at state
 * 0, the idle state.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.widget.RecyclerView;

class IconScrollListener extends RecyclerView.OnScrollListener {
    final ShareAppFragment fragment;
    IconScrollListener(ShareAppFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerview, int i){
        // load icons only while the list is idle
        if(i == 0)
            fragment.iconLoader.resume();
        else
            fragment.iconLoader.pause();
        super.onScrollStateChanged(recyclerview, i);
    }
}
