/*
 * Shows videos in a two-column grid inside a pull-to-refresh layout, filling in the hooks of
 * BaseVideoFragment. inflateView creates the layout and refresh listener, initList installs the
 * grid, and initIconLoader sizes thumbnails to one column. loadData builds the adapter,
 * decoration, scroll listener and fast scroller once. refreshData then stops the spinner and
 * switches between the grid and the empty text. Clicking a gallery video also records its path as
 * opened.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import cn.bralaro.core.utils.ScreenUtils;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.adapter.GridSpanSizeLookup;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.SpaceItemDecoration;
import cn.mellelio.loaders.VideoThumbnailLoader;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.download.GalleryVideoItem;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import in.xplayer.android.R;

import java.util.ArrayList;

public class PlayVideoFragment extends BaseVideoFragment {

    SwipeRefreshLayout refreshLayout;

    RecyclerFastScroller fastScroller2;
    final Handler handler2 = new Handler();

    /**
     * The span count of 2 is read back in loadData to build the span lookup, so the grid and the
     * lookup stay in step if it changes.
     */
    private GridLayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public void onItemClick(ViewGroup parent, View v, Object item, int position) {
        // The base class handles the click first. Only GalleryVideoItem entries are then marked as
        // opened; other item types get just the base handling.
        super.onItemClick(parent, v, item, position);
        if (item instanceof GalleryVideoItem) {
            FileNameUtils.markOpened(getActivity(), ((GalleryVideoItem) item).getPath());
        }
    }

    @Override
    protected void initList() {
        layoutManager = createLayoutManager();
        videoListView.setLayoutManager(layoutManager);
    }

    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        return null;
    }

    @Override
    protected void inflateView() {
        super.inflateView();
        // The container is passed only so the layout gets its parameters. attachToRoot is false,
        // so the view is kept in shareView and not added here.
        shareView = getActivity().getLayoutInflater().inflate(R.layout.fragment_play_video, (ViewGroup) getActivity().findViewById(R.id.fragment_container), false);
        fastScroller2 = (RecyclerFastScroller) shareView.findViewById(R.id.play_video_fast_scroll);

        refreshLayout = (SwipeRefreshLayout) shareView.findViewById(R.id.pull_refresh);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The spinner ends 24 dp from the top, converted to pixels for the display: on a density
        // of 3.0 that is 72 px. The start offset is 0 and no scaling is used.
        refreshLayout.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new PlayVideoRefreshListener(PlayVideoFragment.this));
    }

    @Override
    protected void updateSelectedCount() {
    }

    @Override
    protected void initIconLoader() {
        iconLoader = new VideoThumbnailLoader(getActivity());
        iconLoader.setVideoMode(true);
        // width of one of the two grid columns
        int columnWidth = (ScreenUtils.getScreenWidth(getActivity()) - 12) / 2;
        // For a 1080 px wide screen, integer division gives (1080 - 12) / 2 = 534 px per column.
        // Thumbnails are 142 dp tall, converted to pixels.
        iconLoader.setSize(columnWidth, ScreenUtils.dpToPx(getActivity(), 142));
    }

    @Override
    protected void loadData() {
        // The null check makes this setup run once, so repeated refreshes do not add a second
        // decoration or scroll listener. The adapter starts with an empty list.
        if (adapter == null) {
            adapter = new PlayVideoAdapter(this, getActivity(), R.layout.video_play_item, new ArrayList<GalleryVideoItem>());
            adapter.setOnItemClickListener(this);
            ((android.support.v7.widget.SimpleItemAnimator) videoListView.getItemAnimator()).setSupportsChangeAnimations(false);
            // The cast above needs the default animator still in place, so it must come before the
            // animator is removed.
            videoListView.setItemAnimator(null);
            SpaceItemDecoration decoration = new SpaceItemDecoration(getActivity(), 2);
            videoListView.addItemDecoration(decoration);
            videoListView.addOnScrollListener(new PlayVideoScrollListener(this));
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridSpanSizeLookup(((GridLayoutManager) layoutManager).getSpanCount(), adapter));
            // The span lookup is set before the adapter is attached, and the fast scroller is
            // attached only once the view has its adapter.
            videoListView.setAdapter(adapter);
            fastScroller2.attachRecyclerView(videoListView);
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        loadData();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        updateEmptyState();
    }

    @Override
    protected void updateEmptyState() {
        super.updateEmptyState();
        // A missing adapter counts as empty. In that case the whole refresh layout is hidden, so
        // pull-to-refresh is unavailable until items appear.
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);
            emptyText.setText(R.string.video_null);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onListUpdated() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is reset before super.onCreate runs, so any read of it during the base class's
        // creation sees false.
        loaded = false;
        super.onCreate(savedInstanceState);
    }
}
