/*
 * Flips the check state of a HeaderDiscoverAdapter row when its checkbox is clicked, sending
 * header rows to setGroupChecked and other rows to setItemChecked.
 */
package cn.mellelio.adapter2;

import android.view.View;

import cn.mellelio.adapter.CommonViewHolder;

class DiscoverCheckClickListener implements View.OnClickListener {
  final HeaderDiscoverAdapter adapter;
  final CommonViewHolder holder;
  final boolean isHeader;

  DiscoverCheckClickListener(HeaderDiscoverAdapter adapter, CommonViewHolder holder, boolean header) {
    this.adapter = adapter;
    this.holder = holder;
    isHeader = header;
  }

  @Override public void onClick(View v) {
    int position = holder.getAdapterPosition();
    // The position is read at click time, not stored, and a value outside the list, such as
    // RecyclerView.NO_POSITION (-1), is ignored.
    if (position < 0 || position >= adapter.getItemCount()) return;

    if (isHeader) {
      adapter.setGroupChecked(position, !adapter.checkedPositions.get(position));
    } else {
      adapter.setItemChecked(position, !adapter.checkedPositions.get(position));
    }
  }
}
