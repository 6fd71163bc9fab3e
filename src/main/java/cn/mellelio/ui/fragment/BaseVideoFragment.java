/*
 * Shows the device's video list for a fragment whose view is built once in onCreate and handed
 * back from onCreateView each time. lazyLoad starts the shared VideoLoader, and each
 * VideoManagerEvent on the main thread copies its video list into the subclass's adapter. It then
 * updates the empty-text state, calls the onListUpdated hook and swaps the spinner for the
 * content. Subclasses supply the list setup, data loading and post-update hook.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.utils.ScreenUtils;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.OnDataChangeListener;
import cn.mellelio.loaders.VideoThumbnailLoader;
import cn.mellelio.ui.download.GalleryVideoItem;
import cn.mellelio.ui.workers.VideoLoader;
import cn.mellelio.ui.workers.VideoManagerEvent;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.List;

public abstract class BaseVideoFragment extends ShareBaseFragment implements OnDataChangeListener, OnItemClickCallback {

    RecyclerFastScroller fastScroller;
    protected View shareView;
    protected RecyclerView videoListView;
    protected TextView emptyText;
    protected boolean loaded = false;
    protected HeaderAdapter<GalleryVideoItem> adapter;
    LinearLayoutManager layoutManager;
    RelativeLayout contentLayout;
    LinearLayout waitLayout;
    private final Handler handler = new Handler();

    /**
     * Called in onCreate after videoListView is found and before emptyText is. onEventMainThread
     * calls adapter.setData with no null check, so the adapter must be assigned before any
     * VideoManagerEvent arrives.
     */
    protected abstract void initList();

    protected void inflateView() {

        // The container is passed only so layout params resolve; with attachToRoot false the view
        // stays detached until onCreateView returns it.
        shareView = getActivity().getLayoutInflater().inflate(R.layout.fragment_share_video, (ViewGroup) getActivity().findViewById(R.id.fragment_container), false);

    }

    protected abstract void loadData();

    /**
     * Loads first, then re-checks emptiness so the shown state matches the newly loaded data.
     */
    protected void refreshData() {
        loadData();
        updateEmptyState();
    }

    protected void updateEmptyState() {

        // A null adapter counts as empty. With zero items the list is hidden and the "no video"
        // text is shown instead.
        if (adapter == null || adapter.getItemCount() == 0) {

            videoListView.setVisibility(View.GONE);
            emptyText.setText(R.string.video_null);
            emptyText.setVisibility(View.VISIBLE);

        } else {
            emptyText.setVisibility(View.GONE);
            videoListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.title_video;
    }

    @Override
    protected void initIconLoader() {
        iconLoader = new VideoThumbnailLoader(getActivity());
        iconLoader.setCrossFade(true);
        // Thumbnails are requested at 60 by 48 dp, converted to pixels for the current screen
        // density.
        iconLoader.setSize(ScreenUtils.dpToPx(getActivity(), 60.0F), ScreenUtils.dpToPx(getActivity(), 48.0F));
    }

    protected abstract void onListUpdated();

    @Override
    public void lazyLoad() {
        // Skipped when the fragment has no activity, since the loader needs one.
        if (getActivity() != null) {
            VideoLoader.getInstance().startLoading(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers before loading starts so no VideoManagerEvent is missed; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        inflateView();

        fastScroller = (RecyclerFastScroller) shareView.findViewById(R.id.share_video_fast_scroll);
        contentLayout = (RelativeLayout) shareView.findViewById(R.id.video_content_layout);
        waitLayout = (LinearLayout) shareView.findViewById(R.id.video_wait_layout);
        // The spinner stays up until the first VideoManagerEvent calls showLoading(false).
        showLoading(true);

        videoListView = (RecyclerView) shareView.findViewById(R.id.video_listview);

        initList();

        // Must be found before refreshData, because updateEmptyState dereferences emptyText.
        emptyText = (TextView) shareView.findViewById(R.id.media_null);

        refreshData();

        // Runs the visibility hook that matches the inherited isVisible flag at creation time.
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    protected void showLoading(boolean flag) {
        if (flag) {
            contentLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same view object is returned on every onCreateView. It is detached from any earlier
        // parent first, because a view with a parent cannot be added again.
        ViewGroup p = (ViewGroup) shareView.getParent();
        if (p != null) {
            p.removeView(shareView);
        }

        return shareView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pairs with the startLoading call in lazyLoad.
        VideoLoader.getInstance().stopLoading(getActivity());

    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name, so views
     * can be touched directly.
     */
    public void onEventMainThread(VideoManagerEvent event) {
        // Drops the event once the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        List<GalleryVideoItem> videoItems = VideoLoader.getInstance().getVideos();

        // A null list keeps the adapter's previous data, but the empty state, hook and spinner are
        // still updated.
        if (videoItems != null) {
            adapter.setData(videoItems);
        }

        updateEmptyState();
        onListUpdated();

        showLoading(false);

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {

    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        return false;
    }

    @Override
    public void onRangeChanged() {

    }

    @Override
    public void onItemChanged() {

    }

    @Override
    public void onHidden() {

    }
}
