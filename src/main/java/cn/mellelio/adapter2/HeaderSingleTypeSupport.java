package cn.mellelio.adapter2;

import cn.mellelio.adapter.base.ViewTypeSelector;

/**
 * View types of a HeaderAdapter with one child layout: the mapper's type for each row; header rows
 * inflate the header callback's layout (its getCount), child rows the adapter's layoutRes.
 */
class HeaderSingleTypeSupport implements ViewTypeSelector {
  private final HeaderAdapter adapter;

  HeaderSingleTypeSupport(HeaderAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public int getViewType(int position, Object item) {
    return adapter.mapper.getViewType(position);
  }

  @Override public int getLayoutRes(int viewType) {
    return viewType == HeaderAdapter.HEADER ? adapter.headerCallback.getCount() : adapter.layoutRes;
  }
}
