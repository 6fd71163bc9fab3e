/*
 * Lists the device's audio on the share screen, ordered by title, artist, album or folder. A tab
 * row above the list shows the number of tracks, artists, albums and folders. onCreate restores
 * the saved order through selectTab, which recolors the tabs and calls setSortMode; that saves the
 * mode and calls refreshList. refreshList fills the adapter from loadItems, which picks the
 * AudioLoader list that matches sortMode. updateEmptyState then either shows the empty text or
 * shows the list with recounted tabs, sliding the order bar in. The adapter, the recycler view,
 * the layout manager, the empty view, the root view and the selector are inherited from
 * BaseAudioFragment; this class fills them and supplies the callbacks.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.adapter2.LastItemSpaceDecoration;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAudioFragment extends BaseAudioFragment {

    RecyclerFastScroller fastScroller;
    LinearLayout orderLayout;
    LinearLayout musicLayout;
    LinearLayout artistLayout;
    LinearLayout albumLayout;
    LinearLayout dirLayout;

    View naArView;
    View arAlView;
    View alDirView;

    TextView musicText;
    TextView artistText;
    TextView albumText;
    TextView dirText;

    /**
     * Duration in milliseconds for both the slide-in and the slide-out of the order bar.
     */
    private final int animDuration = 500;
    int pendingSort = 0;
    /**
     * Starts at -1 so the first setSortMode call with any mode from 0 to 3 differs from it, and so
     * always saves the mode and refreshes.
     */
    protected int sortMode = -1;// 0:by title, 1:by artist, 2:by album, 3:by folder

    /**
     * Both animations are created on first use and kept in these fields, so later calls can tell
     * whether one is still running.
     */
    TranslateAnimation showAnimation=null;
    AnimationSet hideAnimation=null;

    /**
     * Acts only on a change. For example, choosing artist twice saves 1 and refreshes the first
     * time, and does nothing the second time. The saved value is read back in onCreate.
     */
    private void setSortMode(int mode) {
        if (sortMode != mode){
            sortMode = mode;
            AppPreferences.putIntPref("audioSortMode", sortMode);
            refreshList();
        }
    }

    /**
     * Counts the tracks in the adapter, plus the distinct artists, albums and folders among them,
     * by checking each value against a list of values already seen. A null artist or album counts
     * as one distinct value. If the adapter is null, every count stays 0.
     */
    private void updateCounts() {
        int musicCount = 0;
        int artistCount = 0;
        int albumCount = 0;
        int dirCount = 0;


        if (adapter != null) {
            List<AlbumItem> audios = adapter.getData();
            musicCount = audios.size();

            List<String> artists = new ArrayList<String>();
            List<String> albums = new ArrayList<String>();
            List<String> dirs = new ArrayList<String>();

            for (AlbumItem i : audios) {

                if (!artists.contains(i.artist)) {
                    artists.add(i.artist);
                    artistCount++;
                }

                if (!albums.contains(i.album)) {
                    albums.add(i.album);
                    albumCount++;
                }

                // A track's folder is its path up to the last slash, so "/sdcard/Music/a.mp3"
                // gives "/sdcard/Music".
                String dir = i.getPath().substring(0,
                        i.getPath().lastIndexOf("/"));
                if (!dirs.contains(dir)) {
                    dirs.add(dir);
                    dirCount++;
                }
            }
        }
        // Concatenating with "" makes a String. setText with a bare int would be read as a string
        // resource id.
        musicText.setText("" + musicCount);
        artistText.setText("" + artistCount);
        albumText.setText("" + albumCount);
        dirText.setText("" + dirCount);
    }


    @Override
    public void onRangeChanged() {
        updateSelectedCount();
    }

    /**
     * Highlights the tab for mode and recolors the three divider views, then applies the mode. For
     * example, mode 2 gives arAlView and alDirView colorPrimary and naArView the description
     * color. Any mode other than 0 to 3 leaves the tabs as they were but is still passed to
     * setSortMode, and loadItems then falls back to title order.
     */
    public void selectTab(int mode) {
        switch (mode) {
            case 0:
                naArView.setBackgroundResource(R.color.colorPrimary);
                arAlView.setBackgroundResource(R.color.description_text_color);
                alDirView.setBackgroundResource(R.color.description_text_color);

                musicLayout.setSelected(true);
                artistLayout.setSelected(false);
                albumLayout.setSelected(false);
                dirLayout.setSelected(false);
                break;
            case 1:
                naArView.setBackgroundResource(R.color.colorPrimary);
                arAlView.setBackgroundResource(R.color.colorPrimary);
                alDirView.setBackgroundResource(R.color.description_text_color);

                musicLayout.setSelected(false);
                artistLayout.setSelected(true);
                albumLayout.setSelected(false);
                dirLayout.setSelected(false);
                break;
            case 2:
                naArView.setBackgroundResource(R.color.description_text_color);
                arAlView.setBackgroundResource(R.color.colorPrimary);
                alDirView.setBackgroundResource(R.color.colorPrimary);

                musicLayout.setSelected(false);
                artistLayout.setSelected(false);
                albumLayout.setSelected(true);
                dirLayout.setSelected(false);

                break;
            case 3:
                naArView.setBackgroundResource(R.color.description_text_color);
                arAlView.setBackgroundResource(R.color.description_text_color);
                alDirView.setBackgroundResource(R.color.colorPrimary);

                musicLayout.setSelected(false);
                artistLayout.setSelected(false);
                albumLayout.setSelected(false);
                dirLayout.setSelected(true);

                break;
            default:
                break;

        }
        setSortMode(mode);
    }

    @Override
    protected void initView() {
            // sharePager supplies the layout params only; false keeps the view unattached until it
            // is returned to a container.
            rootView = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_share_audio,
                    (ViewGroup) getActivity().findViewById(R.id.sharePager), false);
    }


    @Override
    public void onItemChanged() {
        updateSelectedCount();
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
        // Same walk as in ShareAppFragment: visible positions from first to last inclusive,
        // keeping the play_audio_icon view of each checked row that has a CommonViewHolder.
        List<ImageView> icons = new ArrayList<ImageView>();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        for(int i = firstPosition; i < lastPosition+1; i++){
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if(holder != null && holder instanceof CommonViewHolder) {
                CommonViewHolder vh = (CommonViewHolder) holder;
                if (adapter.isChecked(i)) {
                    ImageView icon = (ImageView) vh
                            .findView(R.id.play_audio_icon);
                    if (icon != null) {
                        icons.add(icon);
                    }
                }
            }
        }
        return icons;
    }

    @Override
    protected void setupAdapter() {
        // Runs its body once, creating the adapter with an empty list. It needs recyclerView and
        // fastScroller, so initViews must come first.
        if (adapter == null) {
            adapter = new AudioListAdapter(this, getActivity(), R.layout.audio_list_item, new ArrayList<AlbumItem>(), getHeaderCallback());
            recyclerView.addOnScrollListener(new AudioScrollListener(this));
            ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // These ids tell the adapter which views toggle the row check and the header check.
            adapter.setItemCheckBoxId(R.id.audio_list_layout);
            adapter.setHeaderCheckBoxId(R.id.header_check);
            adapter.setOnDataChangeListener(this);
            adapter.setOnItemClickListener(this);
            // Removing the item animator makes data and check updates redraw without animation.
            recyclerView.setItemAnimator(null);
            recyclerView.addItemDecoration(new LastItemSpaceDecoration());
            recyclerView.setAdapter(adapter);
            fastScroller.attachRecyclerView(recyclerView);
        }
    }

    @Override
    protected List<AlbumItem> loadItems() {
        List<AlbumItem> albumItems = null;
        switch (sortMode) {
            case 0:
                albumItems = AudioLoader.getInstance().getAudiosSortedByTitle();
                break;
            case 1:
                albumItems = AudioLoader.getInstance().getAudiosSortedByArtist();
                break;
            case 2:
                albumItems = AudioLoader.getInstance().getAudiosSortedByAlbum();
                break;
            case 3:
                albumItems = AudioLoader.getInstance().getAudiosSortedByFolder();
                break;
            default:
                albumItems = AudioLoader.getInstance().getAudiosSortedByTitle();
                break;
        }
        return albumItems;
    }

    @Override
    protected void refreshList() {
        // When no adapter exists yet, it is only created, still empty. Items are loaded on a later
        // call, once the adapter exists.
        if (adapter == null) {
            setupAdapter();
        } else {
            List<AlbumItem> albumItems = loadItems();
            adapter.setData(albumItems);
        }
        updateEmptyState();
    }

    @Override
    protected void updateEmptyState() {
        // The empty text is set on every call before visibility is decided.
        emptyView.setText(R.string.audio_null);
        // With no adapter or no rows, the list and the order bar are both hidden and only the
        // empty text shows.
        if (adapter == null || adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            updateCounts();
            emptyView.setVisibility(View.GONE);
            // The bar slides in only on the change from GONE to shown, so refreshing a list that
            // is already shown does not replay the animation.
            if (orderLayout.getVisibility() == View.GONE) {
                orderLayout.setBackgroundResource(R.drawable.x_bg_rect);

                orderLayout.setVisibility(View.VISIBLE);
                showOrderLayout();
            }
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        // Unlike ShareAppFragment, this does not create the adapter, so it returns null until
        // setupAdapter has run.
        return adapter;
    }
    @Override
    protected void updateSelectedCount() {
        // The second argument is 1 here and 0 in ShareAppFragment.
        EventBus.getDefault().post(new SelectedCountEvent(getSelectedCount(), 1));
    }

    @Override
    protected void initViews() {
        // super.initViews runs first. Every lookup below reads from rootView.
        super.initViews();

        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.share_audio_fast_scroll);
        fastScroller.setOnHandleTouchListener(new ShareAudioTouchListener(this));
        orderLayout = (LinearLayout) rootView.findViewById(R.id.order_layout);

        musicLayout = (LinearLayout) rootView.findViewById(R.id.music_layout);
        artistLayout=(LinearLayout)rootView.findViewById(R.id.artist_layout);
        albumLayout=(LinearLayout)rootView.findViewById(R.id.album_layout);
        dirLayout=(LinearLayout)rootView.findViewById(R.id.dir_layout);

        naArView=rootView.findViewById(R.id.na_ar);
        arAlView=rootView.findViewById(R.id.ar_al);
        alDirView=rootView.findViewById(R.id.al_dir);

        musicText=(TextView)rootView.findViewById(R.id.order_by_music);
        musicLayout.setOnClickListener(new ShareAudioAllClickListener(this));

        artistText=(TextView)rootView.findViewById(R.id.order_by_artist);
        artistLayout.setOnClickListener(new ShareAudioTypeOneClickListener(this));

        albumText=(TextView)rootView.findViewById(R.id.order_by_album);
        albumLayout.setOnClickListener(new ShareAudioTypeTwoClickListener(this));

        dirText=(TextView)rootView.findViewById(R.id.order_by_dir);
        dirLayout.setOnClickListener(new ShareAudioTypeThreeClickListener(this));

    }

    /**
     * Slides the bar down from one of its own heights above into place, with a bounce, over
     * animDuration. A new start happens only when the animation has never started or has ended, so
     * a second call while it plays does not restart it.
     */
    protected  void showOrderLayout() {
        orderLayout.setVisibility(View.VISIBLE);
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }

        if(!showAnimation.hasStarted()||showAnimation.hasEnded()){
            showAnimation.setInterpolator(new BounceInterpolator());
            showAnimation.setDuration(animDuration);
            showAnimation.setAnimationListener(new SlideInListener(this));
            orderLayout.startAnimation(showAnimation);
        }
    }

    /**
     * Each run builds a new set that moves the bar up by its own height while fading it from 1 to
     * 0 over animDuration. The null check leaves an unstarted set, so the first call passes the
     * test below.
     */
    protected void hideOrderLayout() {
        if (hideAnimation == null) {
            hideAnimation = new AnimationSet(true);
        }

        if(!hideAnimation.hasStarted()||hideAnimation.hasEnded()) {
            hideAnimation = new AnimationSet(true);
            Animation tA = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
            );

            tA.setDuration(animDuration);
            hideAnimation.addAnimation(tA);

            Animation aA = new AlphaAnimation(1.0f, 0.0f);

            aA.setDuration(animDuration);
            hideAnimation.addAnimation(aA);

            // The tabs stop taking clicks while the bar slides out.
            musicLayout.setClickable(false);
            artistLayout.setClickable(false);
            albumLayout.setClickable(false);
            dirLayout.setClickable(false);

            hideAnimation.setAnimationListener(new SlideOutListener(this));
            orderLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * Creates the header callback on first call and stores it in the inherited selector field, so
     * the same instance is returned afterwards.
     */
    public HeaderCallback<AlbumItem> getHeaderCallback() {
        if (selector == null) {
            selector = new AudioHeaderAdapter(this);
        }
        return selector;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference gives mode 0, title order. selectTab touches the tab views and
        // refreshes the list, so it needs super.onCreate to have set up the views.
        selectTab(AppPreferences.getIntPref("audioSortMode", 0));
    }
}
