/*
 * Shows search results for a keyword, switching between waiting, list, no-result and offline
 * views. search stores the keyword, updates the labels, shows the waiting view, clears old results
 * and starts a background thread; showResults later sorts and displays what came back.
 * downloadMusic marks a row as caching and asks for its download address, and
 * DiscoverAudioItemEvent updates that row as it proceeds. The fragment listens on the EventBus
 * from onCreate until onDestroy or an ExitAppEvent, and the result adapter outlives recreated
 * views.
 */
package cn.mellelio.ui.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.FlyAnimStartEvent;
import cn.mellelio.event.SearchStartEvent;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.views.GoodView;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultsFragment extends BasePagerFragment implements View.OnClickListener {
    RelativeLayout searchBar;
    TextView noResultText;
    TextView keyText;
    LinearLayout waitLayout;
    ImageView backButton;
    ImageView doButton;
    HeaderAdapter<DiscoverAudioItem> resultAdapter;
    int[] avatarIds;
    String[] peopleNames;
    GoodView goodView;
    private RecyclerView resultList;
    private String keyword;
    /**
     * Set by onVisible and cleared by onHidden. This code reads it only through isVisibleToUser.
     */
    private boolean visible;
    private LinearLayout noResultLayer;

    void showResults(List<DiscoverAudioItem> searchResults) {
        // Sorts the given list in place before giving it to the adapter. It then leaves the
        // waiting view, so the list or a no-result view appears.
        Collections.sort(searchResults, new TitleDescendingComparator(this));
        resultAdapter.setData(searchResults);
        setLoadingState(false);
    }

    private void setLoadingState(boolean waiting) {
        // Waiting hides every other view. Otherwise a non-empty adapter shows the list. An empty
        // one shows the no-result text when the network is up, and the clickable no-result layer
        // when it is not.
        if (waiting) {
            waitLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            noResultLayer.setVisibility(View.GONE);
        } else {
            waitLayout.setVisibility(View.GONE);
            Logger.log("SearchResultsFragment", "search result:" + resultList.getChildCount() + "--itemCount=" + resultAdapter.getItemCount());
            if (resultAdapter.getItemCount() > 0) {
                resultList.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                noResultLayer.setVisibility(View.GONE);
            } else {
                resultList.setVisibility(View.GONE);

                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    noResultText.setVisibility(View.VISIBLE);
                    noResultLayer.setVisibility(View.GONE);
                } else {
                    noResultLayer.setVisibility(View.VISIBLE);
                    noResultText.setVisibility(View.GONE);
                }

            }
        }
    }

    private void updateKeyword() {
        // Both views are null before onCreateView, so search can run before the view exists. The
        // keyword is the format argument of the no-result string.
        if (keyText != null) {
            keyText.setText(keyword);
            keyText.setHint(R.string.discover_search_bar_hint);
        }
        if (noResultText != null) {
            noResultText.setText(String.format(getString(R.string.search_no_results), keyword));
        }
    }

    public Handler handler = new Handler();
    int selectedIndex = -1;

    private void searchInBackground(String keyword, int pageIndex) {
        // Each call starts a new thread running SearchRequestRunnable with the keyword.
        Thread search = new Thread(new SearchRequestRunnable(this, keyword));
        search.start();
    }

    private void initRecycler() {
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter survives view recreation. A new layout manager, animator setting and adapter
        // are set each time because resultList is a new view.
        if (resultAdapter == null) {
            // Built once with an empty list. Later view recreations reuse it together with its
            // data.
            resultAdapter = new SearchResultAdapter(this, getActivity(), R.layout.discover_list_item, new ArrayList<DiscoverAudioItem>());
        }
        ((android.support.v7.widget.SimpleItemAnimator) resultList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast above needs the default animator, so it must run before the animator is
        // removed.
        resultList.setItemAnimator(null);
        resultList.setAdapter(resultAdapter);
    }

    final void refreshAdapter() {
        // Empties the results and leaves the waiting view, which then shows a no-result view.
        resultAdapter.clearData();
        setLoadingState(false);
    }

    List<ImageView> flyViews = new ArrayList<>();

    public void downloadMusic(final DiscoverAudioItem item, CommonViewHolder holder) {
        // The item id, turned into a string, is the key. An item DownloadManager already holds
        // gets a toast and no new request.
        if (DownloadManager.getInstance().getItem("" + item.musicId) != null) {
            ToastUtils.show(R.string.file_is_caching);
            return;
        }

        // The shared list is emptied and refilled with just this row's icon for the fly animation.
        flyViews.clear();
        ImageView downloadView = (ImageView) holder.findView(R.id.audio_icon);
        flyViews.add(downloadView);
        EventBus.getDefault().post(new FlyAnimStartEvent(flyViews));

        String url = "https://api.music-service.example/music/dlmusic";
        ParamsObj params = new ParamsObj();
        params.setId("" + item.musicId);

        // Status 0 is set and the row rebound before the request. DownloadUrlCallback2 receives
        // the same item to carry on with.
        item.setStatus(0);
        resultAdapter.notifyItemChanged(resultAdapter.getPositionOfData(item));

        EventTracker.trackContextType(AppContext.getContext(), "cacheMedia", "hotMusic");
        DiscoverLauncher.fetchData(AppContext.getContext(), url, params, new DownloadUrlCallback2(this, item));
    }

    public void search(String keyword, int pageIndex) {
        // The keyword is stored first because updateKeyword reads the field. The adapter may still
        // be null when this runs before the view exists.
        this.keyword = keyword;
        Logger.log("SearchResultsFragment", "on create view ,search key is " + this.keyword);
        updateKeyword();
        setLoadingState(true);
        if (resultAdapter != null) {
            resultAdapter.clearData();
        }
        searchInBackground(this.keyword, pageIndex);
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    public boolean isVisibleToUser() {
        return visible;
    }

    @Override
    public void onVisible() {
        visible = true;
        Logger.log("SearchResultsFragment", "on onVisible");
    }

    @Override
    public void onHidden() {
        visible = false;
        Logger.log("SearchResultsFragment", "on onHidden");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("SearchResultsFragment", "on Resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("SearchResultsFragment", "on onPause");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        goodView = new GoodView(AppContext.getContext());
        TypedArray array = getResources().obtainTypedArray(R.array.top_music_avator);
        avatarIds = getResources().getIntArray(R.array.top_music_avator);
        int len = array.length();
        // Each entry's resource id is read from the typed array, with 0 where an entry has none.
        // The array is recycled after the loop.
        avatarIds = new int[len];
        for (int i = 0; i < avatarIds.length; i++) {
            avatarIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        peopleNames = getResources().getStringArray(R.array.top_music_people_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.search_results, container, false);

        searchBar = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        backButton = (ImageView) rootView.findViewById(R.id.search_result_back);
        doButton = (ImageView) rootView.findViewById(R.id.search_result_do);
        keyText = (TextView) rootView.findViewById(R.id.search_key_tv);

        noResultLayer = (LinearLayout) rootView.findViewById(R.id.discover_no_result_layer);
        noResultLayer.setOnClickListener(new SearchButtonListener(this));

        resultList = (RecyclerView) rootView.findViewById(R.id.search_result_list);
        initRecycler();

        noResultText = (TextView) rootView.findViewById(R.id.search_no_result);
        waitLayout = (LinearLayout) rootView.findViewById(R.id.search_wait_layout);
        // setLoadingState touches the wait layout, the list, the no-result text and the no-result
        // layer, so it may only run after all four are found.
        setLoadingState(true);

        backButton.setOnClickListener(this);
        keyText.setOnClickListener(this);
        doButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The back button posts an empty keyword with false flags. The key text and the search
        // button both post the current text instead.
        switch (v.getId()) {
        case R.id.search_result_back:
            EventBus.getDefault().post(new SearchStartEvent("", false, false, false));
            break;

        case R.id.search_key_tv:
        case R.id.search_result_do:
            EventBus.getDefault().post(new SearchStartEvent(keyText.getText(), true, true, 1, false));
            break;
        }
    }

    public void onEventMainThread(ExitAppEvent event) {
        // Leaves the EventBus as soon as the app exits; onDestroy calls unregister again.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverAudioItemEvent event) {
        DiscoverAudioItem item = event.getInformation();
        // The position is looked up once and used by either branch.
        int position = resultAdapter.getPositionOfData(item);
        if (event.isStatChanged()) {
            // Status 2 records the item in mediaEntriesById unless its id is already there, and
            // sets its status. Status 3 shows a failure toast. Any other status only rebinds the
            // row.
            switch (event.getStatus()) {
            case 2:
                if (!XPlayerApplication.mediaEntriesById.containsKey(item.musicId)) {
                    XPlayerApplication.mediaEntriesById.put(item.musicId, item);
                }
                item.setStatus(2);
                break;

            case 3:
                ToastUtils.show(R.string.discover_download_failure);
                break;
            }
            resultAdapter.notifyItemChanged(position);
        } else {
            // Without a status change, only the header for the row's position is updated, with a
            // TRUE payload.
            resultAdapter.notifyItemChanged(resultAdapter.getHeaderPosition(position), Boolean.TRUE);
        }

    }
}
