package cn.mellelio.adapter2;

import java.util.List;

/**
 * Maps adapter positions of a sectioned list (header rows plus data rows) to data indexes and
 * back. HeaderPositionMapper and SectionList implement it.
 */
public interface PositionMapper {
  int getItemCount();

  int getPositionFromDataIndex(int dataIndex);

  List<Integer> getEmptyGroupHeaders(List<Integer> dataPositions);

  int getDataIndex(int position);

  int getViewType(int position);

  int getGroupSize(int headerPosition);

  int getNextHeaderPosition(int headerPosition);

  int getHeaderPosition(int pos);
}
