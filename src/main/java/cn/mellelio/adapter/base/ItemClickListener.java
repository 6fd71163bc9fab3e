/*
 * Click listener for one row. When the adapter has a callback, it looks up the row's current
 * position at click time and reports the item there with onItemClick; a position outside mDatas is
 * ignored.
 */
package cn.mellelio.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.CommonViewHolder;

class ItemClickListener implements View.OnClickListener {
    final BaseRecyclerAdapter adapter;
    final CommonViewHolder holder;
    final ViewGroup group;

    ItemClickListener(BaseRecyclerAdapter adapter, CommonViewHolder holder, ViewGroup group) {
        this.adapter = adapter;
        this.holder = holder;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            try {
                int position = adapter.getDataPosition(holder);
                adapter.listener.onItemClick(group, v, adapter.mDatas.get(position), position);

            } catch (IndexOutOfBoundsException e) { }
        }
    }
}
