/*
 * Binds each AlbumItem's displayName into order_name. The item's selected flag decides the row's
 * look: selected items get the pressed background and a visible order_check image, and all others
 * get the list selector and a hidden check.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.xplayer.android.R;

import java.util.List;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter.base.BaseRecyclerAdapter;
import cn.mellelio.ui.download.AlbumItem;

class OrderListAdapter extends BaseRecyclerAdapter<AlbumItem> {
    final MusicPlayerActivity activity;

    OrderListAdapter(MusicPlayerActivity activity, Context mContext, int layoutId, List<AlbumItem> mData) {
        super(mContext, layoutId, mData);
        this.activity=activity;
    }

    @Override
    protected void convert(CommonViewHolder helper, AlbumItem item) {
        helper.setText(R.id.order_name, item.displayName);
        LinearLayout layout = (LinearLayout)helper.findView(R.id.order_item);
        ImageView chick = (ImageView) helper.findView(R.id.order_check);
        // Both branches set the background and the check visibility, so a row view bound again for
        // another item cannot keep the previous item's look.
        if (item.isSelected()) {
            layout.setBackgroundResource(R.color.bralaro_listitem_pressed_bg);
            chick.setVisibility(View.VISIBLE);
        } else {
            chick.setVisibility(View.INVISIBLE);
            layout.setBackgroundResource(R.drawable.selector_list_item);
        }
    }
}
