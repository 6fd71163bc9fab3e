/*
 * Shows MusicItem rows in a HeaderAdapter using the music_item_viewholder layout, with the item's
 * name as text and its icon resource as the icon view's background. Holder creation and both bind
 * overloads go straight to HeaderAdapter. convert casts each item to MusicItem and hands it to
 * bindItem.
 */
package cn.mellelio.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.loaders.BasePhotoLoader;
import cn.mellelio.ui.download.MusicItem;

import in.xplayer.android.R;

import java.util.List;

public class MusicListAdapter extends HeaderAdapter {
    Context context3;
    BasePhotoLoader imageLoader;
    boolean enabled = true;


    public MusicListAdapter(Context context, List<MusicItem> items, BasePhotoLoader loader) {
        super(context, R.layout.music_item_viewholder, items);
        this.context3 = context;
        this.imageLoader = loader;
        this.enabled = true;
    }

    @Override
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        return super.createHolder(parent, viewType);
    }

    @Override
    public void bindView(CommonViewHolder holder, int position) {
        super.bindView(holder, position);
    }

    @Override
    public void bindView(CommonViewHolder holder, int position, List payloads) {
        super.bindView(holder, position, payloads);
    }

    protected void bindItem(CommonViewHolder holder, MusicItem entity) {
        holder.setText(R.id.tv_app_name, entity.getName());
        // The icon resource is set as the view's background, not as an image source.
        holder.setBackgroundRes(R.id.iv_app_icon,entity.getIconRes());
    }

    @Override
    protected void convert(CommonViewHolder holder, Object item) {
        // The cast assumes every item reaching convert is a MusicItem; any other type throws a
        // ClassCastException.
        MusicItem resItem = (MusicItem) item;
        bindItem(holder, resItem);
    }
}
