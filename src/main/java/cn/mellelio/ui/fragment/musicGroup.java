/*
 * Fragment that lists a fixed set of music sites in a two-column grid and opens
 * MusicDownloadActivity for the tapped site. onCreate inflates the root view, registers for
 * events, fills the site list and builds the views and adapter. onCreateView then returns that
 * same root view each time it is called. Package install and uninstall events arrive on a
 * background thread and restart AppInfoWorker, and selection changes post a SelectedCountEvent.
 * The fragment unsubscribes from the event bus when destroyed or when the app exits.
 */
package cn.mellelio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import cn.mellelio.adapter.GridSpanSizeLookup;
import cn.mellelio.adapter.MusicListAdapter;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.OnDataChangeListener;
import cn.mellelio.adapter2.SpaceItemDecoration;
import cn.mellelio.loaders.PackageIconLoader;
import cn.mellelio.ui.MusicDownloadActivity;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.download.ApkItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.download.MusicItem;
import cn.mellelio.ui.workers.AppInfoWorker;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

public class musicGroup extends ShareBaseFragment implements OnDataChangeListener, OnItemClickCallback {
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    RecyclerFastScroller fastScroller;
    private MusicListAdapter adapter;
    private RelativeLayout gridLayout;
    private LinearLayout waitLayout;
    private View rootView;
    private ArrayList<ApkItem> items = new ArrayList<>();
    private ArrayList<ApkItem> checkedItems = new ArrayList<>();
    Handler handler = new Handler();
    /**
     * Site entries given to the adapter in onCreate. Each call to addDefaultSites appends two
     * more.
     */
    private List<MusicItem> sites = new ArrayList<>();

    private void addDefaultSites() {
        this.sites.add(new MusicItem("http://www.flvto.biz/", "FLVTOMP3", R.drawable.flvto));
        this.sites.add(new MusicItem("https://pagalworld.la", "Pagalworld", R.drawable.ic_pagalworld));

    }

    private void initViews() {
        this.fastScroller = ((RecyclerFastScroller) this.rootView.findViewById(R.id.share_app_fast_scroll));
        this.gridLayout = ((RelativeLayout) this.rootView.findViewById(R.id.grid_layout));
        this.waitLayout = ((LinearLayout) this.rootView.findViewById(R.id.wait_layout));
        this.recyclerView = ((RecyclerView) this.rootView.findViewById(R.id.recyclerView));
        this.layoutManager = createLayoutManager();
        this.recyclerView.setLayoutManager(this.layoutManager);
        initAdapter();
    }

    /**
     * Needs recyclerView, layoutManager and fastScroller from initViews. The null check makes
     * later calls, such as the one from getAdapter, return without rebuilding.
     */
    private void initAdapter() {
        Logger.debug("downMusicA", "initAndSetAdapter ccc---------error=" + this.adapter);
        if (this.adapter == null) {
            // The adapter receives the iconLoader reference current at this moment, so a loader
            // assigned to the field later does not reach it.
            this.adapter = new MusicListAdapter(getActivity(), new ArrayList<>(), this.iconLoader);
            this.adapter.setOnDataChangeListener(this);
            this.adapter.setOnItemClickListener(this);
            Logger.debug("downMusicA", "initAndSetAdapter---------error=");
            ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            this.recyclerView.setItemAnimator(null);
            new SpaceItemDecoration(getActivity(), 4.0F);
            // Span sizes per position come from GridSpanSizeLookup, given this manager's span
            // count of 2.
            layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this.layoutManager.getSpanCount(), this.adapter));
            this.recyclerView.setAdapter(this.adapter);
            this.fastScroller.attachRecyclerView(this.recyclerView);
        }
    }

    private GridLayoutManager createLayoutManager() {
        // The custom manager posts smooth scrolls and snaps targets to the top. The 2 is the
        // column count.
        return new SmoothScrollGridLayoutManager2(this, getActivity(), 2);
    }


    private void reloadMusic() {
        AppInfoWorker.start();
    }

    @Override
    public void onRangeChanged() {
        updateSelectedCount();
    }

    @Override
    public void onItemClick(ViewGroup viewGroup, View view, Object o, int i) {
        Logger.debug("downMusicA", "select item 2");
        Intent intent = new Intent();
        // The adapter data holds the MusicItems set in onCreate. The tapped item's URL and name
        // become the "loadUrl" and "title" extras.
        intent.putExtra("loadUrl", ((MusicItem) this.adapter.getData().get(i)).getUrl());
        intent.putExtra("title", ((MusicItem) this.adapter.getData().get(i)).getName());
        intent.setClass(getActivity(), MusicDownloadActivity.class);
        startActivity(intent);
    }

    /**
     * Synchronized because onEventAsync calls it on a background thread. Replacements return
     * first, so they never trigger a reload. If both the installed and uninstalled flags were set,
     * the worker would start twice.
     */
    public synchronized void handleApkInstall(ApkInstallEvent paramApkInstallEvent) {
        if (paramApkInstallEvent.isAppReplaced()) {
            return;
        }

        if (paramApkInstallEvent.isAppInstalled()) {
            reloadMusic();
        }

        if (paramApkInstallEvent.isAppUninstalled()) {
            reloadMusic();
        }
    }

    @Override
    public void deleteSelectedItems(List<? extends BaseItem> list) {
        // A null list returns before clearSelection, so the selection stays.
        if (list == null) {
            return;
        }

        // Only ApkItem entries are acted on. Each one whose key is not this app's own package and
        // whose state is 0 is uninstalled, and other items are skipped.
        for (BaseItem item : list) {
            if ((item instanceof ApkItem)) {
                ApkItem apkItem = (ApkItem) item;
                if ((!getActivity().getPackageName().equals(apkItem.itemKey))
                        && (apkItem.state == 0)) {
                    ApkInstaller.uninstall(getActivity(), apkItem.itemKey);
                }
            }
        }

        clearSelection();
    }

    @Override
    public void onItemChanged() {
        updateSelectedCount();
    }

    @Override
    public boolean onItemLongClick(ViewGroup viewGroup, View view, Object o, int i) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    public void clearSelection() {
        // Without an adapter nothing is cleared and no count event is posted.
        if (this.adapter != null) {
            this.adapter.clearChecked();
            updateSelectedCount();
        }
    }

    public List<ImageView> getVisibleCheckedIcons() {
        return getVisibleIcons();
    }

    public List<ImageView> getVisibleIcons() {
        List<ImageView> iconList = new ArrayList<>();
        this.layoutManager.findFirstVisibleItemPosition();
        this.layoutManager.findLastVisibleItemPosition();
        Logger.debug("downMusicA", "select item");
        return iconList;
    }


    @Override
    public int getTitleRes() {
        return R.string.title_music;
    }


    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        initAdapter();
        return adapter;
    }

    @Override
    protected void updateSelectedCount() {
        // The selected count comes from the base class. The second value is always 0.
        EventBus.getDefault().post(new SelectedCountEvent(getSelectedCount(), 0));
    }

    @Override
    protected void initIconLoader() {
        super.initIconLoader();
        // Whatever loader the base class created is replaced by a PackageIconLoader.
        iconLoader = new PackageIconLoader(getActivity());
    }


    @Override
    public void lazyLoad() {
        reloadMusic();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The pager supplies only layout parameters. The view is attached later, when onCreateView
        // returns it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_music_group, (ViewGroup) getActivity().findViewById(R.id.sharePager), false);
        // greenrobot EventBus throws if a subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
        // setData below needs both the sites and the adapter built by initViews, so these two
        // calls must come first.
        addDefaultSites();
        initViews();

        adapter.setData(sites);

    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // The root view is kept across view recreation. It is detached from any previous parent
        // before being returned.
        paramViewGroup = (ViewGroup) this.rootView.getParent();
        if (paramViewGroup != null) {
            paramViewGroup.removeView(rootView);
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on a background thread, separate from the posting thread.
     */
    public void onEventAsync(ApkInstallEvent paramApkInstallEvent) {
        handleApkInstall(paramApkInstallEvent);
    }

    public void onEventMainThread(ExitAppEvent paramExitAppEvent) {
        // Stops all event delivery to this fragment once the app exits.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }
}
