/*
 * View holder for the discover search bar row. It finds the search text view in the item view and
 * attaches a click listener that passes clicks on to the given SearchListener.
 */
package cn.mellelio.ui.fragment.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellelio.adapter.CommonViewHolder;

import in.xplayer.android.R;

public class SearchBarViewHolder extends CommonViewHolder {
    TextView searchView;
    Context context;
    SearchListener listener;
    public SearchBarViewHolder(Context context, View itemView,
                               ViewGroup parent, int layoutId,SearchListener listener) {
        super(context, itemView, parent, layoutId);
        this.context = context;
        this.listener=listener;
        // The item view must contain discover_search_tv; otherwise the lookup gives null and
        // attaching the listener on the next line throws.
        searchView = (TextView) itemView.findViewById(R.id.discover_search_tv);
        searchView.setOnClickListener(new SearchBarClickListener(this,listener));
    }
}
