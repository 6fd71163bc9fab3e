/*
 * Base class for audio list fragments. onCreate registers for EventBus, lets the subclass build
 * rootView in initView, looks up the shared views in initViews and shows the wait layout. Each
 * AudioManagerEvent then calls the subclass hooks loadItems, refreshList and updateEmptyState and
 * swaps the wait layout for the content. lazyLoad registers the activity with AudioLoader, and
 * onDestroy unregisters it together with EventBus.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.adapter2.OnDataChangeListener;
import cn.mellelio.loaders.DefaultPhotoLoader;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.AudioManagerEvent;

import in.xplayer.android.R;

import java.util.List;

public abstract class BaseAudioFragment extends ShareBaseFragment implements OnDataChangeListener, OnItemClickCallback {
    protected View rootView;
    /**
     * Filled from loadItems on each AudioManagerEvent; a subclass that returns null there leaves
     * it untouched.
     */
    protected HeaderAdapter<AlbumItem> adapter;
    protected RecyclerView recyclerView;
    protected TextView emptyView;

    RelativeLayout contentLayout;
    LinearLayout waitLayout;
    LinearLayoutManager layoutManager;

    protected HeaderCallback<AlbumItem> selector;

    @Override
    protected void initIconLoader() {
        super.initIconLoader();
        // Replaces the iconLoader set by the superclass with a DefaultPhotoLoader for this
        // activity.
        this.iconLoader = new DefaultPhotoLoader(getActivity());
    }

    protected void initViews() {
        // Reads from rootView, so initView must have set it first.
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.audio_content_layout);
        waitLayout = (LinearLayout) rootView.findViewById(R.id.audio_wait_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.audio_listview);
        layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyView = (TextView) rootView.findViewById(R.id.media_null);
    }

    private void setWaitVisible(boolean visible) {
        // Exactly one of the content and wait layouts is visible after each call.
        if (visible) {
            contentLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            waitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void lazyLoad() {
        AudioLoader.getInstance().register(getActivity());
    }

    protected abstract void initView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
        // initView must come before initViews, because initViews looks up views inside the
        // rootView that initView inflates.
        initView();
        initViews();
        // The wait layout stays up until the first AudioManagerEvent hides it.
        setWaitVisible(true);
        // isVisible comes from the superclass and picks which visibility hook runs once the views
        // exist.
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built once in onCreate and handed out again on each view creation.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            // Detaches rootView from its old parent so it can be returned again.
            p.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        AudioLoader.getInstance().unregister(getActivity());
    }

    public void onEventMainThread(AudioManagerEvent event) {
        // Skips the update when the fragment has no activity or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        List<AlbumItem> data = loadItems();
        // A null list leaves the adapter's data as it was; refreshList still runs.
        if (data != null) {
            adapter.setData(data);
        }
        refreshList();
        updateEmptyState();
        // The content replaces the wait layout only after the list and empty state are updated.
        setWaitVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemChanged() {
    }

    @Override
    public void onRangeChanged() {
    }

    @Override
    public void onItemClick(ViewGroup container, View convertView, Object data, int position) {
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View convertView, Object data, int position) {
        return false;
    }

    protected abstract void setupAdapter();

    protected abstract List<AlbumItem> loadItems();

    protected abstract void refreshList();

    protected void updateEmptyState() {
        emptyView.setText(R.string.audio_null);
        // A missing adapter counts as empty, so the empty text shows before any adapter exists.
        if (adapter == null || adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.title_music;
    }

    @Override
    public void onHidden() {
    }

}
