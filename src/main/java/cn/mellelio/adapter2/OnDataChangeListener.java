/*
 * Receives HeaderAdapter callbacks: onRangeChanged after a group check, and onItemChanged
 * otherwise.
 */
package cn.mellelio.adapter2;

public interface OnDataChangeListener {
  void onRangeChanged();
  void onItemChanged();
}
