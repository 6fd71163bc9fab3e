package cn.mellelio.adapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * A HeaderPositionMapper shifted down by offset extra leading rows (the discover search bar, view
 * type 1000002), which come before the headers and data rows.
 */
public class SectionList<T> implements PositionMapper {
  public static final int SEARCH_BAR = 1000002;
  private final HeaderPositionMapper<T> inner;
  private final int offset;

  public SectionList(HeaderCallback<T> callback, List<T> data, int offset) {
    this.inner = new HeaderPositionMapper<>(callback, data);
    this.offset = offset;
  }

  @Override public int getItemCount() {
    return offset + inner.getItemCount();
  }

  @Override public int getPositionFromDataIndex(int dataIndex) {
    return offset + inner.getPositionFromDataIndex(dataIndex);
  }

  @Override public List<Integer> getEmptyGroupHeaders(List<Integer> dataPositions) {
    List<Integer> shifted = new ArrayList<>();
    for (int p : dataPositions) shifted.add(p - offset);
    List<Integer> headers = new ArrayList<>();
    for (int h : inner.getEmptyGroupHeaders(shifted)) headers.add(h + offset);
    return headers;
  }

  /**
   * The leading rows give a negative index, so the adapter binds them through onBindItem.
   */
  @Override public int getDataIndex(int position) {
    return position < offset ? position - offset : inner.getDataIndex(position - offset);
  }

  @Override public int getViewType(int position) {
    return position < offset ? SEARCH_BAR : inner.getViewType(position - offset);
  }

  @Override public int getGroupSize(int headerPosition) {
    return inner.getGroupSize(headerPosition - offset);
  }

  @Override public int getNextHeaderPosition(int headerPosition) {
    return offset + inner.getNextHeaderPosition(headerPosition - offset);
  }

  @Override public int getHeaderPosition(int pos) {
    return pos < offset ? pos : offset + inner.getHeaderPosition(pos - offset);
  }
}
