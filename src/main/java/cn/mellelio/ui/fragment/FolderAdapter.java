/*
 * Binds each GalleryItem to a row showing its title and its ready-made sizeText; unlike the other
 * adapters here, no header callback is passed to the HeaderAdapter base.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.ui.download.GalleryItem;

import in.xplayer.android.R;

import java.util.List;

class FolderAdapter extends HeaderAdapter<GalleryItem> {

    final PlayFileFragment fragment;
    FolderAdapter(PlayFileFragment fragment, Context ctx, int itemLayoutId, List<GalleryItem> datas) {
        super(ctx, itemLayoutId, datas);
        this.fragment = fragment;
    }

    @Override
    protected void convert(CommonViewHolder holder, GalleryItem item) {
        holder.setText(R.id.image_folder_name,item.title);
        holder.setText(R.id.image_folder_count,item.sizeText);
    }
}
