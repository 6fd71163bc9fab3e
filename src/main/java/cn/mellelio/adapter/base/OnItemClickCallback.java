/*
 * Receives row clicks and long clicks along with the row's item and adapter position.
 */
package cn.mellelio.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickCallback<T> {
    void onItemClick(ViewGroup group, View view, T entity, int position);

    boolean onItemLongClick(ViewGroup group, View view, T entity, int position);
}
