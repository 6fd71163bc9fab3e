/*
 * Base RecyclerView adapter that binds a list of items through CommonViewHolder. Each holder is
 * inflated from one layout and gets click and long-click listeners that pass the row's item to an
 * OnItemClickCallback. Each bind stores the position on the holder and calls the subclass's
 * convert with the item at that position. The list passed in is kept by reference, not copied, so
 * the item count follows it.
 */
package cn.mellelio.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.mellelio.adapter.CommonViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> mDatas;
    protected LayoutInflater inflater;
    public Context context;
    public int layoutRes;
    OnItemClickCallback<T> listener;

    public BaseRecyclerAdapter(Context context, int layoutRes, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutRes = layoutRes;
        this.mDatas = items;
    }

    protected int getDataPosition(RecyclerView.ViewHolder vh) {
        // getAdapterPosition returns NO_POSITION (-1) while a change is pending or after the row
        // is removed; the click listeners catch the resulting index error.
        return vh.getAdapterPosition();
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        // A null root always inflates a new holder, and -1 is its position until the first bind.
        CommonViewHolder holder = CommonViewHolder.get(context, null, parent, layoutRes, -1);
        bindClickListeners(parent, holder, viewType);
        return holder;
    }

    protected void bindClickListeners(ViewGroup parent, CommonViewHolder holder, int viewType) {
        if (isClickable(viewType)) {
            holder.getItemView().setOnClickListener(new ItemClickListener(this, holder, parent));
            holder.getItemView().setOnLongClickListener(
                    new ItemLongClickListener(this, holder, parent));
        }
    }

    /**
     * Listeners read this field at click time, so it can be set or replaced after holders already
     * exist.
     */
    public void setOnItemClickListener(OnItemClickCallback<T> listener) {
        this.listener = listener;
    }

    public void bindView(CommonViewHolder holder, int position) {
        holder.setPosition(position);
        convert(holder, mDatas.get(position));
    }

    public void bindView(CommonViewHolder holder, int position, List<Object> payloads) {
        holder.setPosition(position);
        convertPayloads(holder, mDatas.get(position), payloads);
    }

    protected abstract void convert(CommonViewHolder holder, T item);

    protected void convertPayloads(CommonViewHolder holder, T item, List<Object> payloads) {
        // Non-empty payloads bind nothing here, so subclasses that post payloads must override
        // this to do partial updates.
        if (payloads == null || payloads.size() == 0) convert(holder, item);

    }

    protected boolean isClickable(int viewType) {
        return true;
    }

    @Override
    public int getItemCount() {
        return this.mDatas.size();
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
}
