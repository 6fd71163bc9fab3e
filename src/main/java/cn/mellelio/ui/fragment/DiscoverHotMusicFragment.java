/*
 * Shows a paged, swipe-refreshable list of music items fetched over the network, and uses
 * showState to switch between a wait view, the list and a no-result view. lazyLoad starts the
 * first fetch through loadPage, which arms a 30-second timeout timer and hands the request to
 * DiscoverLauncher. Results and failures come back as EventBus events. Their main-thread handlers
 * cancel that timer, pick the view and fill DiscoverMusicAdapter. The adapter is wrapped in
 * LoadMoreAdapter, whose has-more flag is cleared once a short batch arrives, and download status
 * events for audio items refresh the matching row in place.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.adapter.DiscoverMusicAdapter;
import cn.mellelio.adapter2.LoadMoreAdapter;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import cn.mellelio.event.DiscoverMusicsEvent;
import cn.mellelio.event.DiscoverMusicsExceptionEvent;
import cn.mellelio.event.DiscoverMusicsNullEvent;
import cn.mellelio.loaders.DefaultPhotoLoader;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DiscoverHotMusicFragment extends BasePagerFragment {
    /**
     * UI
     */
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerFastScroller fastScroller;
    SwipeRefreshLayout refreshLayout;
    long timestamp;
    DiscoverMusicAdapter musicAdapter;
    LoadMoreAdapter loadMoreAdapter;
    private RelativeLayout gridLayout;
    private LinearLayout waitLayout;
    private LinearLayout noResultLayout;
    private TextView emptyText;
    private View rootView;
    /**
     * Data
     */
    int itemCount;
    int lastPosition;

    /**
     * Async
     */
    final Handler handler = new Handler();
    /**
     * Holds the pending timeout. loadPage cancels any earlier timer before creating a new one, and
     * every result or failure handler cancels it, so one request's timer does not outlive the
     * next.
     */
    Timer timeoutTimer;

    /**
     * The list-result handler compares this with 1. When it is 1, an incoming batch replaces the
     * list instead of extending it, and an empty batch shows the no-result view.
     */
    int page = 1;

    /**
     * showState clears this, together with the swipe spinner, whenever a wait ends.
     */
    boolean refreshing = false;

    /**
     * 初始化页面
     */
    private void initViews() {

        // The loader is created before initAdapter, which passes it to the adapter. showState
        // later pauses it when a wait ends.
        iconLoader = new DefaultPhotoLoader(getActivity());
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.music_top_fast_scroll);
        fastScroller.setOnHandleTouchListener(new HotMusicTouchListener(this));

        gridLayout = (RelativeLayout) rootView.findViewById(R.id.grid_layout);
        waitLayout = (LinearLayout) rootView.findViewById(R.id.wait_layout);
        noResultLayout = (LinearLayout) rootView.findViewById(R.id.discover_no_result_layer);
        emptyText = (TextView) rootView.findViewById(R.id.discover_null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        layoutManager = new HotMusicLayoutManager(this, getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.rrl_work);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The spinner's end offset is 24 dp converted to pixels for this screen, for example 72 px
        // at a display density of 3.0.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new HotMusicRefreshListener(this));
        noResultLayout.setOnClickListener(new HotMusicClickListener(this));
        // Starts in the wait state with the list hidden, until the first result or failure event
        // arrives. The second argument is ignored while waiting.
        showState(true, true);

        initAdapter();
    }

    /**
     * Starts an asynchronous fetch of one page. The outcome arrives later as an EventBus event,
     * not as a return value.
     */
    final void loadPage(int page) {

        try {

            // Only the first page also refreshes the app configuration before the request is
            // built.
            if (page == 1) {

                AppHelper.fetchConfig(AppContext.getInstance());
            }

            ParamsObj mParamsObj = new ParamsObj();
            // The page number is sent as a decimal string, so page 2 becomes "2".
            mParamsObj.setPn("" + page);

            // Cancelling the earlier timer first stops a stale timeout from firing on this
            // request. ExceptionEventTask runs once, 30 000 ms after scheduling, unless a handler
            // cancels the timer first.
            if (timeoutTimer != null) timeoutTimer.cancel();
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new ExceptionEventTask(this), 30 * 1000);
            // HotMusicDataCallback is given the page number so the response can be tied to the
            // request that produced it.
            DiscoverLauncher.fetchData(AppContext.getInstance(), "https://api.musicfeed.example/music/getmusiclist", mParamsObj, new HotMusicDataCallback(this, page));

        } catch (Exception e) {

            // Any exception while building or sending the request is reported as the same failure
            // event, which leads to the reload message.
            EventBus.getDefault().post(new DiscoverMusicsExceptionEvent());
        }
    }

    /**
     * Adds a batch to the adapter and stops further load-more requests once a batch has fewer than
     * 10 items. A batch of 7 clears the flag, a batch of exactly 10 leaves it unchanged, and an
     * empty list also clears it.
     */
    private void appendMusics(int page, List<DiscoverAudioItem> items) {

        musicAdapter.addItems(page, items);
        if (items.size() < 10) {
            loadMoreAdapter.setHasMore(false);
        }
    }

    /**
     * With wait true, only the wait layout is shown and avaiable is unused. With wait false, the
     * timeout is cancelled, image loading is paused and the refresh spinner stops; avaiable then
     * picks either the refresh layout holding the list or the no-result layer, which carries
     * HotMusicClickListener.
     */
    void showState(boolean wait, boolean avaiable) {

        if (wait) {

            gridLayout.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        } else {

            if (timeoutTimer != null) timeoutTimer.cancel();
            iconLoader.pause();
            waitLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.VISIBLE);

            refreshing = false;
            refreshLayout.setRefreshing(false);
            refreshLayout.setVisibility(avaiable ? View.VISIBLE : View.GONE);
            noResultLayout.setVisibility(avaiable ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Builds the adapter chain only once. The null check stops a repeated call from adding a
     * second scroll listener or replacing the adapter.
     */
    private void initAdapter() {

        if (musicAdapter == null) {

            musicAdapter = new DiscoverMusicAdapter(getActivity(), new ArrayList<DiscoverAudioItem>(), iconLoader);
            musicAdapter.offset = 1; // the search bar row

            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.setItemAnimator(null);
            recyclerView.addOnScrollListener(new HotMusicScrollListener(this));
            loadMoreAdapter = new LoadMoreAdapter(getActivity(), musicAdapter);
            // The RecyclerView gets the LoadMoreAdapter wrapper, not musicAdapter directly. The
            // fast scroller is attached only after the adapter is set.
            recyclerView.setAdapter(loadMoreAdapter);
            fastScroller.attachRecyclerView(recyclerView);
        }

    }


    @Override
    public int getTitleRes() {
        return R.string.title_top;
    }

    @Override
    public void lazyLoad() {

        // When offline, cached entries in XPlayerApplication.mediaEntries are replayed as a page-1
        // result. With nothing cached, the failure event shows the reload message.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance())) {

            if (XPlayerApplication.mediaEntries.size() > 0) {

                EventBus.getDefault().post(new DiscoverMusicsEvent(XPlayerApplication.mediaEntries, 1));
            } else
                EventBus.getDefault().post(new DiscoverMusicsExceptionEvent());
        } else {

            loadPage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        int resId = R.layout.fragment_discover_hot_music;
        // Inflated once here, using the pager as layout parent without attaching to it, so
        // onCreateView can return the same view every time.
        rootView =

                getActivity().getLayoutInflater().inflate(resId, (ViewGroup) getActivity().findViewById(R.id.discoverPager), false);

        // Registration is guarded because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }

        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }

        // initViews looks up children of rootView, so it must run after the inflation above.
        initViews();
    }

    @Override
    public void onHidden() {


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A view that still has a parent cannot be added to another one, so it is detached before
        // being returned for reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        return rootView;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Stopping the timer here keeps a pending timeout from posting a failure after the
        // fragment is destroyed.
        if (timeoutTimer != null) timeoutTimer.cancel();

        EventBus.getDefault().unregister(this);

    }

    /**
     * On app exit, the fragment stops receiving events straight away.
     */
    public void onEventMainThread(ExitAppEvent mExitAppEvent) {

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverAudioItemEvent pEvent) {

        DiscoverAudioItem item = pEvent.getInformation();

        // Only audio items belong to this list, so events for other item kinds are ignored.
        if (item.name.equals("audio")) {

            // The position is looked up before the status switch so that both branches refresh the
            // same row.
            int position = musicAdapter.getPositionOfData(item);

            if (pEvent.isStatChanged()) {

                switch (pEvent.getStatus()) {

                    // For status 2, the item is recorded in the shared mediaEntriesById map under
                    // its musicId unless an entry already exists, which is then kept. Its status
                    // is then set to 2.
                    case 2:

                        if (!XPlayerApplication.mediaEntriesById.containsKey(item.musicId)) {

                            XPlayerApplication.mediaEntriesById.put(item.musicId, item);
                        }

                        item.setStatus(2);

                        break;
                    default:
                        break;
                }

                // A status change triggers a full rebind of the row.
                musicAdapter.notifyItemChanged(position);

            } else {

                // Passing a payload asks the adapter for a partial rebind of the row instead of a
                // full one.
                musicAdapter.notifyItemChanged(position, true);

            }
        }
    }

    public void onEventMainThread(DiscoverMusicsEvent pEvent) {

        if (timeoutTimer != null) {

            timeoutTimer.cancel();
            // purge drops the cancelled tasks from the timer's queue.
            timeoutTimer.purge();
        }

        // An empty batch on the first page shows the no-result view and empties the list. An empty
        // batch on a later page goes to the else branch and appends nothing.
        if (pEvent.getDiscoverApps().size() == 0 && page == 1) {

            emptyText.setText(R.string.no_top_music);

            showState(false, false);

            musicAdapter.clearData();

        } else {

            showState(false, true);

            if (page == 1) {

                musicAdapter.clearData();
            }

            // -1 is passed as the page to addItems, not the page number.
            appendMusics(-1, pEvent.getDiscoverApps());

        }
    }

    public void onEventMainThread(DiscoverMusicsExceptionEvent pEvent) {

        // The no-result layer shows the reload message. Unlike the empty-result handlers, this
        // leaves the list contents in place.
        emptyText.setText(R.string.discover_reload_description);

        showState(false, false);

        if (timeoutTimer != null) {

            timeoutTimer.cancel();
            timeoutTimer.purge();
        }


    }

    public void onEventMainThread(DiscoverMusicsNullEvent pEvent) {

        // Handled like an empty first page: the same message, the no-result view and a cleared
        // list.
        emptyText.setText(R.string.no_top_music);

        showState(false, false);

        musicAdapter.clearData();

        if (timeoutTimer != null) {

            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
    }

}
