// Stands in for afollestad material-dialogs 0.x (MaterialDialog), which the app carries renamed.
package cn.mellelio.materialdesign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import in.xplayer.android.R;

/** A dialog of a title, a message, a custom view or a list, and negative/positive buttons. */
public class MaterialDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final DeleteConfirmDialog builder;
    private View customView;
    private ListView listView;

    MaterialDialog(DeleteConfirmDialog b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder = b;
        Context c = b.context;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, dp(20), 0, dp(8));
        if (b.title != 0) root.addView(text(R.id.title, c.getText(b.title), b.titleColor, 20));
        if (b.content != null) root.addView(text(R.id.content, b.content, b.contentColor, 16));
        if (b.layout != 0) {
            customView = LayoutInflater.from(c).inflate(b.layout, root, false);
            if (b.wrapInScroll) {
                ScrollView scroll = new ScrollView(c);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        }
        if (b.adapter != null) {
            listView = new ListView(c);
            listView.setId(R.id.contentListView);
            listView.setAdapter(b.adapter);
            listView.setOnItemClickListener(this);
            root.addView(listView);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        if (b.negativeText != 0) buttons.addView(button(R.id.buttonDefaultNegative, b.negativeText, b.negativeColor));
        if (b.positiveText != 0) buttons.addView(button(R.id.buttonDefaultPositive, b.positiveText, b.positiveColor));
        root.addView(buttons);
        setContentView(root);
        setCancelable(b.cancelable);
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    private TextView text(int id, CharSequence value, int colorRes, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(value);
        view.setTextSize(sizeSp);
        if (colorRes != 0) view.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        view.setPadding(dp(24), 0, dp(24), dp(12));
        return view;
    }

    private Button button(int id, int textRes, int colorRes) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(textRes);
        if (colorRes != 0) button.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        button.setBackgroundColor(0);
        button.setOnClickListener(this);
        return button;
    }

    public View getCustomView() {
        return customView;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onClick(View v) {
        if (builder.callback != null) {
            if (v.getId() == R.id.buttonDefaultPositive) builder.callback.onPositive(this);
            else builder.callback.onNegative(this);
        }
        // Only a builder made with type 1 dismisses here, after the callback; in material-dialogs
        // 0.x the builder's autoDismiss is on by default, so its buttons close the dialog unless
        // that is turned off.
        if (builder.autoDismiss) dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (builder.itemClickListener != null) {
            Object item = parent.getItemAtPosition(position);
            builder.itemClickListener.onItemClick(this, view, position, item instanceof CharSequence ? (CharSequence) item : null);
        }
    }
}
