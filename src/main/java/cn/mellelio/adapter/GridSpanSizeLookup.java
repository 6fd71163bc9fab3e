package cn.mellelio.adapter;

import android.support.v7.widget.GridLayoutManager;

import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.SectionList;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{

    HeaderAdapter adapter;
    int spanCount=1;
    public GridSpanSizeLookup(int spanCount,HeaderAdapter headerAdapter){
        super();
        this.spanCount=spanCount;
        this.adapter=headerAdapter;
    }
    /**
     * Header rows and the search bar span the whole row. Every other type takes one column.
     */
    @Override
    public int getSpanSize(int position) {

        int itemType= adapter.getItemViewType(position);

        if(itemType==HeaderAdapter.HEADER){

            return spanCount;

        }else if(itemType==SectionList.SEARCH_BAR){

            return spanCount;

        }
        return 1;
    }
}
