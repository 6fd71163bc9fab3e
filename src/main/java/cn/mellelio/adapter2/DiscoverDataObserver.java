/*
 * Rebuilds the HeaderDiscoverAdapter's position mapper on every full data-set change, so header
 * positions follow the current data.
 */
package cn.mellelio.adapter2;

import android.support.v7.widget.RecyclerView;

class DiscoverDataObserver extends RecyclerView.AdapterDataObserver {
  final HeaderDiscoverAdapter adapter;

  DiscoverDataObserver(HeaderDiscoverAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onChanged() {
    super.onChanged();
    adapter.rebuildMapper();
  }
}
