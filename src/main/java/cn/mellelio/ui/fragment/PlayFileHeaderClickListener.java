/*
 * On a header click, reaches the fragment through the adapter and calls setModel(0).
 */
package cn.mellelio.ui.fragment;

import android.view.View;

class PlayFileHeaderClickListener implements View.OnClickListener {
    final PlayFileAdapter adapter;

    PlayFileHeaderClickListener(PlayFileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.setModel(0);
    }
}
