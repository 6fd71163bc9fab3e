package cn.mellelio.adapter2;

import cn.mellelio.adapter.base.ViewTypeSelector;

/**
 * View types of a HeaderAdapter with several child layouts: header rows (and the rows the mapper adds)
 * keep the mapper's type, each child row gets the given selector's type for its data index.
 */
class HeaderMultiTypeSupport implements ViewTypeSelector {
  private final HeaderAdapter adapter;
  private final ViewTypeSelector selector;

  HeaderMultiTypeSupport(HeaderAdapter adapter, ViewTypeSelector selector) {
    this.adapter = adapter;
    this.selector = selector;
  }

  @Override public int getViewType(int position, Object item) {
    int type = adapter.mapper.getViewType(position);
    if (type != HeaderAdapter.CHILD) return type;
    int index = adapter.getDataIndex(position);
    return selector.getViewType(index, adapter.getData().get(index));
  }

  @Override public int getLayoutRes(int viewType) {
    return viewType == HeaderAdapter.HEADER ? adapter.headerCallback.getCount() : selector.getLayoutRes(viewType);
  }
}
