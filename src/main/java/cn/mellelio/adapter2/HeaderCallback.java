/*
 * Supplies the grouping key for each item and binds a header row's view.
 */
package cn.mellelio.adapter2;

import java.util.List;

import cn.mellelio.adapter.CommonViewHolder;

public interface HeaderCallback<T> {
  String getHeaderKey(T data);

  int getCount();

  void bindItem(CommonViewHolder holder, T data, List<Object> payloads);
}
