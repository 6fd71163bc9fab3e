/*
 * List fragment for picking videos to share, built on BaseVideoFragment. Its adapter is created
 * lazily in loadData, which getAdapter also reaches, with one ShareVideoHeaderBinder as the header
 * callback. Item changes, range changes and clearSelection all post the checked count as a
 * SelectedCountEvent with 2. getVisibleIcons returns the icon views of checked rows that are on
 * screen.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.adapter2.LastItemSpaceDecoration;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.download.GalleryVideoItem;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareVideoFragment extends BaseVideoFragment {


    protected HeaderCallback<GalleryVideoItem> videoSource;


    @Override
    public void onItemChanged() {
        updateSelectedCount();
    }

    @Override
    public void onRangeChanged() {
        updateSelectedCount();
    }

    @Override
    public void clearSelection() {
        // Before loadData has created the adapter this does nothing, and no count event is posted.
        if (adapter != null) {
            adapter.clearChecked();
            updateSelectedCount();
        }
    }

    @Override
    public List<ImageView> getVisibleIcons() {
        List<ImageView> views = new ArrayList<>();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // Walks the visible range including its last position and skips rows whose holder is
        // missing, is not a CommonViewHolder, or is unchecked. For example, visible rows 3 to 7
        // with rows 4 and 6 checked give two icons.
        for (int i = firstItem; i < lastItem + 1; i++) {
            android.support.v7.widget.RecyclerView.ViewHolder vh = videoListView.findViewHolderForAdapterPosition(i);
            if (vh != null && vh instanceof CommonViewHolder) {
                if (adapter.isChecked(i)) {
                    ImageView imageView = (ImageView) ((CommonViewHolder) vh).findView(R.id.video_icon_item);
                    if (imageView != null) {
                        views.add(imageView);
                    }
                }

            }
        }
        return views;
    }

    @Override
    protected void initList() {
        layoutManager = new LinearLayoutManager(getActivity());
        videoListView.setLayoutManager(layoutManager);
    }

    @Override
    protected void loadData() {
        // The null check makes setup run once, so repeated getAdapter calls do not add a second
        // scroll listener or decoration.
        if (adapter == null) {
            adapter = new ShareVideoListAdapter(this, getActivity(), R.layout.video_list_item, new ArrayList<GalleryVideoItem>(), getVideoSource());
            adapter.setItemCheckBoxId(R.id.video_list_layout);
            adapter.setHeaderCheckBoxId(R.id.header_check);
            adapter.setOnDataChangeListener(this);
            adapter.setOnItemClickListener(this);

            videoListView.addOnScrollListener(new ShareVideoScrollListener(this));
            ((android.support.v7.widget.SimpleItemAnimator) videoListView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Change animations are switched off on the default animator before it is dropped;
            // with a null animator, no item animations run.
            videoListView.setItemAnimator(null);
            videoListView.addItemDecoration(new LastItemSpaceDecoration());
            videoListView.setAdapter(adapter);
            fastScroller.attachRecyclerView(videoListView);
        }
    }

    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        // Building the adapter first means callers always receive it non-null.
        loadData();
        return adapter;
    }


    @Override
    protected void updateSelectedCount() {
        de.greenrobot.event.EventBus.getDefault().post(new SelectedCountEvent(getSelectedCount(), 2));
    }

    @Override
    protected void onListUpdated() {

    }

    public HeaderCallback<GalleryVideoItem> getVideoSource() {
        // Creates the binder once and returns the same one on every later call.
        if (videoSource == null) {
            videoSource = new ShareVideoHeaderBinder(this);
        }
        return videoSource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setting loaded before super.onCreate means anything that reads it during the base
        // onCreate already sees true.
        loaded = true;
        super.onCreate(savedInstanceState);
    }
}
