/*
 * Wraps another adapter and appends one footer row, view type 234556, that shows loading progress
 * and a load-more, no-more or no-network message. Inner rows keep their own positions and view
 * types because the footer always comes after them. Data observers and stable ids are passed on to
 * the inner adapter. setHasMore may be called before the footer is bound, and the stored flag is
 * applied when the footer binds.
 */
package cn.mellelio.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.mellelio.adapter.CommonViewHolder;

import in.xplayer.android.R;

import java.util.List;

public class LoadMoreAdapter extends RecyclerView.Adapter {
    private RecyclerView.Adapter<CommonViewHolder> innerAdapter;
    /**
     * Always one: the footer is counted even when the inner adapter is empty, and the list then
     * shows only the footer.
     */
    private int footerCount = 1;
    boolean hasMore = false;
    private Context context;
    CommonViewHolder footerHolder;

    public LoadMoreAdapter(Context context, RecyclerView.Adapter<CommonViewHolder> innerAdapter) {
        this.context = context;
        this.innerAdapter = innerAdapter;
    }

    // 234556 is the view type of the load-more footer
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        return viewType == 234556 ? CommonViewHolder.get(context, null,
                parent, R.layout.list_footer_view, -1) : innerAdapter
                .onCreateViewHolder(parent, viewType);
    }

    public void bindView(CommonViewHolder holder, int position) {
        // The footer needs nothing here, because its content is set in the payload overload.
        if (holder.getItemViewType() != 234556) innerAdapter
                .onBindViewHolder(holder, position);
    }



    public void bindView(CommonViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView binds through this payload overload, so this is where the footer holder is
        // captured and the stored flag is applied to it.
        if (holder.getItemViewType() == 234556) {
            footerHolder = holder;
            setHasMore(hasMore);
        } else innerAdapter.onBindViewHolder(holder, position, payloads);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (footerHolder != null) {
            footerHolder.setVisible(R.id.load_more_progress, this.hasMore);
            footerHolder.setVisible(R.id.res_count, true);
            // Without a network the message is no_network whatever hasMore is, while the progress
            // view still follows hasMore.
            if(!NetworkUtils.isNetworkAvailable(context)){
                footerHolder.setTextRes(R.id.res_count, R.string.no_network);
                return;
            }
            footerHolder.setTextRes(R.id.res_count, this.hasMore ? R.string.load_more_music
                    : R.string.no_more_music);
        }
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 5 inner items the count is 6 and only position 5 is the footer.
        return position >= getItemCount() - footerCount ? 234556
                : innerAdapter.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((CommonViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
            List payloads) {
        bindView((CommonViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Observers are registered straight on the inner adapter, so its change notifications
        // reach the RecyclerView with positions that need no shift.
        innerAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        innerAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        innerAdapter.unregisterAdapterDataObserver(observer);
    }
}
