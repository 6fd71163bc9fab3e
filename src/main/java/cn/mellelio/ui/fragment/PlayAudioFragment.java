/*
 * Builds the audio tab's row list and keeps it in step with favorites, recent plays and the
 * player. refreshList loads every track with favorite marks from AudioLoader, puts up to three
 * recent rows first, then appends either all tracks or only the checked ones depending on
 * AppPreferences.isPlayFavoriteClicked, and hands the full track list to PlaylistHolder. Recent
 * rows are told apart by their sortKey, so the EventBus handlers can swap just that section or
 * filter the rest in place. The adapter is created lazily by setupAdapter, and updateEmptyState
 * swaps the list for an empty message that matches the current mode.
 */
package cn.mellelio.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.event.NewRecentEvent;
import cn.mellelio.mediaplayer.audio.AudioItem;
import cn.mellelio.mediaplayer.audio.CloseMusicPlayerEvent;
import cn.mellelio.mediaplayer.audio.MusicPlayingEvent;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;
import cn.mellelio.ui.adapter.PlayAudioCollectionEvent;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.utils.AudioKeyUtils;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import in.xplayer.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Audio tab. Recent rows (sortKey set to the recent_music string) always come first, followed by
 * either every track or only favorites, depending on AppPreferences.isPlayFavoriteClicked().
 */
public class PlayAudioFragment extends BaseAudioFragment {

    SwipeRefreshLayout refreshLayout;
    RecyclerFastScroller fastScroller;
    Drawable volumeIcon, noMusicIcon, noFavoriteIcon;
    final Handler handler = new Handler();

    // Hands the loaded tracks to the player as its current playlist.
    private void deleteFiles(List<AlbumItem> deleteItems) {

        // Every loaded track goes into the playlist, even when the list shows favorites only,
        // because refreshList passes its full loaded list here.
        ArrayList<AudioItem> list = new ArrayList<AudioItem>();
        for (AlbumItem p : deleteItems) {

            // Album id and length are narrowed to int, so values outside int range wrap.
            // duration is passed as text.
            AudioItem audioItem = new AudioItem((int) p.getAlbumId(), (int) p.length, p.sortKey, p.artist, p.title,
                    p.getPath(), p.duration + "", p.album, p.checked, p.timestamp);

            list.add(audioItem);
        }

        // Both statics are overwritten on every refreshList, replacing whatever playlist was held
        // before.
        PlaylistHolder.playlistVersion = 0;
        PlaylistHolder.playlist = list;
    }

    /**
     * Sets each adapter row's checked flag from the favorites map, keyed by
     * AudioKeyUtils.getFavoriteKey. It appends to the caller's list without clearing it. Every
     * adapter row must be an AlbumItem, or the cast throws.
     */
    private void collectPaths(List<AlbumItem> deleteItems) {

        // Favorites are read fresh on each call, so marks changed since the last refresh are
        // picked up before filtering.
        Map<String, DiscoverAudioItem> stringDiscoverAudioItemMap = AudioLoader.getInstance().loadFavorites();

        List fileItems = adapter.getData();

        // Example: with adapter rows [recent A, B, C] and only B in the favorites map, B becomes
        // checked and is appended, C is unchecked, and A is skipped as a recent row even if
        // checked.
        for (int i = 0; i < fileItems.size(); i++) {
            AlbumItem p = (AlbumItem) fileItems.get(i);

            p.setChecked(stringDiscoverAudioItemMap.containsKey(AudioKeyUtils.getFavoriteKey(p)));

            // Recent rows are skipped because getRecentItems rebuilds them, so the list would show
            // them twice. A row with a null sortKey throws here.
            if (p.checked && !p.sortKey.equalsIgnoreCase(getString(R.string.recent_music)))
                deleteItems.add(p);
        }
    }

    // Up to three recently played tracks that still exist on disk.
    private List<AlbumItem> getRecentItems() {

        List<AlbumItem> list = new ArrayList<AlbumItem>();
        // i counts accepted rows; the fourth accepted row trips i > 3 and ends the loop before
        // being added, so at most three are returned.
        int i = 0;

        for (AlbumItem p : XPlayerApplication.playlistEntries) {
            String recentPath = p.getPath();
            // Entries whose file has been deleted are skipped and do not count toward the three.
            if (!new File(recentPath).exists())
                continue;

            AlbumItem albumItem = new AlbumItem();
            albumItem.name = p.name;
            albumItem.length = p.length;
            albumItem.displayName = p.displayName;
            albumItem.title = p.title;
            albumItem.artist = p.artist;
            albumItem.setPath(p.getPath());
            albumItem.setAlbumId(p.getAlbumId());
            // Tagging the copy with the recent_music string is how the other methods tell recent
            // rows from ordinary rows.
            albumItem.sortKey = getString(R.string.recent_music);
            albumItem.timestamp = p.timestamp;
            albumItem.setChecked(p.isChecked());

            // Duplicates, as judged by AlbumItem's equals, are skipped before counting, so a track
            // that appears twice takes one slot.
            if (list.contains(albumItem))
                continue;

            i++;
            if (i > 3)
                break;
            list.add(albumItem);
        }

        return list;
    }

    @Override
    public void onItemClick(ViewGroup adapterView, View view, Object itemObject, int position) {

        // The base handler runs first; then an AlbumItem row opens its file by path through
        // FileNameUtils.
        super.onItemClick(adapterView, view, itemObject, position);

        if (itemObject instanceof AlbumItem) {
            AlbumItem album = (AlbumItem) itemObject;
            FileNameUtils.openFile(getActivity(), album.getPath());
        }
    }

    @Override
    protected void initView() {

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_play_audio,
                (ViewGroup) getActivity().findViewById(R.id.playPager), false);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_refresh);
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.play_audio_fast_scroll);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The spinner moves from offset 0 to 24dp down, converted to pixels with the display
        // density; at density 2.0 that is 48 px.
        refreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new PlayAudioCallback(this));

        // Each drawable gets its minimum size as bounds here because updateEmptyState uses
        // setCompoundDrawables, which draws with the bounds already set, so an icon without bounds
        // would not show.
        volumeIcon = getResources().getDrawable(R.drawable.ic_music_volume);
        volumeIcon.setBounds(0, 0, volumeIcon.getMinimumWidth(), volumeIcon.getMinimumHeight());
        noMusicIcon = getResources().getDrawable(R.drawable.xp_ic_play_nomusic);
        noMusicIcon.setBounds(0, 0, noMusicIcon.getMinimumWidth(), noMusicIcon.getMinimumHeight());
        noFavoriteIcon = getResources().getDrawable(R.drawable.xp_ic_play_nofavorite);
        noFavoriteIcon.setBounds(0, 0, noFavoriteIcon.getMinimumWidth(), noFavoriteIcon.getMinimumHeight());
    }

    @Override
    protected void setupAdapter() {

        // The null check makes setup run once, so later calls do not add a second scroll listener
        // or reattach the fast scroller.
        if (adapter == null) {
            adapter =
                    new PlayAudioAdapter(this, getActivity(), R.layout.audio_play_item, new ArrayList<AlbumItem>(), getItemListener());
            recyclerView.addOnScrollListener(new PlayAudioScrollListener(this));
            ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
            fastScroller.attachRecyclerView(recyclerView);
        }
    }

    @Override
    protected List<AlbumItem> loadItems() {
        // Returns every audio track with checked set for favorites; refreshList does the favorites
        // filtering itself.
        return AudioLoader.getInstance().getAudiosWithFavoriteMarks();
    }

    @Override
    protected void refreshList() {

        // Without an adapter this only creates an empty one and loads nothing; rows are filled on
        // a later refreshList.
        if (adapter == null) {
            setupAdapter();
        } else {
            List<AlbumItem> list = loadItems();
            List<AlbumItem> favoriteItems = new ArrayList<AlbumItem>();

            for (AlbumItem p : list) {
                if (p.checked)
                    favoriteItems.add(p);
            }

            // Example: with 2 recent rows, 10 tracks and 3 favorites, the adapter gets 5 rows in
            // favorites mode or 12 otherwise, recent rows first in both.
            List<AlbumItem> data = new ArrayList<AlbumItem>();
            data.addAll(getRecentItems());
            if (AppPreferences.isPlayFavoriteClicked())
                data.addAll(data.size(), favoriteItems);
            else
                data.addAll(data.size(), list);
            adapter.setData(data);
            deleteFiles(list);
        }

        // The spinner is stopped and the empty state rechecked on both branches, including the one
        // that only created the adapter.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        updateEmptyState();
    }

    @Override
    protected void updateEmptyState() {
        // A missing adapter counts as empty. The message and icon follow the same favorites
        // preference that refreshList used to choose rows.
        if (adapter == null || adapter.getItemCount() == 0) {
            refreshLayout.setVisibility(View.GONE);

            if (AppPreferences.isPlayFavoriteClicked()) {
                emptyView.setText(R.string.no_favorite_music);
                emptyView.setCompoundDrawables(null, noFavoriteIcon, null, null);
            } else {
                emptyView.setText(R.string.audio_null);
                emptyView.setCompoundDrawables(null, noMusicIcon, null, null);
            }

            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        return null;
    }

    @Override
    protected void updateSelectedCount() {}

    public HeaderCallback<AlbumItem> getItemListener() {
        // Created lazily and kept in selector, so the adapter and later callers share one callback
        // instance.
        if (selector == null)
            selector = new PlayAudioHeaderCallback(this);
        return selector;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are loaded as soon as the fragment is created rather than on first display.
        refreshList();
    }

    public void onEventMainThread(ExitAppEvent event) {
        // After an exit event this fragment receives no further bus events.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NewRecentEvent event) {

        // Only the recent section is rebuilt; every other row keeps its place, so the current
        // all-or-favorites filter is preserved without reloading.
        List<AlbumItem> data = new ArrayList<AlbumItem>();
        data.addAll(getRecentItems());

        for (AlbumItem p : adapter.getData()) {

            // A row with a null sortKey throws here, as in collectPaths.
            if (!p.sortKey.equalsIgnoreCase(getString(R.string.recent_music)))
                data.add(p);
        }

        adapter.setData(data);
    }

    public void onEventMainThread(CloseMusicPlayerEvent event) {

        // All rows are rebound after the player closes; before the adapter exists there is nothing
        // to redraw.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(MusicPlayingEvent event) {

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(PlayAudioCollectionEvent event) {

        // Turning favorites on filters the rows already in the adapter without reloading, then
        // prepends freshly built recent rows; turning it off reloads everything through
        // refreshList. Example: rows [R1, A, B*, C*] become [R1', B, C], with R1' rebuilt from the
        // recent entries.
        if (event.isShowCollection()) {

            ArrayList<AlbumItem> deleteItems = new ArrayList<AlbumItem>();
            collectPaths(deleteItems);
            List<AlbumItem> listAdapterData = new ArrayList<AlbumItem>();
            listAdapterData.addAll(getRecentItems());
            listAdapterData.addAll(listAdapterData.size(), deleteItems);
            adapter.setData(listAdapterData);
            updateEmptyState();
        } else
            refreshList();
    }

    @Override
    public void onResume() {

        super.onResume();
    }
}
