/*
 * ListView adapter for a single-choice option list, with one row per title, an optional subtitle
 * path and optional enabled flags. getView reuses rows through an OptionViewHolder stored as the
 * view tag and checks the radio button at selectedIndex. When given, subtitles and enabledFlags
 * are indexed by row position, so each needs at least as many entries as titles.
 */
package cn.mellelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import in.xplayer.android.R;

public class OptionListAdapter extends BaseAdapter {
    int selectedIndex = 0;
    boolean[] enabledFlags;
    private Context context;
    private String[] titles;
    private String[] subtitles;

    public OptionListAdapter(int selectedIndex, Context context, String[] titles, boolean[] enables, String[] subtitles) {
        this.context = context;
        this.titles = titles;
        this.subtitles = subtitles;
        this.selectedIndex = selectedIndex;
        this.enabledFlags = enables;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Only the field changes here, and rows show the new choice the next time the list redraws
        // them.
        this.selectedIndex = selectedIndex;
    }

    public String getTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the stable id that hasStableIds promises.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder optionViewholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dialog_customlistitem, null);
            optionViewholder = new OptionViewHolder(this);
            optionViewholder.title = (TextView) convertView.findViewById(R.id.title);
            optionViewholder.radio = (RadioButton) convertView.findViewById(R.id.button);
            optionViewholder.path = (TextView) convertView.findViewById(R.id.bralaro_path);
            convertView.setTag(optionViewholder);
        } else {
            optionViewholder = (OptionViewHolder) convertView.getTag();
        }
        optionViewholder.title.setText(titles[position]);
        if (subtitles != null) {
            optionViewholder.path.setVisibility(View.VISIBLE);
            // A subtitle that equals the need-oauth message, ignoring case, is shown as it is. Any
            // other subtitle is shown as a path with a fixed folder suffix appended.
            if (subtitles[position].equalsIgnoreCase(context.getString(R.string.cn_bralaro_core_sd_card_need_oauth))) {
                optionViewholder.path.setText(subtitles[position]);
            } else {
                optionViewholder.path.setText(subtitles[position] + "/XPlayer");
            }
        } else {
            optionViewholder.path.setVisibility(View.GONE);
        }

        if (position == selectedIndex) {
            optionViewholder.radio.setChecked(true);
        } else {
            optionViewholder.radio.setChecked(false);
        }

        if (enabledFlags != null) {
            // A row is disabled and its path hidden only when its flag is false and its title
            // contains the cannot-use-storage text. Every other row is re-enabled and its path
            // visibility restored, because a reused row may still carry the disabled state.
            optionViewholder.radio.setSelected(enabledFlags[position]);
            if(!enabledFlags[position] && titles[position].contains(context.getString(R.string.cannot_use_storage))){
                optionViewholder.radio.setEnabled(false);
                optionViewholder.path.setVisibility(View.GONE);

            }else{
                optionViewholder.radio.setEnabled(true);
                optionViewholder.path.setVisibility(subtitles != null ? View.VISIBLE : View.GONE);
            }

        }

        // The row position is kept on the radio button as its tag, so a handler of that button can
        // find its option.
        optionViewholder.radio.setTag(position);
        return convertView;
    }
}
