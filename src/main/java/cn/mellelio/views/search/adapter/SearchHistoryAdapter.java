/*
 * Feeds a RecyclerView with search rows taken from three lists: mDataList holds stored history,
 * mSuggestList holds the latest suggestions, and mSearchList is what is shown. showHistory,
 * setSuggestData and the Filter's publishResults each rebuild mSearchList from one source and then
 * notify the view, and history results get a trailing type-1 clear row. Writes to mDataList
 * synchronize on the list itself, because the filter copies it under that lock while filtering on
 * its worker thread. Row clicks go through ResultViewHolder to the OnItemClickListener with the
 * position and view type.
 */
package cn.mellelio.views.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.SearchItem;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ResultViewHolder> implements Filterable {

    private final Context mContext;
    OnItemClickListener mItemClickListener;
    /**
     * The rows on screen; every count, type lookup and bind reads from this list.
     */
    List<SearchItem> mSearchList;
    List<SearchItem> mSuggestList;
    List<SearchItem> mDataList;
    private static final String TAG = "SearchHistoryAdapter";

    public SearchHistoryAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();

        mSearchList = new ArrayList<>();
        mSuggestList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mSearchList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type chooses the layout in onCreateViewHolder: 1 gets the clear layout,
        // and any other value gets the normal row.
        return mSearchList.get(position).getType();
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        final SearchItem item = mSearchList.get(position);
        // Type 1 is the "clear history" row, type 2 a suggestion.
        if (item.getType() == 1) {
            holder.text.setTextColor(ContextCompat.getColor(mContext,R.color.txt_primary));
            holder.text.setText(R.string.clear_search_history);
        } else {
            // Holders built for type 1 have no icon, so this null check skips the icon for them.
            if (holder.icon_left != null) {
                holder.icon_left.setVisibility(View.VISIBLE);
                if (item.getType() == 2) {
                    holder.icon_left.setImageResource(R.drawable.x_ic_search_do);
                } else {
                    holder.icon_left.setImageResource(R.drawable.x_ic_search_history);
                }
                holder.icon_left.setColorFilter(ContextCompat.getColor(mContext,R.color.gray));
            }
            holder.text.setTextColor(ContextCompat.getColor(mContext,R.color.txt_primary));
            // bindText is passed the txt_white color on top of the primary text color set just
            // above.
            item.bindText(holder.text,ContextCompat.getColor(mContext,R.color.txt_white));
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View v = viewType == 1 ? inflater.inflate(R.layout.search_history_clear_item, viewGroup, false) :
                inflater.inflate(R.layout.search_history_item, viewGroup, false);
        return new ResultViewHolder(v, viewType);
    }

    /**
     * Empties only the displayed rows; stored history and suggestions stay.
     */
    public void clear() {
        if (mSearchList!=null&&mSearchList.size()>0) {
            mSearchList.clear();
            notifyDataSetChanged();
        }
    }
    /**
     * Removes stored history without touching the screen, so showHistory or a new filter run is
     * needed to refresh it.
     */
    public void clearHistory() {
        if (mDataList!=null&&mDataList.size()>0) {
            synchronized (mDataList) {
                mDataList.clear();
            }
        }
    }

    public void clearSuggestList(){
        mSuggestList.clear();
    }
    /**
     * Appends without the name check that addOneHistory does, so repeated names are kept.
     */
    public void setDatas(List<SearchItem> list) {
        synchronized (mDataList) {
            mDataList.addAll(list);
        }
    }

    /**
     * Example: with two stored entries the screen shows three rows, the two entries and then the
     * clear row; with no entries it shows nothing.
     */
    public void showHistory(){
        mSearchList.clear();
        mSearchList.addAll(mDataList);
        if (mDataList.size()>0){
            SearchItem item = new SearchItem();
            item.setType(1);
            mSearchList.add(item);
        }
        notifyDataSetChanged();
    }
    /**
     * Suggestions are shown exactly as given, with no clear row, and are also kept in mSuggestList
     * for later filtering.
     */
    public void setSuggestData(List<SearchItem> list){
        this.mSuggestList.clear();
        this.mSuggestList.addAll(list);
        this.mSearchList.clear();
        this.mSearchList.addAll(list);
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Linear scan that compares names by content with TextUtils.equals, so two null names also
     * count as a match.
     */
    private boolean containsKey(String name) {
        boolean result = false;
        for (SearchItem item : mDataList) {
            if (TextUtils.equals(item.getName(), name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * New entries go to the front so the newest search is listed first. The method returns false
     * and adds nothing when a stored item already has the same name. The displayed list is not
     * refreshed here.
     */
    public boolean addOneHistory(SearchItem item){
        boolean result = false;
        if (!containsKey(""+item.getName())){
            synchronized (mDataList) {
                mDataList.add(0,item);
            }
            result = true;
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // A null constraint leaves values null, which publishResults treats as no change.
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    List<SearchItem> values = new ArrayList<>();
                    // The key and each name are lowercased with the default locale, which makes
                    // matching case-insensitive.
                    String key = constraint.toString().toLowerCase(Locale.getDefault());
                    Logger.log(TAG, "search key :" + key);
                    if (TextUtils.isEmpty(key)) {
                        List<SearchItem> history;
                        // History is copied under the lock so the loop does not iterate a list the
                        // main thread may be changing.
                        synchronized (mDataList) {
                            history = new ArrayList<>(mDataList);
                        }
                        for (SearchItem item : history) {
                            String temp = item.getName().toString().toLowerCase(Locale.getDefault());
                            Logger.log(TAG, "search history :" + temp);
                            // key is empty in this branch, so every history item is kept.
                            if (temp.contains(key) || TextUtils.isEmpty(key)) {
                                values.add(item);
                            }
                        }
                    } else {
                        // A non-empty key searches only the suggestions, by substring: key "ab"
                        // keeps "Tab" and "abc" but not "ba".
                        for (SearchItem item : mSuggestList) {
                            String temp = item.getName().toString().toLowerCase(Locale.getDefault());
                            Logger.log(TAG, "search suggest :" + temp);
                            if (temp.contains(key) || TextUtils.isEmpty(key)) {
                                values.add(item);
                            }
                        }
                    }
                    results.values = values;
                    results.count = values.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and replaces the displayed rows only when filtering
                // produced a list.
                if (results.values != null) {
                    mSearchList.clear();
                    List<?> _result = (List<?>) results.values;
                    for (Object o : _result) {
                        if (o instanceof SearchItem) {
                            SearchItem item = (SearchItem) o;

                            mSearchList.add(item);
                        }
                    }
                    // A clear row is added only when the first result is type 0, the type drawn
                    // with the history icon; suggestion results get none.
                    if (mSearchList.size()>0&&mSearchList.get(0).getType()==0){
                        SearchItem item = new SearchItem();
                        item.setType(1);
                        mSearchList.add(item);
                    }
                    notifyDataSetChanged();
                }
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, int type);
    }

    /**
     * Looks up its views once per holder; type-1 holders skip the icon lookup and leave icon_left
     * null.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon_left;
        public final TextView text;
        public final int viewType;

        public ResultViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;
            if (viewType == 1) {
                icon_left = null;
                text = (TextView) v.findViewById(R.id.textView_item_text);
            } else {
                icon_left = (ImageView) v.findViewById(R.id.imageView_item_icon_left);
                text = (TextView) v.findViewById(R.id.textView_item_text);
            }
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the row's index in the current layout, which matches
                // mSearchList; viewType lets the listener tell the clear row apart.
                mItemClickListener.onItemClick(v, getLayoutPosition(), viewType);
            }
        }
    }
}
