/*
 * Confirms removal of a favorite from a row. It looks up the row's item, clears its paused flag,
 * asks the fragment to remove it online and hides the row's cancel-favorite panel.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.ui.download.DiscoverAudioItem;

import in.xplayer.android.R;

class FavoriteClickListener implements View.OnClickListener {
    final AccountDataAdapter owner;
    final CommonViewHolder holder;

    FavoriteClickListener(AccountDataAdapter owner, CommonViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View paramView) {
        // The position is read from the holder at click time, so it follows the row the holder
        // shows now.
        int i = owner.getDataPosition(holder);
        DiscoverAudioItem localDiscoverAudioItem = owner.getData().get(i);
        localDiscoverAudioItem.setPaused(false);
        owner.fragment.unfavoriteOnline(localDiscoverAudioItem, i, holder);
        holder.setVisible(R.id.cancel_favorite_layout, false);
        holder.setVisible(R.id.favorite_triangle, false);
    }
}
