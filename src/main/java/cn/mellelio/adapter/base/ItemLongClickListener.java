/*
 * Long-click counterpart of the row click listener: it finds the row's current position at press
 * time and returns the callback's onItemLongClick result. With no callback, or a position outside
 * mDatas, it returns false and leaves the long press unconsumed.
 */
package cn.mellelio.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.CommonViewHolder;

class ItemLongClickListener implements View.OnLongClickListener {
    final BaseRecyclerAdapter adapter;
    final CommonViewHolder holder;
    final ViewGroup group;

    ItemLongClickListener(BaseRecyclerAdapter adapter, CommonViewHolder holder, ViewGroup group) {
        this.adapter = adapter;
        this.holder = holder;
        this.group = group;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            try {
                int position = adapter.getDataPosition(holder);
                return adapter.listener.onItemLongClick(group, v, adapter.mDatas.get(position),
                        position);
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return false;
    }
}
