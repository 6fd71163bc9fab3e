/*
 * Shows favorite tracks in a swipe-to-refresh list and sends the favorite, unfavorite and download
 * requests for each row through DiscoverLauncher. Before each request it sets the row's status and
 * redraws that row at once. The base onCreate runs initView and initViews, then this class's
 * onCreate calls refreshList, whose first call builds adapter2. Later refreshList calls and each
 * FavoriteDataLoadedEvent replace adapter2's data with a sorted list. A successful
 * LoginStatusEvent sets loggedIn and requests the user's list, and that flag then makes
 * AudioLoader's list win over the event's own list.
 */
package cn.mellelio.ui.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import cn.mellelio.event.AccountChangeEvent;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.adapter.FavoriteDataLoadedEvent;
import cn.mellelio.ui.adapter.LoginStatusEvent;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.utils.AudioKeyUtils;
import cn.mellelio.views.LVCircularJump;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the signed-in user's favorites through adapter2, not the inherited adapter. It keeps the
 * server, FavoriteDatabase and the AudioLoader.favoriteCache cache in step.
 */
public class AccountDataFragment extends BaseAudioFragment {
    final Handler handler = new Handler();
    /**
     * Set to the wall-clock milliseconds of the most recent successful login.
     */
    long loginTime = 0;
    /**
     * Starts false and becomes true only in the LoginStatusEvent handler; it decides which list
     * the FavoriteDataLoadedEvent handler shows.
     */
    boolean loggedIn = false;
    int pendingIndex = -1;
    AlphaAnimation fadeAnimation;
    /**
     * Created once by setupAdapter. Every list operation in this class goes through it, while the
     * inherited adapter is never assigned here, which is why getAdapter and loadItems return null.
     */
    protected HeaderAdapter<DiscoverAudioItem> adapter2;
    Map<Integer, String> idToTitle = new HashMap<>();
    Map<Integer, String> idToName = new HashMap<>();
    /**
     * Replaced, not refilled, by refreshList with the list built by AudioLoader.
     */
    List<DiscoverAudioItem> favorites = new ArrayList<>();

    RecyclerFastScroller fastScroller;
    SwipeRefreshLayout swipeRefresh;

    /**
     * 取消收藏
     */
    public void unfavoriteOnline(final DiscoverAudioItem audioItem, final int position,
                                 final CommonViewHolder holder) {

        // The request carries song, singer, album, file name, extension and size; size is sent as
        // text, so 4194304 becomes "4194304".
        ParamsObj paramsObj = new ParamsObj();
        paramsObj.setSong(audioItem.songName);
        paramsObj.setSinger(audioItem.singer);
        paramsObj.setAlbum(audioItem.albumName);
        paramsObj.setFilename(audioItem.fileName);
        paramsObj.setFileext(audioItem.fileExt);
        paramsObj.setSize(audioItem.size + "");

        // Status 5 is set and the row redrawn before the request goes out, so the change shows
        // immediately; CancelFavoriteCallback gets the item and position to handle the reply.
        audioItem.setStatus(5);
        adapter2.notifyItemChanged(adapter2.getPositionOfData(audioItem));

        // 列表项按钮现实取消收藏时的动画。
        fadeIn(holder.findView(R.id.audio_play_check));

        // 开始取消收藏
        DiscoverLauncher.fetchData(AppContext.getContext(),
                "https://api.service.example/fav/userunfav", paramsObj, new CancelFavoriteCallback(this, audioItem, position));
    }

    /**
     * 收藏
     */
    void favoriteOnline(final DiscoverAudioItem audioItem, final int position,
                                final LVCircularJump holder) {
        // Sends the same six parameters as unfavoriteOnline; the LVCircularJump view is not
        // animated here but handed to AddFavoriteCallback.
        ParamsObj paramsObj = new ParamsObj();

        paramsObj.setSong(audioItem.songName);
        paramsObj.setSinger(audioItem.singer);
        paramsObj.setAlbum(audioItem.albumName);
        paramsObj.setFilename(audioItem.fileName);
        paramsObj.setFileext(audioItem.fileExt);
        paramsObj.setSize(audioItem.size + "");

        // 开始收藏
        audioItem.setStatus(4);
        // The row is redrawn in status 4 before the request, while the reply is still pending.
        adapter2.notifyItemChanged(adapter2.getPositionOfData(audioItem));

        DiscoverLauncher.fetchData(AppContext.getContext(),
                "https://api.service.example/fav/userfav", paramsObj, new AddFavoriteCallback(this, audioItem, holder, position));
    }

    /**
     * Unlike saveFavorite, this writes _audio_id and album_id and no pic_url. It also leaves
     * AudioLoader.favoriteCache untouched; the result is only logged.
     */
    private void insertFavorite(DiscoverAudioItem audioItem) {
        ContentValues values = new ContentValues();
        values.put("_audio_id", audioItem.trackId);
        values.put("artist", audioItem.singer);
        values.put("_display_name", audioItem.fileName);
        values.put("title", audioItem.songName);
        values.put("size", audioItem.size);
        values.put("favorite", 1);
        values.put("file_ext", audioItem.fileExt);
        values.put("album", audioItem.albumName);
        values.put("album_id", audioItem.getAlbumId());

        long id = FavoriteDatabase.getInstance().insert(values);
        Logger.error("AccountDataFragment", "getFavorite_list insertFavoriteDatabase id=" + id + "--audioItem.audio_id=" + audioItem.trackId);
    }

    /**
     * delete the favorite from local DB
     */
    void deleteFavorite(DiscoverAudioItem info) {
        // The cache entry is dropped first, keyed by AudioKeyUtils.getFavoriteKey, whether or not
        // the database delete then matches a row.
        AudioLoader.favoriteCache.remove(AudioKeyUtils.getFavoriteKey(info));
        // Rows are selected by artist and title values rather than by an id.
        int result = FavoriteDatabase.getInstance().delete("favorite",
                "artist=? and title=?",
                new String[]{info.singer, info.songName});
        Logger.error("AccountDataFragment", "deleteDatabase result=" + result);
    }

    /**
     * store the favorite into DB
     */
    public static void saveFavorite(DiscoverAudioItem audioItem) {
        // Static, so it can run without a fragment instance.
        ContentValues values = new ContentValues();
        values.put("artist", audioItem.singer);
        values.put("_display_name", audioItem.fileName);
        values.put("title", audioItem.songName);
        values.put("size", audioItem.size);
        values.put("favorite", 1);
        values.put("file_ext", audioItem.fileExt);
        values.put("album", audioItem.albumName);
        values.put("pic_url", audioItem.imageUrl);

        long id = FavoriteDatabase.getInstance().insert(values);
        // The cache receives the item only when insert does not return -1, so a rejected insert
        // adds nothing to the cache.
        if (id != -1) {
            AudioLoader.favoriteCache.put(AudioKeyUtils.getFavoriteKey(audioItem), audioItem);
        }

        Logger.error("AccountDataFragment", "getFavorite_list insert FavoriteDatabase id=" + id + "--audioItem.file_name=" + audioItem.fileName);
    }

    /**
     * 拉取当前用户的收藏列表
     */
    final void loadOwnFavorites() {
        // The cursor is a fixed string, not derived from stored data; FavoriteDataCallback
        // receives this fragment to act on the reply.
        ParamsObj paramsObj = new ParamsObj();
        String timeStamp = "9999999999999";
        paramsObj.setLast_cusor(timeStamp);

        DiscoverLauncher.fetchData(AppContext.getContext(),
                "https://api.service.example/fav/getownfavlist",
                paramsObj, new FavoriteDataCallback(this));
    }

    /**
     * clear the favorite from local DB
     */
    final void clearFavorites() {
        // Empties the cache before the table; delete is given no where clause and no arguments.
        AudioLoader.favoriteCache.clear();
        int result = FavoriteDatabase.getInstance().delete("favorite", null, null);
        Logger.error("AccountDataFragment", "clearDatabase result=" + result);
    }

    /**
     * 滑入动画
     */
    public void slideIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Starts one full width to the right of its place and moves left over 500 ms; a view 300
        // px wide starts 300 px right. It is made visible first so the slide can be seen.
        TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setInterpolator(new AccelerateInterpolator());
        slideIn.setDuration(500);
        view.startAnimation(slideIn);
    }

    /**
     * 从服务器下载已经收藏的音乐
     */
    public void downloadFavorite(DiscoverAudioItem audioItem) {
        // Falls back to songName when fileName is null or empty.
        ParamsObj paramsObj = new ParamsObj();
        final String fileName = audioItem.fileName;
        paramsObj.setFilename(TextUtils.isEmpty(fileName) ? audioItem.songName : fileName);
        paramsObj.setFileext(audioItem.fileExt);
        paramsObj.setSize(audioItem.size + "");

        audioItem.setStatus(0);
        adapter2.notifyItemChanged(adapter2.getPositionOfData(audioItem));

        EventTracker.trackContextType(AppContext.getContext(), "cacheMedia", "favoriteMusic");

        DiscoverLauncher.fetchData(AppContext.getContext(),
                "https://api.service.example/fav/dlfavmusic", paramsObj, new DownloadUrlCallback3(this, audioItem));
    }

    public void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Alpha runs from 1 to 0 in 500 ms and back in reverse, repeating with no end, so the view
        // blinks once a second until the animation is cleared. The instance is kept in
        // fadeAnimation.
        this.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        fadeAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        fadeAnimation.setDuration(500);
        view.startAnimation(fadeAnimation);
    }

    public void slideOut(View view) {
        view.setVisibility(View.VISIBLE);
        // Moves from its place to one width right over 500 ms; HideOnAnimationEndListener is given
        // the view to handle the end of the animation.
        TranslateAnimation slideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setDuration(500);
        slideOut.setAnimationListener(new HideOnAnimationEndListener(this, view));
        view.startAnimation(slideOut);
    }

    @Override
    protected void initView() {
        // Inflated against the activity's accountPager without attaching and stored as rootView,
        // which the base initViews and onCreateView then read.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_account_data, (ViewGroup) (getActivity().findViewById(R.id.accountPager)), false);
        rootView = v;
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.account_fast_scroll);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_refresh);
        swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // The refresh spinner settles 24 dp below the top, converted to pixels; at density 3.0
        // that is 72 px.
        swipeRefresh.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefresh.setOnRefreshListener(new AccountRefreshListener(this));
    }

    @Override
    public void onRangeChanged() {
        super.onRangeChanged();
    }

    @Override
    protected void setupAdapter() {
        // The guard keeps one adapter, so repeated calls do not stack scroll listeners.
        if (adapter2 == null) {
            // Starts with an empty list; rows arrive later through setData.
            adapter2 = new AccountDataAdapter(this, getActivity(), R.layout.audio_favorite_item, new ArrayList<DiscoverAudioItem>(), null);
            recyclerView.addOnScrollListener(new AccountScrollListener(this));
            ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            // With no item animator, the notifyItemChanged calls made on each status change redraw
            // the row with no change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter2);
            // fastScroller is found in initView, so this must run after it.
            fastScroller.attachRecyclerView(recyclerView);
        }
    }

    @Override
    protected List<AlbumItem> loadItems() {
        // Returning null makes the base AudioManagerEvent handler skip the inherited adapter and
        // go on to refreshList.
        return null;
    }

    @Override
    protected void refreshList() {
        // The first call only creates adapter2 with an empty list. Later calls take AudioLoader's
        // display list and sort it with ItemNameComparator.
        if (adapter2 == null) {
            setupAdapter();
        } else {
            favorites.clear();
            favorites = AudioLoader.getInstance().buildDisplayList();
            Collections.sort(favorites, new ItemNameComparator(this));
            adapter2.setData(favorites);
        }
        // Stops any pull-to-refresh spinner after either branch.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        updateEmptyState();
    }

    @Override
    protected void updateEmptyState() {
        // Judges emptiness by adapter2 and shows or hides swipeRefresh instead of recyclerView; a
        // null adapter2 counts as empty.
        emptyView.setText(R.string.audio_null);
        if (adapter2 == null || adapter2.getItemCount() == 0) {
            swipeRefresh.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.title_un_favorite;
    }

    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        // adapter2 is not exposed through this method.
        return null;
    }

    @Override
    protected void updateSelectedCount() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already inflated the views through initView and initViews, so
        // refreshList can build adapter2 and set the empty state here.
        refreshList();
    }

    public void onEventMainThread(ExitAppEvent event) {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverAudioItemEvent event) {
        DiscoverAudioItem audioItem = event.getInformation();
        // The position is looked up once and then used by every branch.
        int position = adapter2.getPositionOfData(audioItem);
        if (event.isStatChanged()) {
            // Status 2 is written to the item before the redraw. Status 3 shows the failure toast
            // and then also redraws through the default branch. Any other status only redraws.
            switch (event.getStatus()) {
                case 2:
                    audioItem.setStatus(2);
                    adapter2.notifyItemChanged(position);
                    break;
                case 3:
                    ToastUtils.show(R.string.discover_download_failure);
                default:
                    adapter2.notifyItemChanged(position);
            }
        } else {
            // Events without a status change redraw the row at the header position derived from
            // the item's position, with payload true so the adapter can do a partial bind.
            adapter2.notifyItemChanged(adapter2.getHeaderPosition(position), Boolean.valueOf(true));
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AccountChangeEvent event) {
        // Both the cache and the table are wiped whenever the account changes.
        clearFavorites();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(FavoriteDataLoadedEvent event) {
        // This local list hides the favorites field, which keeps its old value.
        List<DiscoverAudioItem> favorites;
        if (loggedIn) {
            favorites = AudioLoader.getInstance().buildDisplayList();
        } else {
            favorites = event.getAudioItems();
        }
        // Sorted with ItemComparator here, while refreshList uses ItemNameComparator.
        Collections.sort(favorites, new ItemComparator(this));
        adapter2.setData(favorites);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        updateEmptyState();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginStatusEvent event) {
        // Failed logins are ignored. On success the login time is recorded and the server list is
        // requested.
        if (event.isLoginSuccess()) {
            loggedIn = true;
            loginTime = System.currentTimeMillis();
            loadOwnFavorites();
        }
    }
}
