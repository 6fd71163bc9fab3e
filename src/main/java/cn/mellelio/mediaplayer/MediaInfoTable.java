/*
 * Builds a two-column table of name/value rows and section headings from inflated layouts. The
 * constructor inflates a container layout and finds its TableLayout by id. Every add method
 * funnels into addItem, which inflates a row layout, fills it through a cached RowHolder and
 * appends it to the table. Callers place getContainer() in their own view hierarchy.
 */
package cn.mellelio.mediaplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import in.xplayer.android.R;

public class MediaInfoTable {

  private Context context;
  public ViewGroup container;
  public TableLayout table;

  public MediaInfoTable(Context context) {
    this(context, R.layout.table_media_info);
  }

  public MediaInfoTable(Context context, int tableLayoutId) {
    this.context = context;
    container = (ViewGroup) LayoutInflater.from(this.context).inflate(tableLayoutId, null);
    table = (TableLayout) container.findViewById(R.id.table);
  }

  public View addSection(int resId) {
    return addSection(context.getString(resId));
  }

  public View addRowById(int resId, String value) {
    return addRow(context.getString(resId), value);
  }

  public View addItem(int layoutId, String name, String value) {
    // Inflating against the table without attaching lets the row get TableLayout layout params,
    // and the explicit addView below then appends it as the last row.
    ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, table, false);
    fillRow(row, name, value);
    table.addView(row);
    return row;
  }

  public View addSection(String name) {
    return addItem(R.layout.table_media_info_section, name, null);
  }

  public View addRow(String name, String value) {
    return addItem(R.layout.table_media_info_row, name, value);
  }

  public ViewGroup getContainer() {
    return container;
  }

  public RowHolder getHolder(View row) {
    // The holder is cached in the row's tag so the id lookups run once per row; a tag of any other
    // type would fail this cast.
    RowHolder holder = (RowHolder) row.getTag();
    if (holder == null) {
      holder = new RowHolder();

      holder.nameView = (TextView) row.findViewById(R.id.name);
      holder.valueView = (TextView) row.findViewById(R.id.value);
      row.setTag(holder);
    }
    return holder;
  }

  public void fillRow(View row, String name, String value) {
    RowHolder holder = getHolder(row);
    holder.setName(name);
    holder.setValue(value);
  }
}
