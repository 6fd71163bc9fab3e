/*
 * Adapter base in which a ViewTypeSelector picks the view type for each item and the layout for
 * each view type, so rows with different layouts can share one list. Without a selector it falls
 * back to the base adapter's single-layout holders.
 */
package cn.mellelio.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.mellelio.adapter.CommonViewHolder;

import java.util.List;

public abstract class MultiTypeRecyclerAdapter<T> extends BaseRecyclerAdapter<T>{
        protected ViewTypeSelector<T> typeSelector;

        public MultiTypeRecyclerAdapter(Context context, List<T> items,
                                        ViewTypeSelector<T> typeSelector) {
            // -1 means there is no single layout; layouts come from the selector for each view
            // type.
            super(context, -1, items);
            this.typeSelector = typeSelector;
        }

        @Override
        public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
              CommonViewHolder holder;
              if(typeSelector == null){
                     holder = super.createHolder(parent, viewType);
              }else{
                   int layoutRes = typeSelector.getLayoutRes(viewType);
                   holder = CommonViewHolder.get(context, null, parent, layoutRes, -1);
                   bindClickListeners(parent, holder,viewType);
             }
             return holder;
        }

        @Override
        public int getItemViewType(int position) {
           // Without a selector, every position gets RecyclerView's default view type 0.
           return typeSelector != null ? typeSelector.getViewType(position, mDatas.get(position)) : super
                                 .getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
 }
