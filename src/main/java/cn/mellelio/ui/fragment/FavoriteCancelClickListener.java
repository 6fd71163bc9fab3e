/*
 * Dismisses a row's cancel-favorite panel by hiding its layout and triangle views. The item data
 * and the server are left unchanged.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.adapter.CommonViewHolder;

import in.xplayer.android.R;

class FavoriteCancelClickListener implements View.OnClickListener {
    final AccountDataAdapter owner;
    final CommonViewHolder holder;

    FavoriteCancelClickListener(AccountDataAdapter owner, CommonViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View paramView) {
        holder.setVisible(R.id.cancel_favorite_layout, false);
        holder.setVisible(R.id.favorite_triangle, false);
    }
}
