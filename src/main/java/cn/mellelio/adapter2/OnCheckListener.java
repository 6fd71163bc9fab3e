package cn.mellelio.adapter2;

/**
 * onSelectionChanged follows item toggles and refresh; onGroupChecked follows header toggles.
 */
public interface OnCheckListener {
  // 选择的条目发生改变
  void onSelectionChanged();

  /**
   * 组选择状态发生改变
   *
   * @param dataIndex 数据起始索引，即header对应的data在仅有data时的索引
   * @param checked   是否被选中
   */
  void onGroupChecked(int dataIndex, boolean checked);
}
