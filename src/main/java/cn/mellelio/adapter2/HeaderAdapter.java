/*
 * Shows a list grouped under header rows, with checkboxes on headers and items, and supports
 * removing items. A HeaderPositionMapper over the shared data list converts adapter positions to
 * data indexes and back. It keeps the header positions it computed when built, so each path that
 * changes mDatas calls rebuildMapper, and the attached HeaderDataObserver rebuilds it on full
 * notifications. Check state is a BitSet indexed by adapter position, headers included.
 * ItemCheckClickListener flips it through setItemChecked and setGroupChecked, which notify rows
 * with a Boolean.TRUE payload so that binding refreshes only the checkboxes. Changes are reported
 * to an optional OnDataChangeListener.
 */
package cn.mellelio.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter.base.MultiTypeRecyclerAdapter;
import cn.mellelio.adapter.base.ViewTypeSelector;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class HeaderAdapter<T> extends MultiTypeRecyclerAdapter<T> {
  public final static int HEADER = 1000000;
  public final static int CHILD = 1000001;
  protected PositionMapper mapper;
  /**
   * Bit i is the check state of adapter row i, header rows included. resetData clears it and
   * removeData shifts it down, while refreshData leaves it as it is.
   */
  BitSet checkedPositions = new BitSet();
  private int itemCheckBoxId = -1;
  private int headerCheckBoxId = -1;
  HeaderCallback<T> headerCallback;
  private OnDataChangeListener dataChangeListener;

  final RecyclerView.AdapterDataObserver adapterDataObserver = new HeaderDataObserver(this);

  /**
   * The mapper is built last, after headerCallback is set. A null callback gives a mapper with no
   * headers, so the list then behaves as a flat one.
   */
  public HeaderAdapter(Context context, int itemLayoutId, ViewTypeSelector viewTypeSelector, List<T> datas,
      HeaderCallback<T> headerCallback) {
    super(context, datas, null);
    this.layoutRes = itemLayoutId;

    setupItemTypes(itemLayoutId, viewTypeSelector);
    this.headerCallback = headerCallback;
    rebuildMapper();
  }

  public HeaderAdapter(Context context, int itemLayoutId, List datas) {
    this(context,itemLayoutId, null, datas, null);
  }

  public HeaderAdapter(Context context, int itemLayoutId, List<T> datas, HeaderCallback<T> headerCallback) {
    this(context, itemLayoutId, null, datas, headerCallback);
  }

  /**
   * An id of -1 means there is no single layout, so a ViewTypeSelector is required. With neither,
   * construction throws.
   */
  private void setupItemTypes(int itemLayoutId, ViewTypeSelector viewTypeSelector) {
    if (itemLayoutId != -1) {
      typeSelector = new HeaderSingleTypeSupport(this);
    } else if (viewTypeSelector != null) {
      typeSelector = new HeaderMultiTypeSupport(this, viewTypeSelector);
    } else {
      throw new RuntimeException("layoutId or MultiItemTypeSupport must set one.");
    }
  }

  final void setItemChecked(int child, boolean isCheck) {
    setChecked(child, isCheck);
    // The Boolean.TRUE payload makes convertPayloads refresh only the checkbox instead of
    // rebinding the whole row.
    notifyItemChanged(child, Boolean.TRUE);

    // getHeaderPosition returns the child itself when there are no headers or the child precedes
    // every header; in that case there is no header to sync.
    final int parent = getHeaderPosition(child);
    if (parent != child) {
      int childCount = getGroupSize(parent);
      int checkedCountInGroup = getCheckedCountInGroup(parent);

      // A header becomes checked only when this check completes its group, for example the second
      // of two children. Unchecking any child clears the header.
      if (isCheck) {
        if (childCount == checkedCountInGroup) {
          setChecked(parent, true);
        }
      } else {
        setChecked(parent, false);
      }

      notifyItemChanged(parent, Boolean.TRUE);
    }

    if (dataChangeListener != null) {
      dataChangeListener.onItemChanged();
    }
  }

  /**
   * The range from the header up to the next header covers the header and all its children, so
   * they all take its new state. Example: a header at 3 with children 4 and 5 and the next header
   * at 6 sets bits 3, 4 and 5 and refreshes three rows.
   */
  final void setGroupChecked(int headerPosition, boolean isCheck) {
    setChecked(headerPosition, isCheck);

    int nextHeaderPosition = getNextHeaderPosition(headerPosition);
    if (nextHeaderPosition == -1) {
      nextHeaderPosition = getItemCount();
    }
    checkedPositions.set(headerPosition, nextHeaderPosition, isCheck);
    notifyItemRangeChanged(headerPosition, nextHeaderPosition - headerPosition, Boolean.TRUE);

    if (dataChangeListener != null) {
      dataChangeListener.onRangeChanged();
    }
  }

  private int getNextHeaderPosition(int headerPosition) {
    return mapper.getNextHeaderPosition(headerPosition);
  }

  /**
   * Empties the data, rebuilds the mapper for the empty list and drops every check bit.
   * RecyclerView is not notified here.
   */
  private void resetData() {
    mDatas.clear();
    rebuildMapper();
    checkedPositions.clear();
  }

  /**
   * Counts the checked children strictly between the header and the next header. If the BitSet
   * length does not reach past the header, no bit is set from the header on, so the count is 0
   * without slicing.
   */
  private int getCheckedCountInGroup(int headerPosition) {

    int nextHeaderPosition = getNextHeaderPosition(headerPosition);
    if (checkedPositions.length() < headerPosition + 1) {
      return 0;
    }
    BitSet bitSet = checkedPositions.get(headerPosition + 1,
        nextHeaderPosition == -1 ? checkedPositions.size() : nextHeaderPosition);
    return bitSet.cardinality();
  }

  private boolean hasCheckedInGroup(int headerPosition) {
    return getCheckedCountInGroup(headerPosition) > 0;
  }

  /**
   * Header rows never fire the base item click.
   */
  @Override protected boolean isClickable(int viewType) {
    return viewType != HEADER && super.isClickable(viewType);
  }

  /**
   * Converts the holder's adapter position through the mapper, so base click handling receives a
   * data index rather than a row position.
   */
  @Override public int getDataPosition(RecyclerView.ViewHolder commonViewHolder) {

    return getDataIndex(commonViewHolder.getAdapterPosition());
  }

  public int getPositionOfData(T item) {
    return getPositionOfDataIndex(mDatas.indexOf(item));
  }

  /**
   * The count is read before resetData, because after it getItemCount returns 0.
   */
  public void clearData() {
    int count = getItemCount();
    resetData();
    notifyItemRangeRemoved(0, count);
  }

  /**
   * A check listener is attached only when a checkbox id was set for this row type, and the holder
   * is expected to contain a view with that id.
   */
  @Override protected void bindClickListeners(ViewGroup parent, final CommonViewHolder holder, int viewType) {
    super.bindClickListeners(parent, holder, viewType);

    boolean isHeader = viewType == HEADER;
    int checkboxId = isHeader ? headerCheckBoxId : itemCheckBoxId;
    if (checkboxId != -1) {
      View checkbox = holder.findView(checkboxId);

      checkbox.setOnClickListener(new ItemCheckClickListener(this, holder, isHeader));
    }
  }

  /**
   * Sets the box from the passed state. A header's box is shown only while at least one child in
   * its group is checked, and its visibility is written only when it changes.
   */
  protected void updateCheckbox(int position, CommonViewHolder holder, boolean checked) {
    boolean isHeader = holder.getItemViewType() == HEADER;
    int checkboxId = isHeader ? headerCheckBoxId : itemCheckBoxId;
    View checkBox = holder.findView(checkboxId);

    if (checkBox != null && checkBox instanceof CheckBox) {
      CheckBox cb = (CheckBox) checkBox;
      Logger.d("HeaderAdapter",
          "updateCheckboxState: position " + position + "  =  " + checkedPositions.get(position));

      holder.setChecked(checkboxId, checked);

      if (isHeader) {
        int visibility = hasCheckedInGroup(position) ? View.VISIBLE : View.GONE;
        if (cb.getVisibility() != visibility) {
          cb.setVisibility(visibility);
        }
      }
    }
  }

  public void setOnDataChangeListener(OnDataChangeListener l) {
    this.dataChangeListener = l;
  }

  @Override public void bindView(CommonViewHolder holder, int position) {
    bindView(holder, position, null);
  }

  /**
   * getDataIndex is negative only for a negative position. A header maps to the data index of its
   * group's first item, so headers also go through convertPayloads.
   */
  @Override public void bindView(CommonViewHolder commonViewHolder, int position, List<Object> payloads) {
    int index = getDataIndex(position);
    if (index >= 0) {
      convertPayloads(commonViewHolder, mDatas.get(index), payloads);
    } else {
      onBindItem(commonViewHolder, position,payloads);
    }
  }

  protected void onBindItem(CommonViewHolder holder, int position, List<Object> payloads) {

  }

  /**
   * The checkbox is always refreshed from checkedPositions. The full rebind, through
   * headerCallback.bindItem for headers (with the group's first item) or convert for items, runs
   * only when no payload is given, so Boolean.TRUE payloads redraw just the checkbox.
   */
  @Override public void convertPayloads(CommonViewHolder commonViewHolder, T data, List<Object> payloads) {

    int position = commonViewHolder.getAdapterPosition();
    boolean checked = checkedPositions.get(position);
    updateCheckbox(position, commonViewHolder, checked);

    if (payloads == null || payloads.isEmpty()) {
      Logger.d("HeaderAdapter", "payload is empty, full update.");
      if (commonViewHolder.getItemViewType() == HEADER) {
        headerCallback.bindItem(commonViewHolder, data, null);
      } else {
        convert(commonViewHolder, data);
      }
    }
  }

  /**
   * Data, checks and mapper are reset first; then the new items are copied in, and refreshData
   * rebuilds the mapper and notifies.
   */
  public void setData(List<T> datas) {
    resetData();
    mDatas.addAll(datas);
    refreshData();
  }

  /**
   * Removes the given items and every header left without children. Empty headers are found before
   * the data changes, because the collected positions refer to the current layout.
   */
  public void removeData(T... entities) {
    if (entities == null || entities.length == 0) return;

    Logger.d("HeaderAdapter", "data: " + entities[0].toString());

    List<Integer> positions = new ArrayList<>(); // 记录删除的 adapter position
    List<Integer> dataIndexes = new ArrayList<>(); // 记录删除的data index

    for (T entity : entities) {
      // Items not found in the data are skipped. For each found item, both its adapter position
      // and its data index are recorded.
      int index = mDatas.indexOf(entity);
      if (index >= 0) {
        int p = getPositionOfDataIndex(index);
        positions.add(p);
        dataIndexes.add(index);
      }
    }
    Collections.sort(dataIndexes);
    Collections.sort(positions);
    Logger.d("HeaderAdapter", "remove. dataIndexes : " + dataIndexes.toString());
    Logger.d("HeaderAdapter", "remove. dataPositions : " + positions.toString());
    // 检查移除后，有无空的header
    // 空的header需要移除
    List<Integer> headerPositions = mapper.getEmptyGroupHeaders(positions);
    Logger.d("HeaderAdapter", "remove. headerPositions : " + headerPositions.toString());

    // 移除
    Logger.d("HeaderAdapter", "remove. mDatas before remove size : " + mDatas.size());
    // Data indexes are removed from highest to lowest, so each removal leaves the lower indexes
    // still waiting to be removed valid.
    Collections.reverse(dataIndexes);
    for (int i = 0; i < dataIndexes.size(); i++) {
      mDatas.remove(dataIndexes.get(i).intValue());
    }
    Logger.d("HeaderAdapter", "remove. mDatas after remove size : " + mDatas.size());

    // 重建 mapper
    rebuildMapper();

    ArrayList<Integer> temp = new ArrayList<>(positions);
    temp.addAll(headerPositions);
    Collections.sort(temp);
    Logger.d("HeaderAdapter", "remove. positions : " + temp.toString());
    // Rows are handled from highest to lowest, so each notifyItemRemoved matches the layout left
    // by the removals already reported. For every removed row, the check bits above it move down
    // by one. Example: with bits {2,5}, removing row 2 leaves {4}.
    for (int i = temp.size() - 1; i >= 0; i--) {
      int removed = temp.get(i);
      int len = checkedPositions.length();
      for (int b = removed; b < len; b++) {
        checkedPositions.set(b, checkedPositions.get(b + 1));
      }
      notifyItemRemoved(temp.get(i));
    }

    if (dataChangeListener != null) dataChangeListener.onItemChanged();
  }


  public List<T> getData() {
    return new ArrayList<>(mDatas);
  }

  public void setItemCheckBoxId(int itemCheckBoxId) {
    this.itemCheckBoxId = itemCheckBoxId;
  }

  protected void refreshData() {
    rebuildMapper();
    notifyDataSetChanged();

    if (dataChangeListener != null) {
      dataChangeListener.onItemChanged();
    }
  }

  public void setHeaderCheckBoxId(int headerCheckBoxId) {
    this.headerCheckBoxId = headerCheckBoxId;
  }

  /**
   * Walks the set bits with nextSetBit, which yields checked adapter positions in ascending order,
   * headers included.
   */
  public List<Integer> getCheckedPositions() {
    List<Integer> checked = new ArrayList<>();
    int i = 0;
    while ((i = checkedPositions.nextSetBit(i)) != -1) {
      checked.add(i);
      i++;
    }

    return checked;
  }

  public boolean isChecked(int position) {
    return checkedPositions.get(position);
  }

  /**
   * Keeps only the checked rows that the mapper types as CHILD and converts each to a data index,
   * so checked headers are left out.
   */
  public List<Integer> getCheckedDataPositions() {
    List<Integer> checked = new ArrayList<>();
    int i = 0;
    while ((i = checkedPositions.nextSetBit(i)) != -1) {
      int viewType = mapper.getViewType(i);
      if (viewType == CHILD) {
        checked.add(getDataIndex(i));
      }
      i++;
    }

    return checked;
  }

  /**
   * 是否是Header
   */
  public boolean isHeader(int position) {
    return getItemViewType(position) == HEADER;
  }

  /**
   * 根据适配器位置获取对应的数据索引
   */
  public int getDataIndex(int position) {
    return mapper.getDataIndex(position);
  }

  public List<T> getCheckedData() {
    List<T> checkedData = new ArrayList<>();
    for (int dataPos : getCheckedDataPositions()) {
      if (dataPos > -1 && dataPos < mDatas.size()) {
        checkedData.add(mDatas.get(dataPos));
      }
    }

    return checkedData;
  }

  /**
   * 根据数据索引获取对应的适配器位置
   */
  public int getPositionOfDataIndex(int dataIndex) {
    return mapper.getPositionFromDataIndex(dataIndex);
  }

  /**
   * Unchecks and refreshes every checked row. Header positions are gathered in a set, so each
   * header is refreshed once even when several of its children were checked.
   */
  public void clearChecked() {
    List<Integer> checkedPositions = getCheckedPositions();
    Set<Integer> headers = new HashSet<>();
    for (int position : checkedPositions) {
      setChecked(position, false);
      notifyItemChanged(position, Boolean.TRUE);

      final int headerPosition = getHeaderPosition(position);
      headers.add(headerPosition);
    }

    for (int headerPosition : headers) {
      notifyItemChanged(headerPosition, Boolean.TRUE);
    }
  }

  public void setChecked(int position, boolean checked) {
    this.checkedPositions.set(position, checked);
  }

  @Override public int getItemViewType(int position) {
    return typeSelector.getViewType(position, null);
  }

  @Override public int getItemCount() {
    return mapper.getItemCount();
  }

  // 获取当前pos所属的 header pos
  public int getHeaderPosition(int pos) {
    return mapper.getHeaderPosition(pos);
  }

  /**
   * The new mapper computes header positions from the current data once. Call it after every data
   * change, before any position lookup.
   */
  public void rebuildMapper() {
    mapper = new HeaderPositionMapper<>(this.headerCallback, this.mDatas);
  }

  public int getDataCount() {
    return mDatas.size();
  }

  public int getGroupSize(int headerPosition) {
    return mapper.getGroupSize(headerPosition);
  }

  /**
   * The observer is registered only while the adapter is attached, so notifyDataSetChanged
   * rebuilds the mapper only during that time.
   */
  @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.registerAdapterDataObserver(adapterDataObserver);
  }

  @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    this.unregisterAdapterDataObserver(adapterDataObserver);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindView((CommonViewHolder) holder, position);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    bindView((CommonViewHolder) holder, position, payloads);
  }
}
