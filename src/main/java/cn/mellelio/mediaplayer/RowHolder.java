/*
 * Holds a row's name and value TextViews; each setter skips a null view, so a layout lacking one
 * still fills.
 */
package cn.mellelio.mediaplayer;

import android.widget.TextView;

class RowHolder {

  public TextView nameView;
  public TextView valueView;

  public void setName(String name) {
    if (nameView != null) {
      nameView.setText(name);
    }
  }

  public void setValue(String value) {
    if (valueView != null) {
      valueView.setText(value);
    }
  }
}
