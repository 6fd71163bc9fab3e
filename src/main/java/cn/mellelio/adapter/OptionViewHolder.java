/*
 * Caches the title, radio and path views of one option row, so getView looks them up only when it
 * inflates a row.
 */
package cn.mellelio.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

public class OptionViewHolder {
    TextView title;
    RadioButton radio;
    TextView path;

    final OptionListAdapter owner;

    public OptionViewHolder(OptionListAdapter optionListAdapter) {
        this.owner = optionListAdapter;
    }
}
