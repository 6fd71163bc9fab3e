/*
 * Runs the full-screen music player: a collapsing header with the album cover, a grouped and
 * sortable list of the shared playlist, a seek bar, and previous, play and next buttons. Playback
 * goes through the MusicController singleton. Results come back as NotificationCenter callbacks to
 * onNotify and as EventBus events that reload the list, show or hide the equalizer, change the
 * repeat mode or close the screen. PlaylistHolder holds the shared state: playlist, current item
 * and sort mode. MusicController.currentIndex is an index into songList. Adapter positions are
 * derived from it with getPositionOfDataIndex, because header rows shift them.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bralaro.core.SystemBarTintManager;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.FormatUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.utils.ScreenUtils;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter.base.BaseRecyclerAdapter;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.event.EqualizerShowEvent;
import cn.mellelio.mediaplayer.audio.AudioItem;
import cn.mellelio.mediaplayer.audio.AudioPlayingProgressLayout;
import cn.mellelio.mediaplayer.audio.CloseMusicPlayerEvent;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.NotificationCenter;
import cn.mellelio.mediaplayer.audio.NotificationObserver;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;
import cn.mellelio.mediaplayer.audio.RepeatModeChangeEvent;
import cn.mellelio.mediaplayer.audio.StackBlur;
import cn.mellelio.views.search.adapter.MyLayoutManager;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.statistics.StatisticsActivity;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.fragment.EqualizerFragment;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.AudioManagerEvent;
import cn.mellelio.utils.ScreenOrientationHelper;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for button clicks, seek bar changes and playback notifications,
 * so one instance handles every control on the screen.
 */
public class MusicPlayerActivity extends StatisticsActivity implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        NotificationObserver {

    /**
     * Set from the launching intent's "fromMusicService" extra. When true, finish() also starts
     * MainActivity so that leaving the player lands on the main screen.
     */
    boolean fromMusicService = false;

    float scrollOffset = 0;
    ImageView albumIcon;
    ImageView albumBg;
    ImageView albumBgBg;
    ImageView albumPlayButton;
    ImageView orderButton;
    AudioManager audioManager;
    /**
     * Chooses what updateSongInfo puts in the toolbar: the song title and album when true, the
     * generic player title with an empty subtitle when false.
     */
    boolean showSongInfo = false;
    TextView albumNameView;
    TextView musicNameView;
    AppBarLayout appBarLayout;
    EqualizerFragment equalizerFragment;
    AnimationDrawable playingAnimation;
    Toolbar toolbar;
    /**
     * Set in onCreate and cleared at the end of the first onResume. Only that first resume tries
     * to start the song named by currentPath; later resumes follow PlaylistHolder.currentItem
     * instead.
     */
    boolean firstCreate = false;
    int coverRadius;
    View orderPopupView;
    RecyclerView orderListView;
    BaseRecyclerAdapter<AlbumItem> orderAdapter;
    /**
     * Delay in milliseconds for every message posted to progressHandler. It is 0 by default, and
     * onResume raises it to 300 on API levels below 17.
     */
    int updateDelay = 0;
    /**
     * Receives messages 0 and 1, which the refresh and play methods post after updateDelay.
     */
    Handler progressHandler = new PlayerHandler(this);
    /**
     * Built on the first showOrderPopup and reused afterwards, together with orderPopupView and
     * orderListView.
     */
    PopupWindow orderPopup = null;
    RecyclerFastScroller fastScroller;
    /**
     * Id of the item whose cover and names are on screen. updateSongInfo reloads them only when an
     * item's id differs from this value.
     */
    int currentAlbumId = 0;
    private RecyclerView playListView;
    private HeaderAdapter<AudioItem> playListAdapter;
    /**
     * Song to show, taken first from ACTION_VIEW data and otherwise from the "path" extra.
     * onResume URL-decodes it, and updatePlaying overwrites it with the controller's current path.
     * Every comparison against it ignores case.
     */
    private String currentPath;
    /**
     * Starts at -1, so the first changeSortMode call with 1, 2 or 3 is not taken as a repeat.
     * Modes are 0 title, 1 artist, 2 album and 3 folder, matching the comparator and binder each
     * case picks.
     */
    int sortMode = -1;
    private TextView emptyView;
    private TextView endTimeView;
    private TextView startTimeView;
    private SeekBar progressBar;
    private ImageView playButton;
    private DisplayImageOptions displayOptions;
    /**
     * Most recent blurred cover. blurCover puts it on albumBg first, so the background is not
     * blank while the next one is built.
     */
    private Bitmap blurredBitmap;
    private LinearLayout loadLayout;
    private LinearLayout operationAudioLayout;
    /**
     * One entry per string in R.array.music_order_list, checked when its index equals
     * PlaylistHolder.sortMode. This list backs the sort popup.
     */
    List<AlbumItem> orderItems = new ArrayList<>();
    /**
     * Header binder for the active sort mode, handed to each new AudioListAdapter.
     */
    HeaderCallback<AudioItem> orderHelper = null;
    /**
     * onCreate assigns PlaylistHolder.playlist here and the AudioManagerEvent handler assigns the
     * rebuilt list. It is normally the same object as the shared playlist, so the in-place sorts
     * also reorder PlaylistHolder.playlist.
     */
    ArrayList<AudioItem> songList = new ArrayList<>();
    CoordinatorLayout coordinatorLayout;
    /**
     * Every holder passed to bindItem, each added once. startPlay and resetItems walk it to clear
     * icons, progress and colors on rows that may now show other songs.
     */
    private ArrayList<CommonViewHolder> visibleItems = new ArrayList<>();
    FrameLayout equalizerContainer;

    /**
     * Opens the sort-mode list in a popup next to the sort button. The x offset is the gap from
     * the button's left edge plus two thirds of its width to the right edge of the screen. For
     * example, a 1080 px screen with a 90 px button at x 960 gives size 60 and popXOff 60. The y
     * offset is 16 dp, plus the button height when the status bar is translucent. A new click
     * listener and layout manager are set on every show.
     */
    private void showOrderPopup(View v) {
        float scale = getResources().getDisplayMetrics().density;
        int[] pos = new int[2];
        v.getLocationInWindow(pos);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int targetX = pos[0];
        int size = v.getMeasuredWidth() * 2 / 3;
        int popXOff = screenWidth - targetX - size;
        int popYOff;
        if (ScreenOrientationHelper.isTranslucentStatus()) {
            popYOff = v.getHeight() + (int) (scale * 16f);
        } else {
            popYOff = (int) (scale * 16f);
        }

        if (orderPopup == null) {
            orderPopupView = LayoutInflater.from(this)
                    .inflate(R.layout.music_order_pop_up, null);
            orderListView = (RecyclerView) orderPopupView
                    .findViewById(R.id.music_order_list_view);
            orderPopup = new PopupWindow(orderPopupView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Giving the popup a background, together with setOutsideTouchable, lets a tap outside
            // the popup dismiss it.
            orderPopup.setBackgroundDrawable(new ColorDrawable());
            orderPopup.setOutsideTouchable(true);
            orderPopup.setAnimationStyle(R.style.popupWindowAnim);
        }

        // Created once over orderItems, so the checked flags set in onCreate carry over between
        // shows.
        if (orderAdapter == null) {
            orderAdapter = new OrderListAdapter(this, this,
                    R.layout.music_order_list_item, orderItems);
        }
        orderAdapter.setOnItemClickListener(new SelectItemListener(this));
        orderListView.setLayoutManager(new MyLayoutManager(this));
        orderListView.setAdapter(orderAdapter);

        orderPopup.setContentView(orderPopupView);
        int gravity;
        // Java can report Hebrew under the legacy code "iw" instead of "he", so both are tested.
        String language = Locale.getDefault().getLanguage();
        // right-to-left languages anchor the popup at the bottom start
        if (language.equalsIgnoreCase("fa")
                || language.equalsIgnoreCase("ar")
                || language.equalsIgnoreCase("ur")
                || language.equalsIgnoreCase("he")
                || language.equalsIgnoreCase("iw")) {
            gravity = Gravity.BOTTOM | Gravity.START;
        } else {
            gravity = Gravity.BOTTOM | Gravity.END;
        }
        orderPopup.showAtLocation(v, gravity, popXOff, popYOff);
    }

    /**
     * Sorts in place with TitleComparator. A null or empty list is left untouched, as in the other
     * sortBy methods.
     */
    private void sortByName(List data) {
        if (data != null && data.size() > 0) {
            Collections.sort(data, new TitleComparator(this));
        }
    }

    /**
     * Copies the item's playback position into the seek bar, the current row's inline progress
     * layout and the elapsed-time label. A null item, or a duration string that Long.parseLong
     * rejects, throws inside the try. The error is printed and the refresh is skipped, so the
     * progress ticks cannot crash the screen.
     */
    private void refreshProgress(AudioItem item) {
        try {
            int progress = (int) item.progress;
            // The value is skipped while the seek bar is still marked dirty, meaning it has been
            // invalidated but not yet redrawn.
            if (!progressBar.isDirty()) {
                progressBar.setProgress(progress);
            }

            long duration = Long.parseLong(item.duration);

            if (playListAdapter != null) {
                // The row is found by turning MusicController.currentIndex, an index into
                // songList, into an adapter position, since header rows shift positions. If no
                // holder is found, the row update is skipped.
                CommonViewHolder holder = (CommonViewHolder) playListView
                        .findViewHolderForAdapterPosition(playListAdapter
                                        .getPositionOfDataIndex(MusicController.getInstance().position)
                        );
                if (null != holder) {
                    AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) holder
                            .findView(R.id.history_progress_lay);
                    ImageView playIcon = (ImageView) holder
                            .findView(R.id.play_audio_icon);
                    if (progressLayout != null && !progressLayout.isDirty()) {
                        progressLayout.setMax((int) duration);
                        progressLayout.setProgress(progress);
                    }
                    if (playIcon != null) {
                        playIcon.setVisibility(View.VISIBLE);
                        playIcon.setImageDrawable(playingAnimation);
                    }
                    // Another message 1 is queued whenever the current row's holder is available.
                    progressHandler.sendEmptyMessageDelayed(1, updateDelay);
                }
            }

            // While the playing animation is stopped, this also queues message 1 and resets the
            // seek bar maximum and the end-time label from the duration.
            if (!playingAnimation.isRunning()) {
                progressHandler.sendEmptyMessageDelayed(1, updateDelay);

                progressBar.setMax((int) duration);
                endTimeView.setText(FormatUtils.formatTime(duration));
            }

            // Elapsed time as zero-padded minutes and seconds. 125 seconds gives 02:05. Minutes
            // are not folded into hours, so 3725 seconds gives 62:05.
            String displayTime = String.format(Locale.getDefault(),
                    "%02d:%02d", item.playedSeconds / 60, item.playedSeconds % 60);
            startTimeView.setText(displayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sortByArtist(List data) {
        if (data != null && data.size() > 0) {
            Collections.sort(data, new ArtistComparator(this));
        }
    }

    /**
     * Brings the screen in line with the controller's current item after a play, pause or
     * song-change notification, and returns when there is none. It records the path and refreshes
     * progress. It then clears every playing flag while locating that path in songList. A paused
     * song queues message 0 and shows the play icon. A playing song goes through startPlay to
     * highlight its row, and the button shows pause.
     */
    private void updatePlaying(boolean autoNext) {
        AudioItem currentItem = MusicController.getInstance().getCurrentItem();
        if (currentItem == null && autoNext) {
            return;
        }
        if(currentItem == null){
            return;
        }

        currentPath = currentItem.getPath();
        refreshProgress(currentItem);
        // Matching is by case-insensitive path. The loop does not stop at the first match, so when
        // paths repeat, the last matching index is used.
        for (AudioItem i : songList) {
            i.setPlaying(false);

            if (i.path
                    .equalsIgnoreCase(currentPath)) {
                MusicController.getInstance().position = songList.indexOf(i);
            }
        }

        if (MusicController.getInstance().isStopped()) {
            progressHandler.sendEmptyMessageDelayed(0, updateDelay);
            playButton.setImageResource(R.drawable.btn_music_play);
        } else {
            if(playListAdapter != null){
                startPlay(playListAdapter.getPositionOfDataIndex(MusicController.getInstance().position), currentItem);
            }
            playButton.setImageResource(R.drawable.btn_music_pause);
        }
    }

    /**
     * Redraws a paused or resumed song without touching playback. Position and elapsed time come
     * from PlaylistHolder.currentItem, and the duration comes from item. The seek bar maximum, end
     * time and play button are always reset, and message 0 is queued. It has no try block, so an
     * unparsable duration or a missing adapter throws to the caller.
     */
    private void refreshCurrentSong(AudioItem item) {
        int progress = (int) PlaylistHolder.currentItem.progress;
        if (!progressBar.isDirty()) {
            progressBar.setProgress(progress);
        }

        long duration = Long.parseLong(item.duration);
        CommonViewHolder holder = (CommonViewHolder) playListView
                .findViewHolderForAdapterPosition(playListAdapter.getPositionOfDataIndex(MusicController
                        .getInstance().position));
        if (null != holder) {
            AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) holder
                    .findView(R.id.history_progress_lay);
            ImageView playIcon = (ImageView) holder
                    .findView(R.id.play_audio_icon);
            if (progressLayout != null && !progressLayout.isDirty()) {
                progressLayout.setMax((int) duration);
                progressLayout.setProgress(progress);
            }
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setImageDrawable(playingAnimation);
            }
        }
        progressHandler.sendEmptyMessageDelayed(0, updateDelay);

        if (MusicController.getInstance().isStopped()) {
            playButton.setImageResource(R.drawable.btn_music_play);
        } else {
            playButton.setImageResource(R.drawable.btn_music_pause);
        }

        String displayTime = String.format(Locale.getDefault(),
                "%02d:%02d", PlaylistHolder.currentItem.playedSeconds / 60,
                PlaylistHolder.currentItem.playedSeconds % 60);
        startTimeView.setText(displayTime);

        progressBar.setMax((int) duration);
        endTimeView.setText(FormatUtils.formatTime(duration));
    }

    private void sortByAlbum(List data) {
        if (data != null && data.size() > 0) {
            Collections.sort(data, new AlbumComparator(this));
        }
    }

    private void sortByFolder(List data) {
        if (data != null && data.size() > 0) {
            Collections.sort(data, new FolderComparator(this));
        }
    }

    /**
     * Puts a blurred copy of the cover from albumIcon onto albumBg. The cover is drawn with bitmap
     * filtering into a bitmap at half size, so a 400x400 cover gives 200x200. StackBlur then runs
     * with radius 1, and halving first means there are fewer pixels to blur. If albumIcon holds
     * something other than a BitmapDrawable, the cast throws and the error is only printed.
     */
    final void blurCover() {
        try {
            if (blurredBitmap != null) {
                albumBg.setImageBitmap(blurredBitmap);
            }

            Bitmap bg = ((BitmapDrawable) albumIcon.getDrawable()).getBitmap();
            float radius = 1;
            float scaleFactor = 2;
            blurredBitmap = Bitmap.createBitmap(
                    (int) (bg.getWidth() / scaleFactor),
                    (int) (bg.getHeight() / scaleFactor),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blurredBitmap);
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bg, 0, 0, paint);
            blurredBitmap = StackBlur.blur(blurredBitmap, (int) radius,
                    true);
            albumBg.setImageBitmap(blurredBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the controller to play or pause its current item. The button icon flips at once instead
     * of waiting for the playStarted or playPaused notification.
     */
    private void togglePlayPause() {
        if (MusicController.getInstance().isStopped()) {
            MusicController.getInstance().play(MusicController.getInstance().getCurrentItem());
            playButton.setImageResource(R.drawable.btn_music_pause);
        } else {
            MusicController.getInstance().pause(MusicController.getInstance().getCurrentItem());
            playButton.setImageResource(R.drawable.btn_music_play);
        }
    }

    /**
     * When no equalizer fragment exists yet, the panel counts as hidden, so back and show requests
     * act as if it is closed.
     */
    private boolean isEqualizerHidden() {
        if (equalizerFragment != null) {
            return equalizerFragment.isEnabled();
        }
        return true;
    }

    /**
     * Creates the equalizer fragment once and runs a transaction that places it in
     * equalizer_container. onPanelHidden then tells the fragment its panel starts hidden. onNotify
     * calls this the first time, so the fragment exists before the menu asks for it.
     */
    private void showEqualizer() {
        if (null == equalizerFragment) {
            equalizerFragment = new EqualizerFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.equalizer_container, equalizerFragment)
                .hide(equalizerFragment).commit();
        equalizerFragment.enable();
    }

    /**
     * Sorts songList for a mode and picks the matching header binder: 0 title, 1 artist, 2 album,
     * 3 folder. Modes 1 to 3 return early when already active, while mode 0 re-sorts and rebuilds
     * every time. A change nulls playListAdapter. The code after the switch then stores the mode
     * in PlaylistHolder, recomputes currentIndex and installs a fresh adapter. An unknown mode
     * leaves the order alone but still builds an adapter if none exists yet. Any error is printed.
     */
    public void changeSortMode(int newSortMode) {
        try {
            switch (newSortMode) {
                case 0:

                    if (sortMode != 0) {
                        sortMode = 0;
                    }

                    orderHelper = new TitleBinder(this);
                    sortByName(songList);
                    playListAdapter = null;
                    break;
                case 1:
                    if (sortMode != 1) {
                        sortMode = 1;
                        sortByArtist(songList);
                        playListAdapter = null;
                        orderHelper = new ArtistBinder(MusicPlayerActivity.this);

                    } else {
                        return;
                    }

                    break;
                case 2:

                    if (sortMode != 2) {
                        sortMode = 2;
                        sortByAlbum(songList);
                        playListAdapter = null;
                        orderHelper = new AlbumBinder(MusicPlayerActivity.this);

                    } else {
                        return;
                    }

                    break;
                case 3:
                    if (sortMode != 3) {
                        sortMode = 3;
                        playListAdapter = null;
                        orderHelper = new FolderBinder(MusicPlayerActivity.this);
                        sortByFolder(songList);

                    } else {
                        return;
                    }
                default:
                    break;
            }
            PlaylistHolder.sortMode = sortMode;
            if (null == playListAdapter) {
                if(PlaylistHolder.currentItem != null){
                    // Sorting moved the current item, so its index is looked up again before the
                    // new adapter maps it to a row.
                    MusicController.getInstance().position = PlaylistHolder.playlist.indexOf(PlaylistHolder.currentItem);
                }
                playListAdapter = new AudioListAdapter(this, this,
                        R.layout.audio_play_list_item, songList, orderHelper);
                playListAdapter.setOnItemClickListener(new AudioClickListener(MusicPlayerActivity.this));
                // With no item animator, rows do not animate when the new adapter replaces the old
                // one.
                playListView
                        .setItemAnimator(null);
                playListView.setAdapter(playListAdapter);
                // The fast scroller is attached to both the list and the app bar, so dragging it
                // works while the header collapses.
                fastScroller.attachRecyclerView(playListView);
                fastScroller.attachAppBarLayout(coordinatorLayout, appBarLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the row at adapter position pos as the playing song. It first resets every remembered
     * holder, hiding play icons, restoring default colors and zeroing progress on all but the row
     * at pos. It then shows the animated icon and red text on the target row and sets that row's
     * progress maximum. Finally it moves the playing flag in songList to item and updates the end
     * time and seek bar maximum. If there is no holder at pos, the exception is caught and
     * printed.
     */
    public void startPlay(int pos, AudioItem item) {
        try {
            // Runs first, so the cover and names still change even if the row work below throws.
            updateSongInfo(item);
            long duration = Long.parseLong(item.getDuration());

            Logger.debug("MusicPlayerActivity", "--startPlay position=" + pos + "--path=" + item.path
                    + "--duration=" + item.duration + "--getDuration=" + item.getDuration());

            for (int index = 0; index < visibleItems.size(); index++) {
                CommonViewHolder v1 = visibleItems.get(index);
                AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) v1
                        .findView(R.id.history_progress_lay);
                ImageView playIcon = (ImageView) v1
                        .findView(R.id.play_audio_icon);
                TextView titleTextView = (TextView) v1
                        .findView(R.id.audio_name);
                TextView details = (TextView) v1
                        .findView(R.id.audio_album);
                TextView durationView = (TextView) v1
                        .findView(R.id.audio_duration);

                playIcon.setVisibility(View.GONE);
                playIcon.setImageDrawable(null);
                if (v1 != playListView.findViewHolderForAdapterPosition(pos)) {
                    progressLayout.setProgress(0f);
                }

                setTextColors(false, titleTextView, details, durationView);
            }

            CommonViewHolder holder = (CommonViewHolder) playListView
                    .findViewHolderForAdapterPosition(pos);

            ImageView playIcon = (ImageView) holder
                    .findView(R.id.play_audio_icon);
            AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) holder
                    .findView(R.id.history_progress_lay);
            TextView titleTextView = (TextView) holder.findView(R.id.audio_name);
            TextView details = (TextView) holder.findView(R.id.audio_album);
            TextView durationView = (TextView) holder
                    .findView(R.id.audio_duration);

            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageDrawable(playingAnimation);
            // Message 1 is queued so the progress updates start for the newly highlighted row.
            progressHandler.sendEmptyMessageDelayed(1, updateDelay);
            progressLayout.setMax((int) duration);

            // Only one item may have its playing flag set, so every other item is cleared before
            // item is marked.
            for (int i = 0; i < songList.size(); i++) {
                songList.get(i).setPlaying(false);
            }
            item.setPlaying(true);
            setTextColors(true, titleTextView, details, durationView);

            endTimeView.setText(FormatUtils.formatTime(
                    Long.parseLong(item.getDuration())));
            progressBar.setMax((int) duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles NotificationCenter callbacks. The first callback of any kind creates the equalizer
     * fragment. Play, pause and song-change ids resync the whole screen through updatePlaying,
     * while progress updates only refresh the progress views. Other registered ids, such as
     * playStopped, only have the equalizer side effect.
     */
    @Override
    public void onNotify(final int id, Object... args) {
        if (equalizerFragment == null) {
            showEqualizer();
        }

        if (id == NotificationCenter.STATE_CHANGED
                || id == NotificationCenter.TRACK_STARTED
                || id == NotificationCenter.ITEM_CHANGED) {
            boolean autoloop = false;
            if (id == NotificationCenter.ITEM_CHANGED) {
                // For songChanged, args[1] must hold a Boolean, which is passed as autoNext. A
                // different type makes the cast throw.
                autoloop = (boolean) args[1];
            }
            updatePlaying(autoloop);
        } else if (id == NotificationCenter.PROGRESS_CHANGED) {

            AudioItem currentItem = MusicController.getInstance().getCurrentItem();
            refreshProgress(currentItem);
        }
    }

    @Override
    public void onNotifyAll(Object... args) {
    }

    /**
     * Fills one list row for mi and remembers its holder once in visibleItems. The row counts as
     * playing when mi's id matches PlaylistHolder.currentItem or mi.playing is set. A playing row
     * gets the animated icon and red text, and refreshCurrentSong plus the current position bring
     * its progress up to date. Any other row has its flag cleared and its icon and progress reset.
     * Long.parseLong throws here on a non-numeric duration.
     */
    public void bindItem(CommonViewHolder holder, AudioItem mi) {
        if (!visibleItems.contains(holder)) {
            visibleItems.add(holder);
        }
        AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) holder
                .findView(R.id.history_progress_lay);
        ImageView playIcon = (ImageView) holder
                .findView(R.id.play_audio_icon);
        TextView titleTextView = (TextView) holder
                .findView(R.id.audio_name);
        TextView details = (TextView) holder
                .findView(R.id.audio_album);
        TextView durationView = (TextView) holder
                .findView(R.id.audio_duration);
        long duration = Long.parseLong(mi.getDuration());
        durationView.setText(FormatUtils.formatTime(
                duration));

        Logger.debug("MusicPlayerActivity", "setContent id=" + mi.id + "=getId=" +
                (PlaylistHolder.currentItem != null ? PlaylistHolder.currentItem.getId() : 0));
        if ((PlaylistHolder.currentItem != null && mi.id == PlaylistHolder.currentItem.getId()) || mi.playing) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageDrawable(playingAnimation);
            setTextColors(true, titleTextView, details, durationView);
            progressLayout.setMax((int) duration);
            if (PlaylistHolder.currentItem != null) {
                for (int i = 0; i < visibleItems.size(); i++) {
                    ImageView otherIcon = (ImageView) visibleItems.get(i).findView(R.id.play_audio_icon);
                    if (visibleItems.get(i) != holder) {
                        otherIcon.setVisibility(View.GONE);
                        otherIcon.setImageDrawable(null);
                    }
                    if (visibleItems.get(i) != holder) {
                        ((AudioPlayingProgressLayout) visibleItems.get(i)
                                .findView(R.id.history_progress_lay)).setProgress(0f);
                    }
                }
                refreshCurrentSong(PlaylistHolder.currentItem);
                progressLayout.setProgress(PlaylistHolder.currentItem.progress);
            }
        } else {
            mi.setPlaying(false);
            setTextColors(false, titleTextView, details, durationView);
            playIcon.setVisibility(View.GONE);
            playIcon.setImageDrawable(null);
            progressLayout.setProgress(0f);
        }
        titleTextView.setText(mi.title);
        // In artist sort mode (1) the second line shows the artist; every other mode shows the
        // album.
        if (PlaylistHolder.sortMode == 1) {
            details.setText(mi.artist);
        } else {
            details.setText(mi.album);
        }
    }

    /**
     * Reloads the cover, the song and album names and the toolbar text only when item's id differs
     * from currentAlbumId. The cover is asked from the media store album-art URI built from that
     * id, and only if ImageLoader has been initialised. MusicImageLoadingListener receives the
     * load result. On an exception the old display stays and the error is printed.
     */
    public void updateSongInfo(AudioItem item) {
        try {
            if (currentAlbumId != item.getId()) {
                currentAlbumId = item.getId();
                String albumUri = "content://media/external/audio/media/"
                        + currentAlbumId + "/albumart";
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().displayImage(albumUri,
                            albumIcon, displayOptions, new MusicImageLoadingListener(this));
                }
                musicNameView.setText(item.getTitle());
                albumNameView.setText(item.getAlbum());

                if (showSongInfo) {
                    toolbar.setTitle(item.getTitle());
                    toolbar.setSubtitle(item.getAlbum());
                } else {
                    toolbar.setTitle(R.string.music_play_title);
                    toolbar.setSubtitle("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With switchMode true, moves MusicController.playMode one step around the cycle 0 to 2 to 1
     * to 0. With false, it only shows a toast naming the mode. Either way, the icon comes from the
     * mode read before any switch, and values outside 0 to 2 change nothing. After a switch,
     * onClick posts RepeatModeChangeEvent, whose handler calls this again with false, so the final
     * icon and toast match the new mode.
     */
    public void updateRepeatMode(boolean switchMode) {
        switch (MusicController.getInstance().playMode) {
            case 0:

                if (switchMode) {
                    MusicController.getInstance().setPlayMode(2);
                } else {
                    ToastUtils
                            .show(R.string.music_play_queue_string);
                }
                albumPlayButton
                        .setImageResource(R.drawable.music_play_queue);
                break;
            case 1:

                if (switchMode) {
                    MusicController.getInstance().setPlayMode(0);
                } else {
                    ToastUtils
                            .show(R.string.music_play_shuffle_string);
                }
                albumPlayButton
                        .setImageResource(R.drawable.music_play_shuffle);

                break;
            case 2:
                if (switchMode) {
                    MusicController.getInstance().setPlayMode(1);
                } else {
                    ToastUtils
                            .show(R.string.music_play_repeat_string);
                }
                albumPlayButton
                        .setImageResource(R.drawable.music_play_repeat);
                break;
        }
    }

    /**
     * A playing row gets the red accent on all three texts. An idle row gets the title color on
     * the title and the description color on the album and duration.
     */
    public void setTextColors(boolean isPlaying, TextView titleTextView,
                              TextView details, TextView durationView) {
        if (isPlaying) {
            final int activatedColor = getResources().getColor(
                    R.color.xplayer_red_color);
            titleTextView.setTextColor(activatedColor);
            details.setTextColor(activatedColor);
            durationView.setTextColor(activatedColor);
        } else {
            final int defaultColor = getResources().getColor(
                    R.color.title_text_color);
            final int defaultColor2 = getResources().getColor(
                    R.color.description_text_color);
            titleTextView.setTextColor(defaultColor);
            details.setTextColor(defaultColor2);
            durationView.setTextColor(defaultColor2);
        }

    }

    /**
     * Finds the seek bar, time labels and transport buttons and routes their events to this
     * activity. The progress methods use these fields, so this must run before any refresh.
     * getThumb only exists from API 16, so the thumb is tinted red only there.
     */
    public void bindViews() {
        endTimeView = (TextView) findViewById(R.id.end_time);
        startTimeView = (TextView) findViewById(R.id.start_time);

        progressBar = (SeekBar) findViewById(R.id.progress_play);
        if (Build.VERSION.SDK_INT >= 16) {
            progressBar
                    .getThumb()
                    .setColorFilter(
                            getResources().getColor(R.color.xplayer_red_color),
                            PorterDuff.Mode.SRC_ATOP);
        }
        progressBar.setOnSeekBarChangeListener(this);

        ImageView prevButton = (ImageView) findViewById(R.id.play_prev);
        prevButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(this);
        ImageView nextButton = (ImageView) findViewById(R.id.play_next);
        nextButton.setOnClickListener(this);

    }

    /**
     * Clears every playing flag on the shared list and reopens MainActivity when the player came
     * from the music service. It then drops ImageLoader's memory cache of covers and sets the
     * left-to-right exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        for (int i = 0; i < songList.size(); i++) {
            songList.get(i).setPlaying(false);
        }

        if (fromMusicService) {
            startActivity(new Intent(this, MainActivity.class));
        }

        ImageLoader.getInstance().clearMemoryCache();
        overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }

    /**
     * True when PlaylistHolder's current item has currentPath as its path, ignoring case. False
     * when nothing is current.
     */
    public boolean isCurrentPlaying() {
        return PlaylistHolder.currentItem != null &&
                PlaylistHolder.currentItem.path.equalsIgnoreCase(currentPath);
    }

    /**
     * Subscribes to five playback ids. unregisterEvents removes exactly the same five in
     * onDestroy.
     */
    public void registerEvents() {
        NotificationCenter.getInstance().addObserver(this,
                NotificationCenter.ITEM_CHANGED);
        NotificationCenter.getInstance().addObserver(this,
                NotificationCenter.TRACK_STARTED);
        NotificationCenter.getInstance().addObserver(this,
                NotificationCenter.STATE_CHANGED);
        NotificationCenter.getInstance().addObserver(this,
                NotificationCenter.PROGRESS_CHANGED);
        NotificationCenter.getInstance().addObserver(this,
                NotificationCenter.PLAYER_RESET);
    }

    public void unregisterEvents() {
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.ITEM_CHANGED);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.TRACK_STARTED);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.STATE_CHANGED);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.PROGRESS_CHANGED);
        NotificationCenter.getInstance().removeObserver(this,
                NotificationCenter.PLAYER_RESET);
    }

    /**
     * Clears every playing flag and returns each remembered row to its idle look, skipping missing
     * icon or progress views. onClick calls it before previous or next, so the old row is cleared
     * before the next notification highlights the new song.
     */
    public void resetItems() {
        for (int index = 0; index < songList.size(); index++) {
            songList.get(index).setPlaying(false);
        }

        for (int index = 0; index < visibleItems.size(); index++) {
            CommonViewHolder v1 = visibleItems.get(index);
            AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) v1
                    .findView(R.id.history_progress_lay);
            ImageView playIcon = (ImageView) v1
                    .findView(R.id.play_audio_icon);
            TextView titleTextView = (TextView) v1
                    .findView(R.id.audio_name);
            TextView details = (TextView) v1
                    .findView(R.id.audio_album);
            TextView durationView = (TextView) v1
                    .findView(R.id.audio_duration);
            if (null != playIcon) {
                playIcon.setVisibility(View.GONE);
                playIcon.setImageDrawable(null);
            }

            if (null != progressLayout) {
                progressLayout.setProgress(0f);
            }

            setTextColors(false, titleTextView, details, durationView);
        }
    }

    /**
     * Runs only when the fragment exists and its panel is hidden. A transaction with the
     * in_bottom_top animation resource brings it back, and onPanelShown updates its state.
     */
    public void showEqualizerView() {
        if (isEqualizerHidden() && equalizerFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.in_bottom_top, 0)
                    .show(equalizerFragment)
                    .commit();

            equalizerFragment.disable();
        }
    }

    /**
     * Runs only when the panel is open. A transaction with the out_top_bottom animation resource
     * removes it from view, and onPanelHidden updates its state. After 400 ms, HideViewRunnable is
     * posted through a new Handler, which leaves time for the exit animation first.
     */
    public void hideEqualizerView() {
        if (!isEqualizerHidden() && equalizerFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(0, R.anim.out_top_bottom)
                    .hide(equalizerFragment)
                    .commit();

            equalizerFragment.enable();
            new Handler().postDelayed(new HideViewRunnable(this),
                    400L);
        }
    }

    /**
     * Back closes an open equalizer first and leaves the screen only when the equalizer is already
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (!isEqualizerHidden()) {
            hideEqualizerView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Previous, play and next do nothing when the controller has no current item. Previous and
     * next reset the row highlights before moving, because the resulting song-change notification
     * highlights the new row.
     */
    @Override
    public void onClick(View btn) {
        switch (btn.getId()) {
            case R.id.album_play:
                updateRepeatMode(true);
                // Every subscriber, this activity included, handles the event by calling
                // updateRepeatMode(false) and shows the new mode.
                EventBus.getDefault().post(new RepeatModeChangeEvent());
                break;
            case R.id.play_prev:
                if (MusicController.getInstance().getCurrentItem() != null) {
                    resetItems();
                    MusicController.getInstance().playPrevious();
                }
                break;
            case R.id.play:
                if (MusicController.getInstance().getCurrentItem() != null) {
                    togglePlayPause();
                }
                break;
            case R.id.play_next:
                if (MusicController.getInstance().getCurrentItem() != null) {
                    resetItems();
                    MusicController.getInstance().playNext();
                }
                break;
            case R.id.album_order_by:
                showOrderPopup(orderButton);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: layout and view lookups, EventBus registration,
     * status-bar tint on API 19, the toolbar, image options, then the list with its layout
     * manager. songList is then taken from PlaylistHolder and sorted through changeSortMode before
     * the sort-menu entries are built. After that come notification registration, view binding and
     * reading currentPath from the intent. Playback itself starts in onResume or when
     * AudioLoader's data arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the first onResume know it follows creation, so it plays the requested song.
        firstCreate = true;
        setContentView(R.layout.activity_music_player);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        equalizerContainer = (FrameLayout) findViewById(R.id.equalizer_container);
        fastScroller = (RecyclerFastScroller) findViewById(R.id.music_player_fast_scroll);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.play_coordinator_layout);

        EventTracker.recordEvent(this, "openMusicPlayer");
        playingAnimation = (AnimationDrawable) getResources().getDrawable(
                R.drawable.playing_anim);
        operationAudioLayout = (LinearLayout) findViewById(R.id.operation_audio);
        EventBus.getDefault().register(this);
        // Only API 19 gets the translucent status bar with a tint view behind it.
        if (Build.VERSION.SDK_INT == 19) {
            ScreenOrientationHelper.setTranslucentStatus(true, MusicPlayerActivity.this);
            SystemBarTintManager tintManager = new SystemBarTintManager(
                    MusicPlayerActivity.this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.music_play_colorPrimaryDark);
        }
        coverRadius = ScreenUtils.dpToPx(this, 8f);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.music_play_title);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new MusicBackClickListener(this));
        emptyView = (TextView) findViewById(R.id.media_null);

        albumIcon = (ImageView) findViewById(R.id.album_icon);
        albumBg = (ImageView) findViewById(R.id.album_bg);
        albumBgBg = (ImageView) findViewById(R.id.album_bg_bg);
        albumPlayButton = (ImageView) findViewById(R.id.album_play);
        albumPlayButton.setOnClickListener(this);
        orderButton = (ImageView) findViewById(R.id.album_order_by);
        orderButton.setOnClickListener(this);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout
                .addOnOffsetChangedListener(new AppBarOffsetListener(this));
        albumNameView = (TextView) findViewById(R.id.album_name);
        musicNameView = (TextView) findViewById(R.id.music_name);
        loadLayout = (LinearLayout) findViewById(R.id.load_music_layout);
        // The default album art stands in while loading, for an empty URI and on failure. Covers
        // are cached in memory as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_default_album_art)
                .showImageForEmptyUri(R.drawable.bg_default_album_art)
                .showImageOnFail(R.drawable.bg_default_album_art)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        playListView = (RecyclerView) findViewById(R.id.play_audio_list);
        playListView
                .setLayoutManager(new ScrollToPositionLayoutManager(this, this));
        songList = PlaylistHolder.playlist;
        loadLayout.setVisibility(View.GONE);
        // Must come after playListView, fastScroller, appBarLayout and coordinatorLayout are
        // found, because it attaches the adapter and the scroller.
        changeSortMode(PlaylistHolder.sortMode);
        String[] names = getResources().getStringArray(R.array.music_order_list);
        for (int i = 0; i < names.length; i++) {
            AlbumItem flag = new AlbumItem();
            flag.setDisplayName(names[i]);
            // The entry whose index equals the stored sort mode starts checked in the popup.
            if (i == PlaylistHolder.sortMode) {
                flag.setSelected(true);
            } else {
                flag.setSelected(false);
            }
            orderItems.add(flag);
        }

        registerEvents();
        bindViews();

        Intent intent = getIntent();
        // Without an intent there is no song to open, so the screen closes at once.
        if (null == intent) {
            finish();
            return;
        }

        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(Intent.ACTION_VIEW)) {
                currentPath = intent.getDataString();
            }
        }
        if (TextUtils.isEmpty(currentPath)) {
            currentPath = intent.getStringExtra("path");
        } else if (currentPath.startsWith("file://")) {
            currentPath = currentPath.substring(7);
        }
        fromMusicService = intent.getBooleanExtra("fromMusicService", false);

        // Paired with unregister in onDestroy.
        AudioLoader.getInstance().register(this);
        // Passing false leaves the mode as it is; this only sets the button icon and toasts the
        // current mode.
        updateRepeatMode(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_equalizer, menu);
        return true;
    }

    /**
     * Observers and the EventBus registration are removed before the activity is torn down, so no
     * callbacks reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        unregisterEvents();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AudioLoader.getInstance().unregister(this);
    }

    /**
     * The container is made visible before the fragment is shown. The hide path leaves the
     * container alone here.
     */
    public void onEventMainThread(EqualizerShowEvent event) {
        if (event.isShow()) {
            equalizerContainer.setVisibility(View.VISIBLE);
            showEqualizerView();
        } else {
            hideEqualizerView();
        }
    }

    public void onEventMainThread(CloseMusicPlayerEvent event) {
        finish();
    }

    public void onEventMainThread(RepeatModeChangeEvent event) {
        updateRepeatMode(false);
    }

    /**
     * Rebuilds the playlist from AudioLoader's list for the current sort mode. Each AlbumItem
     * becomes an AudioItem, with id and albumId narrowed to int and the duration turned into a
     * string. The result replaces both PlaylistHolder.playlist and songList. Then the current or
     * requested song is picked and the list is positioned near it. Any Throwable is printed so a
     * bad row cannot crash the screen.
     */
    public void onEventMainThread(AudioManagerEvent event) {
        try {
            List<AlbumItem> data = null;

            switch (sortMode) {
                case 0:
                    data = AudioLoader.getInstance().getAudiosSortedByTitle();
                    break;
                case 1:
                    data = AudioLoader.getInstance().getAudiosSortedByArtist();
                    break;
                case 2:
                    data = AudioLoader.getInstance().getAudiosSortedByAlbum();
                    break;
                case 3:
                    data = AudioLoader.getInstance().getAudiosSortedByFolder();
                    break;
                default:
                    break;
            }
            loadLayout.setVisibility(View.GONE);
            // A null or empty result shows the empty message in place of the list.
            if (data != null && data.size() != 0) {

                emptyView.setVisibility(View.GONE);
                playListView.setVisibility(View.VISIBLE);
                ArrayList<AudioItem> music = new ArrayList<AudioItem>();
                for (AlbumItem mi : data) {

                    AudioItem i = new AudioItem((int) mi.length,
                            (int) mi.getAlbumId(),
                            mi.title,
                            mi.artist,
                            mi.album,
                            mi.getPath(),
                            mi.duration + "",
                            mi.displayName,
                            mi.size,
                            mi.sortKey);

                    music.add(i);
                }

                PlaylistHolder.playlist = music;
                songList = music;
                sortMode = -1; // the new list needs a new adapter, even in the same mode
                changeSortMode(PlaylistHolder.sortMode);

                // If the current song is the one asked for, a paused song is just redrawn and a
                // playing song is replayed from the new list. Otherwise the song at currentPath,
                // if present, is shown and started.
                if (isCurrentPlaying()) {
                    updateSongInfo(PlaylistHolder.currentItem);

                    for (AudioItem i : songList) {

                        if (i.path
                                .equalsIgnoreCase(PlaylistHolder.currentItem.path)) {
                            i.setPlaying(true);
                            MusicController.getInstance().position = songList.indexOf(i);
                            if (MusicController.getInstance().isStopped()) {
                                refreshCurrentSong(PlaylistHolder.currentItem);
                            } else {
                                MusicController.getInstance().play(i);
                            }
                            break;
                        }
                    }

                } else {
                    for (AudioItem i : songList) {

                        if (i.path
                                .equalsIgnoreCase(currentPath)) {
                            i.setPlaying(true);
                            updateSongInfo(i);
                            MusicController.getInstance().position = songList.indexOf(i);
                            MusicController.getInstance().play(i);
                            break;
                        }
                    }

                }
                // The current row's position is passed to the list call. If the list has more than
                // 8 rows and the current one is among the last five, size is passed instead, and
                // the app bar collapses in both cases. With 20 rows, a current row at 17 passes 20
                // and a row at 10 passes 10. A row at 3 passes nothing.
                if (null != playListAdapter) {
                    int position = playListAdapter.getPositionOfData(PlaylistHolder.currentItem);
                    int size = playListAdapter.getItemCount();
                    if (size > 8 && position > size - 5) {
                        playListView.smoothScrollToPosition(size);
                        appBarLayout.setExpanded(false);
                    } else if (position > 5) {
                        playListView.smoothScrollToPosition(position);
                        appBarLayout.setExpanded(false);
                    }
                }

            } else {
                emptyView.setVisibility(View.VISIBLE);
                playListView.setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Volume keys change the music stream with the system UI and sound, then pass the new level to
     * the equalizer fragment. If that fails, for example before the fragment exists, the error is
     * printed and the key goes to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                try {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    equalizerFragment
                            .setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                try {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    equalizerFragment
                            .setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onKeyDown(keyCode, event);
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_equalizer:
                // The show request goes through EventBus, so the menu and any other sender take
                // the same path into onEventMainThread.
                EventBus.getDefault().post(new EqualizerShowEvent(true));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fires for user drags and for code calling setProgress alike. The value is copied into the
     * current row's progress layout, unless that layout is dirty, and into the elapsed label
     * through FormatUtils.formatTime.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        try {
            CommonViewHolder holder = (CommonViewHolder) playListView
                    .findViewHolderForAdapterPosition(playListAdapter
                                    .getPositionOfDataIndex(MusicController.getInstance().position)
                    );
            if (null != holder) {
                AudioPlayingProgressLayout progressLayout = (AudioPlayingProgressLayout) holder
                        .findView(R.id.history_progress_lay);
                if (progressLayout != null && !progressLayout.isDirty()) {
                    progressLayout.setProgress(progress);
                }
            }
            startTimeView.setText(FormatUtils.formatTime(progress));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets updateDelay, clears playing flags, URL-decodes currentPath, and then shows either the
     * empty view or the synced song. URLDecoder turns %20 into a space and also turns '+' into a
     * space. The first resume after creation plays the song at currentPath; if it is already
     * current and paused, it is only redrawn. Later resumes follow PlaylistHolder.currentItem,
     * redrawing it when paused and replaying it otherwise.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Below API 17, progress messages wait 300 ms; newer versions post them with no delay.
        if (Build.VERSION.SDK_INT < 17) {
            updateDelay = 300;
        }

        Logger.error("MusicPlayerActivity", "onResume--size-" + PlaylistHolder.playlist.size()
                + "--songList=" + songList.size());

        for (int i = 0; i < songList.size(); i++) {
            songList.get(i).setPlaying(false);
        }

        try {
            if (currentPath != null) currentPath = URLDecoder.decode(currentPath, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Logger.debug("MusicPlayerActivity", "onResume mPath=" + currentPath + "--isFromCreate=" + firstCreate);


        // An empty shared playlist shows the empty message and skips all playback sync.
        if (songList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            playListView.setVisibility(View.GONE);
        } else {
            if (firstCreate) {
                if (isCurrentPlaying()) {
                    updateSongInfo(PlaylistHolder.currentItem);
                }

                for (AudioItem i : songList) {
                    if (i.path.equalsIgnoreCase(currentPath)) {
                        i.setPlaying(true);
                        MusicController.getInstance().position = songList.indexOf(i);

                        if (MusicController.getInstance().isStopped() && isCurrentPlaying()) {
                            refreshCurrentSong(PlaylistHolder.currentItem);
                        } else {
                            MusicController.getInstance().play(i);
                        }
                        break;
                    }
                }
                firstCreate = false;
            } else {
                if (PlaylistHolder.currentItem != null) {
                    updateSongInfo(PlaylistHolder.currentItem);
                    for (AudioItem i : songList) {
                        if (i.path
                                .equalsIgnoreCase(PlaylistHolder.currentItem.path)) {
                            i.setPlaying(true);
                            MusicController.getInstance().position = songList.indexOf(i);

                            if (MusicController.getInstance().isStopped()) {
                                refreshCurrentSong(PlaylistHolder.currentItem);
                                break;
                            }

                            MusicController.getInstance().play(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the finger lifts, so dragging does not send a stream of seeks.
     * onProgressChanged keeps the labels current during the drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MusicController.getInstance().seek(
                MusicController.getInstance().getCurrentItem(),
                seekBar.getProgress());
    }

    /**
     * Once the bottom control bar has a height, the list gets that much bottom padding so its last
     * rows can scroll clear of the bar. The fast scroller gets seven eighths of it, so a 160 px
     * bar gives 160 and 140. When the padding already matches, later focus changes do nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (operationAudioLayout.getHeight() != playListView.getPaddingBottom()) {
            playListView.setPadding(0, 0, 0, operationAudioLayout.getHeight());
            fastScroller.setPadding(0, 0, 0, operationAudioLayout.getHeight() * 7 / 8);
        }
    }
}
