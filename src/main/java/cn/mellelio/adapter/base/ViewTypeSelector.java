/*
 * Maps each item to a view type and each view type to a layout.
 */
package cn.mellelio.adapter.base;

public interface ViewTypeSelector<T> {
    int getViewType(int position, T item);

    int getLayoutRes(int viewType);
}
