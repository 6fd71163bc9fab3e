/*
 * Receives loaded items with their image views and the two all-checked flags.
 */
package cn.mellelio.ui.fragment;

import android.widget.ImageView;

import cn.mellelio.ui.download.BaseItem;

import java.util.List;

public interface ItemsLoadListener {
    void onItemsLoaded(List<? extends BaseItem> paramList, List<ImageView> paramList2,boolean is_all_checked,boolean is_favorite_all_checked);
}
