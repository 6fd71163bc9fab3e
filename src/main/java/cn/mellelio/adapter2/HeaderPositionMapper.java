/*
 * Maps between adapter positions of a grouped list, where a header row precedes the first item of
 * each distinct key, and indexes into the plain data list. Header positions are computed once at
 * construction, in order of first appearance, while the data size is read live from the shared
 * list. Any change to that list therefore needs a new mapper before positions are used again.
 * Without a key provider there are no headers, and positions equal data indexes.
 */
package cn.mellelio.adapter2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基于LinkedHashMap 的实现
 */
public class HeaderPositionMapper<T> implements PositionMapper {
  private List<T> data;
  private HeaderCallback<T> keyProvider;
  private LinkedHashMap<String, Integer> headerPositions;

  public HeaderPositionMapper(HeaderCallback<T> callback, List<T> data) {
    this.data = data;
    this.keyProvider = callback;
    headerPositions = buildHeaderPositions(this.keyProvider, this.data);
  }

  /**
   * 获得所有条目个数
   * 包括数据条目和header条目
   */
  @Override public int getItemCount() {
    return data.size() + headerPositions.size();
  }

  @Override public int getPositionFromDataIndex(int dataIndex) {
    if (headerPositions.size() == 0) return dataIndex;

    ArrayList<Integer> headerPositionList = new ArrayList<>(headerPositions.values());
    // The item count acts as a sentinel header, so the last group is measured like the others.
    headerPositionList.add(getItemCount());//添加最后一个无效的header

    // offset from the current group's header to the item
    int offset = dataIndex + 1;
    int group = 0;
    // Moves to the next group while the item would land on or past the next header, subtracting
    // that group's child count from the offset. Example: with headers at 0 and 3 in 5 rows, data
    // index 2 starts with offset 3, passes group 0 because 0+3 >= 3, keeps offset 1 and returns 4.
    // Data index 3 would reach the sentinel and throw.
    for (; group < headerPositionList.size() - 1
        && headerPositionList.get(group) + offset >= headerPositionList.get(group + 1); group++) {
      offset -= headerPositionList.get(group + 1) - headerPositionList.get(group) - 1;
    }

    if (group == headerPositionList.size() - 1) {//invalid
      throw new IllegalStateException("");
    } else {
      return headerPositionList.get(group) + offset;
    }
  }

  /**
   * A new key's header position is its first item's index plus the number of headers already
   * placed. Example: keys A, A, B give headers at 0 and 2+1 = 3. Items are expected to be
   * contiguous by key; a later item repeating an earlier key gets no header and shows under
   * whichever header precedes it.
   */
  public LinkedHashMap<String, Integer> buildHeaderPositions(HeaderCallback<T> keyProvider, List<T> data) {

    LinkedHashMap<String, Integer> positions = new LinkedHashMap<>();
    if (keyProvider == null) {
      return positions;
    }

    int size = data.size();
    int j = 0;
    for (int i = 0; i < size; i++) {
      T item = data.get(i);

      String headerName = keyProvider.getHeaderKey(item);
      if (!positions.containsKey(headerName)) {
        positions.put(headerName, i + j);
        j++;
      }
    }

    return positions;
  }

  /**
   * Takes adapter positions, in the current layout, of items about to be removed. Each is counted
   * toward the group whose next header lies beyond it, and headers whose every child is listed are
   * returned.
   */
  @Override public List<Integer> getEmptyGroupHeaders(List<Integer> dataPositions) {
    int[] itemCounts = new int[headerPositions.size()];
    Integer[] headerPos = new Integer[headerPositions.size() + 1];
    headerPositions.values().toArray(headerPos);
    headerPos[headerPos.length - 1] = getItemCount();

    for (int i = 0; i < dataPositions.size(); i++) {
      int dataPos = dataPositions.get(i);
      for (int j = 1; j < headerPos.length; j++) {
        if (dataPos < headerPos[j]) {
          itemCounts[j - 1]++;
          break;
        }
      }
    }

    List<Integer> emptys = new ArrayList<>();
    for (int i = 0; i < itemCounts.length; i++) {
      int size = getGroupSize(headerPos[i]);
      if (itemCounts[i] == size) {
        emptys.add(headerPos[i]);
      }
    }

    return emptys;
  }

  /**
   * Subtracts the headers strictly before the position, so a header maps to its group's first data
   * index. With headers at 0 and 3, both position 3 and position 4 give 2.
   */
  @Override public int getDataIndex(int position) {
    int headerCount = 0;
    Set<Map.Entry<String, Integer>> entrySet = headerPositions.entrySet();
    for (Map.Entry<String, Integer> entry : entrySet) {
      if (entry.getValue() < position) {
        headerCount++;
      }
    }

    return position - headerCount;
  }

  @Override public int getViewType(int position) {
    return headerPositions.values().contains(position) ? HeaderAdapter.HEADER : HeaderAdapter.CHILD;
  }

  /**
   * Children lie strictly between this header and the next one, or the item count for the last
   * group. Headers at 0 and 3 in 5 rows give sizes 2 and 1.
   */
  @Override public int getGroupSize(int headerPosition) {
    ArrayList<Integer> headerPositionList = new ArrayList<>(headerPositions.values());
    int i = headerPositionList.indexOf(headerPosition);
    if (i == -1) {
      throw new IllegalArgumentException("position: " + headerPosition + " is not a header");
    }

    return (i == headerPositionList.size() - 1 ? getItemCount() : headerPositionList.get(i + 1))
        - headerPosition - 1;
  }

  @Override public int getNextHeaderPosition(int headerPosition) {
    ArrayList<Integer> headerPositionList = new ArrayList<>(headerPositions.values());
    int i = headerPositionList.indexOf(headerPosition);
    if (i == -1) {
      throw new IllegalArgumentException("position: " + headerPosition + " is not a header");
    }

    return i == headerPositionList.size() - 1 ? getItemCount() : headerPositionList.get(i + 1);
  }

  /**
   * The binary search relies on header positions being stored in ascending order. A position
   * before the first header, or any position when there are no headers, is returned unchanged.
   */
  @Override public int getHeaderPosition(int pos) {
    Integer[] headerPoses = headerPositions.values().toArray(new Integer[0]);
    int ret = Arrays.binarySearch(headerPoses, pos);
    if (ret >= 0) {
      pos = headerPoses[ret];
    } else {
      int insertionPoint = -1 - ret;
      pos = insertionPoint == 0 ? pos : headerPoses[insertionPoint - 1];
    }

    return pos;
  }
}
