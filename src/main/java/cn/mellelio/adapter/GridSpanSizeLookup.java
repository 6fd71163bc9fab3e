package cn.mellelio.adapter;

import android.support.v7.widget.GridLayoutManager;

import cn.mellelio.adapter2.HeaderAdapter;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    HeaderAdapter adapter;
    int spanCount=1;
    public GridSpanSizeLookup(int spanCount,HeaderAdapter headerAdapter){
        super();
        this.spanCount=spanCount;
        this.adapter=headerAdapter;
    }
    /**
     * View types 1000000 and 1000002 span the whole row. Every other type takes one column.
     */
    @Override
    public int getSpanSize(int position) {

        int itemType= adapter.getItemViewType(position);

        if(itemType==1000000){

            return spanCount;

        }else if(itemType==1000002){

            return spanCount;

        }
        return 1;
    }
}
