// Stands in for afollestad material-dialogs 0.x (MaterialDialog.Builder), which the app carries
// renamed; 0.9.6.0 on Maven Central lists through RecyclerView, not the ListAdapter called here.
package cn.mellelio.materialdesign.dialog;

import android.content.Context;
import android.widget.ListAdapter;

/**
 * Builds a MaterialDialog. Colours are colour resource ids. The callers write the setters in two
 * spellings (setTitle and title, ...); where both are called, the second hands on to the first.
 */
public class DeleteConfirmDialog {

    final Context context;
    final boolean autoDismiss;
    int title, titleColor, contentColor, positiveText, positiveColor, negativeText, negativeColor, layout;
    CharSequence content;
    boolean wrapInScroll, cancelable = true;
    ListAdapter adapter;
    ItemClickListener itemClickListener;
    ButtonCallback callback;

    public DeleteConfirmDialog(Context context) {
        this(context, 0);
    }

    /** Type 1 is a confirmation: its buttons close it after the callback; else the callback does. */
    public DeleteConfirmDialog(Context context, int type) {
        this.context = context;
        this.autoDismiss = type == 1;
    }

    public DeleteConfirmDialog setTitle(int titleRes) { title = titleRes; return this; }
    public DeleteConfirmDialog setTitleColor(int colorRes) { titleColor = colorRes; return this; }
    public DeleteConfirmDialog setPositiveText(int textRes) { positiveText = textRes; return this; }
    public DeleteConfirmDialog setPositiveColor(int colorRes) { positiveColor = colorRes; return this; }
    public DeleteConfirmDialog setNegativeText(int textRes) { negativeText = textRes; return this; }
    public DeleteConfirmDialog setNegativeColor(int colorRes) { negativeColor = colorRes; return this; }
    public DeleteConfirmDialog setCallback(ButtonCallback buttonCallback) { callback = buttonCallback; return this; }
    public DeleteConfirmDialog setCancelable(boolean value) { cancelable = value; return this; }

    public DeleteConfirmDialog setAdapter(ListAdapter listAdapter, ItemClickListener listener) {
        adapter = listAdapter;
        itemClickListener = listener;
        return this;
    }

    /** Shows the layout under the title, inside a ScrollView when wrapInScroll. */
    public DeleteConfirmDialog setLayout(int layoutRes, boolean wrapInScroll) {
        layout = layoutRes;
        this.wrapInScroll = wrapInScroll;
        return this;
    }

    public DeleteConfirmDialog title(int titleRes) { return setTitle(titleRes); }
    public DeleteConfirmDialog titleColor(int colorRes) { return setTitleColor(colorRes); }
    public DeleteConfirmDialog content(int textRes) { return content(context.getText(textRes)); }
    public DeleteConfirmDialog content(CharSequence text) { content = text; return this; }
    public DeleteConfirmDialog contentColorRes(int colorRes) { contentColor = colorRes; return this; }
    public DeleteConfirmDialog customView(int layoutRes, boolean wrapInScroll) { return setLayout(layoutRes, wrapInScroll); }
    public DeleteConfirmDialog positive(int textRes) { return setPositiveText(textRes); }
    public DeleteConfirmDialog positiveText(int textRes) { return setPositiveText(textRes); }
    public DeleteConfirmDialog positiveColor(int colorRes) { return setPositiveColor(colorRes); }
    public DeleteConfirmDialog positiveColorRes(int colorRes) { return setPositiveColor(colorRes); }
    public DeleteConfirmDialog negative(int textRes) { return setNegativeText(textRes); }
    public DeleteConfirmDialog negativeText(int textRes) { return setNegativeText(textRes); }
    public DeleteConfirmDialog negativeColor(int colorRes) { return setNegativeColor(colorRes); }
    public DeleteConfirmDialog negativeColorRes(int colorRes) { return setNegativeColor(colorRes); }
    public DeleteConfirmDialog callback(ButtonCallback buttonCallback) { return setCallback(buttonCallback); }

    public MaterialDialog build() {
        return new MaterialDialog(this);
    }

    public MaterialDialog show() {
        MaterialDialog dialog = build();
        dialog.show();
        return dialog;
    }
}
