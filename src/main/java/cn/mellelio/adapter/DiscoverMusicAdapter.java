/*
 * Adapter for the discover music list, built on HeaderDiscoverAdapter with no section callback and
 * a search bar view type. Data rows show a song, a like count, a repeatable avatar and name,
 * download progress by status, and a share panel. Cache and like listeners are attached once per
 * holder, while share listeners are rebuilt on every bind with the item. Progress updates arrive
 * as payload binds that touch only the progress bar and size text. cacheMusic marks an item
 * waiting, requests its download and leaves the reply to ServerResponseHandler.
 */
package cn.mellelio.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.utils.app.InstalledAppCache;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.adapter2.HeaderDiscoverAdapter;
import cn.mellelio.adapter2.SectionList;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.event.FlyAnimStartEvent;
import cn.mellelio.event.SearchStartEvent;
import cn.mellelio.loaders.BasePhotoLoader;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.fragment.discover.SearchBarViewHolder;
import cn.mellelio.ui.fragment.discover.SearchListener;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.views.GoodView;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoverMusicAdapter extends HeaderDiscoverAdapter implements SearchListener {
    /**
     * Passed to SectionList only when rebuildMapper runs, so a change affects positions only after
     * the next rebuild.
     */
    public int offset = 0;
    /**
     * Holds the data position of the last row whose like was tapped, or -1 before any tap.
     * LikeClickListener uses it to close the share panel of a previously selected row.
     */
    int selectedPosition = -1;
    /**
     * Reused by cacheMusic, which clears it and adds one icon before posting it in the fly
     * animation event.
     */
    List<ImageView> pendingIcons = new ArrayList<>();
    Activity activity;
    BasePhotoLoader imageLoader;
    /**
     * bindMusicItem indexes the avatar ids and the names with the same value, so the two arrays
     * line up entry for entry.
     */
    int[] avatarResIds;
    String[] peopleNames;
    GoodView goodView;

    public DiscoverMusicAdapter(Activity activity, List<DiscoverAudioItem> audios, BasePhotoLoader imageLoader) {
        super(activity, R.layout.discover_list_item, audios, null);
        this.activity = activity;
        this.imageLoader = imageLoader;
        TypedArray logIcons = activity.getResources().obtainTypedArray(R.array.top_music_avator);
        avatarResIds = this.activity.getResources().getIntArray(R.array.top_music_avator);
        final int size = logIcons.length();
        avatarResIds = new int[size];
        // Each slot gets the drawable resource id at that index of the typed array, or 0 when the
        // entry is not a resource reference.
        for (int i = 0; i < size; i++) {
            avatarResIds[i] = logIcons.getResourceId(i, 0);
        }
        // The TypedArray must be recycled once it has been read, and the ids copied into
        // avatarResIds stay valid after that.
        logIcons.recycle();
        peopleNames = this.activity.getResources().getStringArray(R.array.top_music_people_name);
        goodView = new GoodView(activity);
    }

    @Override
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        CommonViewHolder superHolder;
        // Search bar rows get their own holder, wired to this adapter as SearchListener, so a tap
        // there reaches onSearchClick. Every other view type is created by the base class.
        if (viewType == SectionList.SEARCH_BAR) {
            View view = LayoutInflater.from(activity).inflate(R.layout.discover_search_bar, parent, false);
            superHolder = new SearchBarViewHolder(activity, view, parent, 0, this);
        } else {
            superHolder = super.createHolder(parent, viewType);
        }
        return superHolder;
    }

    @Override
    public void rebuildMapper() {
        // The mapper is replaced on each rebuild from the current mDatas and offset, with no
        // header callback.
        mapper = new SectionList<>(null, mDatas, offset);
    }

    @Override
    protected void updateCheckbox(int pos, CommonViewHolder holder, boolean checked) {
        // Only header rows take part in checking, so data rows in this list have no checkbox to
        // update.
        if (isHeader(pos)) {
            super.updateCheckbox(pos, holder, checked);
        }
    }

    /**
     * Null or empty additions change nothing. Only the added batch is sorted, in place in the
     * caller's list, by favoriteCount descending, and existing items keep their order. A negative
     * pos appends; otherwise pos must lie within 0..items.size().
     */
    public void addItems(int pos, List<DiscoverAudioItem> additions) {
        if (additions != null && additions.size() > 0) {
            Logger.info("discoverAdapter", "list size:" + additions.size());
            Collections.sort(additions, new MusicArtistComparator(this));
            if (pos < 0) {
                mDatas.addAll(additions);
            } else {
                mDatas.addAll(pos, additions);
            }
            refresh();
        }
    }

    @Override
    protected void bindClickListeners(ViewGroup parent, final CommonViewHolder holder, int viewType) {
        super.bindClickListeners(parent, holder, viewType);
        // These listeners belong to the holder, not to an item, and look up the item from the
        // holder's position when clicked. A recycled holder therefore needs no new listeners.
        holder.findView(R.id.download_music_lay_progress).setOnClickListener(new CacheClickListener(this, holder));
        holder.findView(R.id.favorite_count).setOnClickListener(new LikeClickListener(this, holder));

    }

    @Override
    public void bindView(CommonViewHolder holder, int position) {
        super.bindView(holder, position);


    }

    @Override
    public void bindView(CommonViewHolder holder, int position, List list) {
        super.bindView(holder, position, list);

    }

    protected void bindMusicItem(CommonViewHolder holder, DiscoverAudioItem musicItem) {
        holder.setText(R.id.audio_name, musicItem.songName);
        // likeCount is stored as text, and AppHelper.shortenCount shortens it for display.
        holder.setText(R.id.favorite_count, AppHelper.shortenCount(musicItem.likeCount));
        ImageLoader.getInstance().displayImage(musicItem.imageUrl, (ImageView) holder.findView(R.id.audio_icon));
        // Picks a repeatable avatar and name per item. For example, musicId 123 with randomIndex
        // 7 gives 130 % 50 = 30. Both arrays need at least 50 entries, and the sum must not be
        // negative.
        int ki = (musicItem.musicId + XPlayerApplication.randomIndex) % 50;
        holder.setImageResource(R.id.top_music_icon, avatarResIds[ki]);
        holder.setText(R.id.top_music_name, peopleNames[ki]);

        // Each status branch sets every indicator it shows, so a reused holder does not keep a
        // previous item's progress or icons. A status with no case here leaves those views as the
        // last binding set them.
        switch (musicItem.getStatus()) {
            //default
            case -1:
                holder.setVisible(R.id.music_download_finished, false);
                holder.setProgress(R.id.cache_music_progress, 0);
                holder.setVisible(R.id.cache_music_progress, false);
                holder.setVisible(R.id.waiting_image, false);

                holder.setText(R.id.audio_artist, musicItem.singer);
                break;
            //waiting
            case 0:
                holder.setVisible(R.id.music_download_finished, false);
                holder.setProgress(R.id.cache_music_progress, 0);
                holder.setVisible(R.id.cache_music_progress, false);
                holder.setText(R.id.audio_artist, musicItem.singer);
                holder.setVisible(R.id.waiting_image, true);
                break;
            //downloading
            case 1:
                holder.setVisible(R.id.waiting_image, false);
                holder.setVisible(R.id.music_download_finished, false);
                holder.setVisible(R.id.cache_music_progress, true);

                // While downloading, the artist line shows the downloaded and total sizes instead,
                // and playRatio is truncated to an int for the progress bar.
                holder.setProgress(R.id.cache_music_progress, (int) musicItem.playRatio);
                holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), musicItem.position) + "/" + Formatter.formatFileSize(AppContext.getContext(), musicItem.bytes));
                break;
            //finished
            case 2:
                // An id present in mediaEntriesById counts as finished without a disk check.
                // Otherwise the finished icon shows only if the file exists and is longer than 10
                // bytes.
                if (!XPlayerApplication.mediaEntriesById.containsKey(musicItem.musicId)) {
                    File file = new File(musicItem.filePath);
                    holder.setVisible(R.id.music_download_finished, file.exists() && file.length() > 10);
                } else {
                    holder.setVisible(R.id.music_download_finished, true);
                }
                holder.setProgress(R.id.cache_music_progress, 0);
                holder.setVisible(R.id.cache_music_progress, false);
                holder.setVisible(R.id.waiting_image, false);
                holder.setText(R.id.audio_artist, musicItem.singer);
                break;
            case 3:
                holder.setVisible(R.id.music_download_finished, false);
                holder.setProgress(R.id.cache_music_progress, 0);
                holder.setVisible(R.id.cache_music_progress, false);
                holder.setText(R.id.audio_artist, musicItem.singer);
                holder.setVisible(R.id.waiting_image, false);
                break;
        }
        TextView thumbleCount = (TextView) holder.findView(R.id.favorite_count);
        // isPaused marks the row whose like was tapped: its thumb is selected and its share panel
        // and triangle are shown. The else branch hides them, because a recycled holder may still
        // show another item's panel.
        if (musicItem.isPaused()) {
            thumbleCount.setSelected(true);
            holder.setVisible(R.id.share_layout, true);
            holder.setVisible(R.id.discover_triangle, true);
        } else {
            thumbleCount.setSelected(false);
            holder.setVisible(R.id.share_layout, false);
            holder.setVisible(R.id.discover_triangle, false);
        }

        // Installed apps are checked on every bind, and each share button shows only when its app
        // is present. The SMS button is hidden only when all three apps are installed.
        boolean whatsAppInstalled = InstalledAppCache.containsApp("com.whatsapp");
        boolean messengerInstalled = InstalledAppCache.containsApp("com.facebook.orca");
        boolean hikeInstalled = InstalledAppCache.containsApp("com.bsb.hike");
        holder.setVisible(R.id.whatsapp_btn, whatsAppInstalled);
        holder.setVisible(R.id.messenger_btn, messengerInstalled);
        holder.setVisible(R.id.hike_btn, hikeInstalled);
        holder.setVisible(R.id.sms_btn, !(whatsAppInstalled && messengerInstalled && hikeInstalled));
        // Share listeners capture this item, so each bind replaces them to match the item now
        // shown.
        holder.findView(R.id.whatsapp_btn).setOnClickListener(new WhatsAppShareListener(this, musicItem));
        holder.findView(R.id.messenger_btn).setOnClickListener(new MessengerShareListener(this, musicItem));
        holder.findView(R.id.hike_btn).setOnClickListener(new HikeShareListener(this, musicItem));
        holder.findView(R.id.sms_btn).setOnClickListener(new SmsShareListener(this, musicItem));
    }


    public void bindMusicItem(CommonViewHolder holder, DiscoverAudioItem musicItem, List<Object> payload) {
        super.convertPayloads(holder, musicItem, payload);
        // A non-empty payload means a progress-only update. After the base payload handling, only
        // the progress bar and the size text are refreshed, and the rest of the row stays as it
        // was last bound.
        if (payload != null && !payload.isEmpty()) {
            ProgressBar progressBar = (ProgressBar) holder.findView(R.id.cache_music_progress);
            if (progressBar != null) {
                progressBar.setProgress((int) musicItem.playRatio);
            }
            holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), musicItem.position) + "/" + Formatter.formatFileSize(AppContext.getContext(), musicItem.bytes));
        }
    }

    @Override
    protected void convert(CommonViewHolder holder, Object item) {
        bindMusicItem(holder, (DiscoverAudioItem) item);
    }

    @Override
    public void convertPayloads(CommonViewHolder holder, Object item, List list) {
        this.bindMusicItem(holder, (DiscoverAudioItem) item, list);
    }

    /**
     * Starts a download for one item. It stops with a toast if the download manager already holds
     * this id, the decimal form of musicId.
     */
    public void cacheMusic(DiscoverAudioItem musicItem, CommonViewHolder holder) {
        if (DownloadManager.getInstance().getItem(musicItem.musicId + "") != null) {
            ToastUtils.show(R.string.file_is_caching);
            return;
        }

        // pendingIcons is emptied first so that the event carries only this row's icon.
        pendingIcons.clear();

        ImageView icon = (ImageView) holder.findView(R.id.audio_icon);
        pendingIcons.add(icon);

        EventBus.getDefault().post(new FlyAnimStartEvent(pendingIcons));
        ParamsObj paramsObj = new ParamsObj();
        paramsObj.setId(musicItem.musicId + "");
        // The item is marked waiting and its row redrawn before the request is sent. A second tap
        // then hits the status check in CacheClickListener and is ignored.
        musicItem.setStatus(0);
        notifyItemChanged(getPositionOfData(musicItem));
        EventTracker.trackContextType(AppContext.getContext(), "cacheMedia", "hotMusic");
        String url = "https://api.music-hub.example/music/dlmusic";
        // ServerResponseHandler receives the reply together with this adapter and the item.
        DiscoverLauncher.fetchData(AppContext.getContext(), url, paramsObj, new ServerResponseHandler(this, musicItem));
    }


    @Override
    public void onSearchClick() {
        // A search bar tap posts an empty network search instead of clearing the items here.
        EventBus.getDefault().post(SearchStartEvent.networkSearch("", false, true, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Forwarding to bindView and createHolder lets createHolder add the search bar view type.
        this.bindView((CommonViewHolder) viewHolder, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        this.bindView((CommonViewHolder) viewHolder, i, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.createHolder(viewGroup, i);
    }
}
