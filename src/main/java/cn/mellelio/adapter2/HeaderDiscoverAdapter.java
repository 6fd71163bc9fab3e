/*
 * Shows a list grouped under header rows with per-row checkboxes and reports selection to an
 * OnCheckListener. A HeaderPositionMapper built from the shared data list and HeaderCallback
 * translates between adapter positions and data indexes. It must be rebuilt after every data
 * change, which rebuildMapper, resetData, refresh and the registered DiscoverDataObserver do.
 * Check state is a BitSet indexed by adapter position, headers included, and
 * DiscoverCheckClickListener flips it. A header click changes only the header's own bit and leaves
 * its children's bits untouched.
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
import java.util.List;

public abstract class HeaderDiscoverAdapter<T> extends MultiTypeRecyclerAdapter<T> {
  public final static int HEADER = 1000000;
  public final static int CHILD = 1000001;
  public PositionMapper mapper;
  /**
   * Indexed by adapter position, so a bit stays tied to its row only while the layout is
   * unchanged. resetData clears it; refresh does not.
   */
  public BitSet checkedPositions = new BitSet();
  HeaderCallback<T> headerCallback;
  private int itemCheckBoxId = -1;
  private int headerCheckBoxId = -1;
  private OnCheckListener checkListener;

  final RecyclerView.AdapterDataObserver adapterDataObserver = new DiscoverDataObserver(this);

  public HeaderDiscoverAdapter(Context context, int itemLayoutId, ViewTypeSelector viewTypeSelector, List<T> datas,
      HeaderCallback<T> headerCallback) {
    super(context, datas, null);
    this.layoutRes = itemLayoutId;

    setupItemTypes(itemLayoutId, viewTypeSelector);
    this.headerCallback = headerCallback;
    rebuildMapper();
  }

  public HeaderDiscoverAdapter(Context context, int itemLayoutId, List<T> datas,
      HeaderCallback<T> headerCallback) {
    this(context, itemLayoutId, null, datas, headerCallback);
  }

  /**
   * A layout id other than -1 selects single-type support; otherwise a ViewTypeSelector is
   * required, and with neither, construction throws.
   */
  private void setupItemTypes(int itemLayoutId, ViewTypeSelector viewTypeSelector) {
    if (itemLayoutId != -1) {
      typeSelector = new DiscoverSingleTypeSupport(this);
    } else if (viewTypeSelector != null) {
      typeSelector = new DiscoverMultiTypeSupport(this, viewTypeSelector);
    } else {
      throw new RuntimeException("layoutId or MultiItemTypeSupport must set one.");
    }
  }

  private void resetData() {
    mDatas.clear();
    rebuildMapper();
    checkedPositions.clear();
  }

  /**
   * Marks one child and refreshes its checkbox through the Boolean.TRUE payload, then syncs the
   * header. Checking the last unchecked child checks the header; for example, a group of 2 with 1
   * already checked reaches a count of 2, equal to its size. Unchecking any child unchecks the
   * header. When getHeaderPosition returns the child itself, as with no headers, the header step
   * is skipped.
   */
  final void setItemChecked(int child, boolean isCheck) {
    setChecked(child, isCheck);
    notifyItemChanged(child, Boolean.TRUE);

    final int parent = getHeaderPosition(child);
    if (parent != child) {
      int childCount = getGroupSize(parent);
      int checkedCountInGroup = getCheckedCountInGroup(parent);

      if (isCheck) {
        if (childCount == checkedCountInGroup) {
          setChecked(parent, true);
        }
      } else {
        setChecked(parent, false);
      }

      notifyItemChanged(parent, Boolean.TRUE);
    }

    if (checkListener != null) {
      checkListener.onSelectionChanged();
    }
  }

  /**
   * Only the header's bit changes and no row is notified. The listener receives the data index of
   * the group's first item, which is how getDataIndex maps a header.
   */
  final void setGroupChecked(int headerPosition, boolean isCheck) {
    setChecked(headerPosition, isCheck);

    if (checkListener != null) {
      checkListener.onGroupChecked(getDataIndex(headerPosition), isCheck);
    }
  }

  private int getNextHeaderPosition(int headerPosition) {
    return mapper.getNextHeaderPosition(headerPosition);
  }

  private int getGroupSize(int headerPosition) {
    return mapper.getGroupSize(headerPosition);
  }

  /**
   * Counts the checked children between the header and the next header. If the BitSet length does
   * not reach past the header, no bit is set from the header on, so the count is 0.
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

  @Override protected boolean isClickable(int viewType) {
    return viewType != HEADER && super.isClickable(viewType);
  }

  @Override public int getDataPosition(RecyclerView.ViewHolder viewHolder) {
    return getDataIndex(viewHolder.getAdapterPosition());
  }

  public int getPositionOfData(T item) {
    return getPositionOfDataIndex(mDatas.indexOf(item));
  }

  public void rebuildMapper() {
    mapper = new HeaderPositionMapper<>(this.headerCallback, this.mDatas);
  }

  /**
   * A check listener is attached only when a checkbox id was set for this row type, and the holder
   * is expected to contain that view.
   */
  @Override protected void bindClickListeners(ViewGroup parent, final CommonViewHolder holder, int viewType) {
    super.bindClickListeners(parent, holder, viewType);

    boolean isHeader = viewType == HEADER;
    int checkboxId = isHeader ? headerCheckBoxId : itemCheckBoxId;
    if (checkboxId != -1) {
      View checkbox = holder.findView(checkboxId);

      checkbox.setOnClickListener(new DiscoverCheckClickListener(this, holder, isHeader));
    }
  }

  /**
   * Does nothing unless the id resolves to a CheckBox. Unlike HeaderAdapter, header boxes are
   * never hidden here.
   */
  protected void updateCheckbox(int position, CommonViewHolder holder, boolean checked) {
    boolean isHeader = holder.getItemViewType() == HEADER;
    int checkboxId = isHeader ? headerCheckBoxId : itemCheckBoxId;
    View checkBox = holder.findView(checkboxId);

    if (checkBox != null && checkBox instanceof CheckBox) {
      Logger.d("HeaderDiscoverAdapter",
          "updateCheckboxState: position " + position + "  =  " + checkedPositions.get(position));

      holder.setChecked(checkboxId, checked);
    }
  }

  @Override public void bindView(CommonViewHolder holder, int position) {
    bindView(holder, position, null);
  }

  /**
   * A header maps to its group's first data index, so headers also reach convertPayloads with that
   * item. Only a negative index goes to the onBindItem hook.
   */
  @Override public void bindView(CommonViewHolder commonViewHolder, int position, List<Object> payloads) {
    int index = getDataIndex(position);
    if (index >= 0) {
      convertPayloads(commonViewHolder, mDatas.get(index), payloads);
    } else {
      onBindItem(commonViewHolder, position, payloads);
    }
  }

  protected void onBindItem(CommonViewHolder holder, int position, List<Object> payloads) {
  }

  /**
   * The checkbox is always refreshed from checkedPositions. The full rebind through
   * headerCallback.bindItem or convert runs only without a payload, so the Boolean.TRUE payloads
   * from setItemChecked redraw just the checkbox.
   */
  @Override public void convertPayloads(CommonViewHolder commonViewHolder, T data, List<Object> payloads) {

    int position = commonViewHolder.getAdapterPosition();
    boolean checked = checkedPositions.get(position);
    updateCheckbox(position, commonViewHolder, checked);

    if (payloads == null || payloads.isEmpty()) {
      Logger.d("HeaderDiscoverAdapter", "payload is empty, full update.");
      if (commonViewHolder.getItemViewType() == HEADER) {
        headerCallback.bindItem(commonViewHolder, data, null);
      } else {
        convert(commonViewHolder, data);
      }
    }
  }

  public boolean isHeader(int position) {
    return getItemViewType(position) == HEADER;
  }

  /**
   * 根据适配器位置获取对应的数据索引
   */
  public int getDataIndex(int position) {
    return mapper.getDataIndex(position);
  }

  /**
   * The count is read before resetData, because after it getItemCount returns 0.
   */
  public void clearData() {
    int count = getItemCount();
    this.resetData();
    notifyItemRangeRemoved(0, count);
  }

  /**
   * 根据数据索引获取对应的适配器位置
   */
  public int getPositionOfDataIndex(int dataIndex) {
    return mapper.getPositionFromDataIndex(dataIndex);
  }

  public List<T> getData() {
    return new ArrayList<>(mDatas);
  }

  public void setChecked(int position, boolean checked) {
    this.checkedPositions.set(position, checked);
  }

  // 获取当前pos所属的 header pos
  public int getHeaderPosition(int pos) {
    return mapper.getHeaderPosition(pos);
  }

  /**
   * Rebuilds the mapper before notifying, so RecyclerView reads the new counts. Check bits are
   * kept as they are.
   */
  protected void refresh() {
    rebuildMapper();
    notifyDataSetChanged();

    if (checkListener != null) {
      checkListener.onSelectionChanged();
    }
  }

  public int getDataCount() {
    return mDatas.size();
  }

  @Override public int getItemCount() {
    return mapper.getItemCount();
  }

  @Override public int getItemViewType(int position) {
    return typeSelector.getViewType(position, null);
  }

  /**
   * The observer is registered only while the adapter is attached, so notifyDataSetChanged
   * rebuilds the mapper only then.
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
