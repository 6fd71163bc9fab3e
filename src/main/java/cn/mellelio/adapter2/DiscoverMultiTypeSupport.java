package cn.mellelio.adapter2;

import cn.mellelio.adapter.base.ViewTypeSelector;

/**
 * View types of a HeaderDiscoverAdapter with several child layouts: header rows (and the rows the mapper adds)
 * keep the mapper's type, each child row gets the given selector's type for its data index.
 */
class DiscoverMultiTypeSupport implements ViewTypeSelector {
  private final HeaderDiscoverAdapter adapter;
  private final ViewTypeSelector selector;

  DiscoverMultiTypeSupport(HeaderDiscoverAdapter adapter, ViewTypeSelector selector) {
    this.adapter = adapter;
    this.selector = selector;
  }

  @Override public int getViewType(int position, Object item) {
    int type = adapter.mapper.getViewType(position);
    if (type != HeaderDiscoverAdapter.CHILD) return type;
    int index = adapter.getDataIndex(position);
    return selector.getViewType(index, adapter.getData().get(index));
  }

  @Override public int getLayoutRes(int viewType) {
    return viewType == HeaderDiscoverAdapter.HEADER ? adapter.headerCallback.getCount() : selector.getLayoutRes(viewType);
  }
}
