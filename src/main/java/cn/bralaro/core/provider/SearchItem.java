package cn.bralaro.core.provider;

import android.widget.TextView;

/**
 * One row of the search drop-down: type 0 a past search, 1 the "clear history" row, 2 a
 * suggestion.
 */
public class SearchItem {

    private CharSequence name;
    private int type;

    public SearchItem() {
    }

    public SearchItem(CharSequence name) {
        this.name = name;
    }

    public CharSequence getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Shows the name in the row's text view. */
    public void bindText(TextView view, int color) {
        view.setText(name);
    }
}
