/*
 * Shows a sectioned list of ApkItem rows with a checkable state, built on HeaderAdapter. The
 * constructor passes the row layout, the items and one static AppHeaderBinder, which groups
 * headers by item state, and it registers the ids of the row and header check views. For each data
 * row the base adapter calls convert, which binds the name, a formatted size and an icon loaded
 * through the given BasePhotoLoader. Header rows are left to the base class.
 */
package cn.mellelio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.loaders.BasePhotoLoader;
import cn.mellelio.ui.download.ApkItem;

import in.xplayer.android.R;

import java.util.List;

public class AppAdapter extends HeaderAdapter {

    /**
     * One binder instance serves every AppAdapter, which works because the binder keeps no state
     * of its own.
     */
    private static HeaderCallback<ApkItem> sectionCallback = new AppHeaderBinder();
    boolean checkEnabled = true;
    Context context2;
    BasePhotoLoader loader;

    public AppAdapter(Context context, List<ApkItem> items, BasePhotoLoader loader) {
        super(context, R.layout.app_item_viewholder, items, sectionCallback);
        this.context2 = context;
        this.loader = loader;
        setItemCheckBoxId(R.id.rl_app_item);
        setHeaderCheckBoxId(R.id.header_check);
        checkEnabled = true;

    }

    @Override
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        return super.createHolder(parent, viewType);
    }

    @Override
    protected void updateCheckbox(int pos, CommonViewHolder holder, boolean checked) {
        // Header rows keep the base checkbox handling, while data rows show or hide the
        // app_click_item view instead. INVISIBLE keeps that view's space in the layout, so the row
        // does not change size when it is toggled.
        if (isHeader(pos)) {
            super.updateCheckbox(pos, holder, checked);
        } else {
            if (checked) {
                holder.findView(R.id.app_click_item).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.app_click_item).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void bindView(CommonViewHolder holder, int position) {
        super.bindView(holder, position);
    }

    @Override
    public void bindView(CommonViewHolder holder, int position, List list) {
        super.bindView(holder, position, list);
    }

    protected void bindAppItem(CommonViewHolder holder, ApkItem appItem) {
        holder.setText(R.id.tv_app_name, appItem.displayName);
        // The size in bytes becomes a locale-aware text in units such as KB or MB, formatted with
        // the application context rather than the constructor's context.
        holder.setText(R.id.tv_app_size, Formatter.formatFileSize(AppContext.getContext(), appItem.size));
        loader.loadImage(((ImageView) holder.findView(R.id.iv_app_icon)), appItem.getApkHelper());
    }


    @Override
    protected void convert(CommonViewHolder holder, Object o) {
        // Each non-header item must be an ApkItem, because anything else fails this cast with
        // ClassCastException.
        bindAppItem(holder, (ApkItem) o);
    }

    /**
     * RecyclerView entry points forward to the base adapter's bindView and createHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        this.bindView((CommonViewHolder) viewHolder, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        this.bindView((CommonViewHolder) viewHolder, i, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createHolder(viewGroup, i);
    }
}
