/*
 * Shows the installed apps in a four-column grid on the share screen and lets the user check and
 * uninstall them. Data arrives in one way: lazyLoad, or an install or uninstall event, starts
 * AppInfoWorker. The worker's GetAppInfoEvent, delivered on the main thread through EventBus,
 * fills the item lists, hides the wait layout and hands the list to the adapter. Changes to the
 * checked items come back through the adapter callbacks into updateSelectedCount. The root view is
 * inflated and wired once in onCreate, which also registers with EventBus, and onCreateView hands
 * back that same view.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bralaro.core.ApkInstallEvent;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.app.ApkInstaller;
import cn.mellelio.adapter.AppAdapter;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter.GridSpanSizeLookup;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.LastItemSpaceDecoration;
import cn.mellelio.adapter2.OnDataChangeListener;
import cn.mellelio.adapter2.SpaceItemDecoration;
import cn.mellelio.loaders.PackageIconLoader;
import cn.mellelio.ui.download.ApkItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.workers.AppInfoWorker;
import cn.mellelio.ui.workers.GetAppInfoEvent;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAppFragment extends ShareBaseFragment implements  OnDataChangeListener, OnItemClickCallback {

    private AppAdapter adapter;
    private RelativeLayout gridLayout;

    private LinearLayout waitLayout;
    private View rootView;

    /**
     * Both lists are rebuilt from each GetAppInfoEvent, and displayItems is the one passed to
     * adapter.setData.
     */
    private ArrayList<ApkItem> displayItems = new ArrayList<ApkItem>();
    private ArrayList<ApkItem> localItems = new ArrayList<ApkItem>();

    RecyclerFastScroller fastScroller;
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;

    /**
     * Created with the fragment and used only to post the delayed icon-resume task.
     */
    Handler delayHandler = new Handler();
    /**
     * Passing true shows the wait layout in place of the grid. Passing false pauses iconLoader,
     * reveals the grid, and posts ShareAppIconResumeTask to run 500 ms later.
     */
    private void setLoading(boolean flag) {
        if (flag) {
            gridLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        } else {
            iconLoader.pause();
            waitLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);
            delayHandler.postDelayed(new ShareAppIconResumeTask(this), 500L);
        }
    }

    private void initViews() {
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.share_app_fast_scroll);
        gridLayout = (RelativeLayout)rootView.findViewById(R.id.grid_layout);
        waitLayout = (LinearLayout)rootView.findViewById(R.id.wait_layout);
        Logger.debug("ShareAppFragment", "ggggggggggggggggggggggggggggggggggggggggggggg");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // The layout manager must be set before setupAdapter, which reads its span count.
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // The wait layout stays up until the first GetAppInfoEvent calls setLoading(false).
        setLoading(true);
        setupAdapter();
    }


    /**
     * Creates and wires the adapter only once, so later calls from getAdapter do nothing. It needs
     * recyclerView, layoutManager and fastScroller, so initViews must have set them first.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new AppAdapter(getActivity(), new ArrayList<ApkItem>(), iconLoader);
            adapter.setOnDataChangeListener(this);
            adapter.setOnItemClickListener(this);
            ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // With no item animator, setData and check changes redraw at once without animation.
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new LastItemSpaceDecoration());
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(getActivity(), 4.0F);
            recyclerView.addItemDecoration(spaceItemDecoration);
            recyclerView.addOnScrollListener(new IconScrollListener(this));
            // The lookup gets the span count (4) and the adapter so it can choose a span for each
            // position.
            layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(layoutManager.getSpanCount(), adapter));
            recyclerView.setAdapter(adapter);
            fastScroller.attachRecyclerView(recyclerView);
        }
    }

    private GridLayoutManager createLayoutManager() {
        return new SmoothScrollGridLayoutManager(this, getActivity(), 4);
    }


    private void reloadApps() {
        // The result comes back later as a GetAppInfoEvent, handled on the main thread.
        AppInfoWorker.start();
    }

    @Override
    public void onRangeChanged() {
        updateSelectedCount();
    }

    @Override
    public void onItemClick(ViewGroup parent, View target, Object obj, int position) {
    }

    @Override
    public void onItemChanged() {
        updateSelectedCount();
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View target, Object obj, int position) {
        return false;
    }

    /**
     * Called from onEventAsync on an EventBus background thread, so calls are serialized. A
     * replaced package, such as an app update, triggers no reload; a plain install or an uninstall
     * does.
     */
    public synchronized  void handleApkInstall(ApkInstallEvent evt) {
        if (!evt.isAppReplaced()) {
            if (evt.isAppInstalled()) {
                reloadApps();
            }

            if (evt.isAppUninstalled()) {
                reloadApps();
            }
        }
    }


    public void onEventAsync(ApkInstallEvent msg) {
        handleApkInstall(msg);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ExitAppEvent msg) {
        // Stops all event delivery to this fragment. onDestroy also unregisters.
        EventBus.getDefault().unregister(this);
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(GetAppInfoEvent msg) {
        // The lists are cleared before being filled, so a repeated event replaces the data instead
        // of appending to it.
        localItems.clear();
        displayItems.clear();
        localItems.addAll(msg.getLocal());
        displayItems.addAll(localItems);
        setLoading(false);
        adapter.setData(displayItems);
    }

    @Override
    public void onDeleteClick() {
        List<ApkItem> items = null;
        if (adapter != null) {
            items = adapter.getCheckedData();
        }
        if (items != null) {
            deleteSelectedItems(items);
        }
    }

    @Override
    public void deleteSelectedItems(List<? extends BaseItem> items) {
        if (items != null) {
            for (BaseItem item : items) {
                if (item instanceof ApkItem) {
                    ApkItem apkItem = (ApkItem) item;
                    // skip this app itself; only items in state 0 are handled
                    if (!getActivity().getPackageName().equals(
                            apkItem.itemKey)
                            && apkItem.state == 0) {
                        ApkInstaller.uninstall(
                                getActivity(), apkItem.itemKey);
                    }
                }
            }
            // The selection is cleared even when some checked items were skipped.
            clearSelection();

        }
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearChecked();
            updateSelectedCount();
        }
    }

    @Override
    public List<ImageView> getVisibleIcons() {
        return collectVisibleIcons();
    }

    /**
     * Walks the visible adapter positions from first to last inclusive and keeps the app icon of
     * each checked row. For example, if positions 3 to 10 are visible and 5 and 7 are checked, two
     * icons are returned.
     */
    public List<ImageView> collectVisibleIcons() {
        List<ImageView> icons = new ArrayList<ImageView>();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for(int i = firstPosition; i < lastPosition+1; i++){
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if(holder != null && holder instanceof CommonViewHolder) {
                CommonViewHolder vh = (CommonViewHolder) holder;
                if (adapter.isChecked(i)) {
                    ImageView icon = (ImageView) vh
                            .findView(R.id.iv_app_icon);
                    if (icon != null) {
                        icons.add(icon);
                    }
                }
            }
        }
        return icons;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_app;
    }

    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        setupAdapter();
        return adapter;
    }

    @Override
    protected void updateSelectedCount() {
        // The second argument is 0 here and 1 in ShareAudioFragment.
        EventBus.getDefault().post(new SelectedCountEvent(getSelectedCount(), 0));
    }

    @Override
    protected void initIconLoader() {
        super.initIconLoader();
        // Replaces whatever loader super set with one that loads package icons.
        iconLoader = new PackageIconLoader(getActivity());
    }

    @Override
    public void lazyLoad() {
        reloadApps();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated here rather than in onCreateView. sharePager supplies the layout
        // params, and false leaves the view unattached.
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_share_app,
                (ViewGroup) getActivity().findViewById(R.id.sharePager), false);
        // The isRegistered check keeps a second onCreate from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // isVisible is inherited state.
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
        // Runs after registration, so a GetAppInfoEvent posted after this point finds the fragment
        // registered.
        initViews();
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent. On a repeat onCreateView, rootView may still sit in the
        // old container, so it is removed from that container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy so EventBus no longer delivers to a dead fragment.
        EventBus.getDefault().unregister(this);
    }
}
