/*
 * Shows transfer history as a checkable list with a received tab and a sent tab. lazyLoad starts
 * HistoryLoader, and the DatabaseHistoryLoadedEvent that comes back fills both lists, applies the
 * current tab and ends the loading state. Finished transfers reported by FileInformationEvent are
 * put at the front of the matching list and redrawn when that tab is showing. Once a tab is set,
 * items refers to that tab's backing list, so removals through items change it. The adapter is
 * built on the first refresh and fed new data after that.
 */
package cn.mellelio.ui.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.ApkInstallEvent;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.progress.FileInformationEvent;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.utils.DateFormatUtils;
import cn.bralaro.core.utils.ScreenUtils;
import cn.bralaro.core.utils.app.ApkInstaller;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.LastItemSpaceDecoration;
import cn.mellelio.adapter2.OnDataChangeListener;
import cn.mellelio.event.EditModeEvent;
import cn.mellelio.loaders.SdcardPhotoLoader;
import cn.mellelio.loaders.AvatarLoader;
import cn.mellelio.ui.adapter.FileOpenHelper;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.download.AvatarItem;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.workers.DatabaseHistoryLoadedEvent;
import cn.mellelio.ui.workers.HistoryLoader;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareHistoryFragment extends ShareBaseFragment implements OnDataChangeListener, OnItemClickCallback {


    /**
     * Inflated once in onCreate and returned from every onCreateView after it is detached from any
     * old parent.
     */
    private View historyView;
    CheckBox selectAllCheckBox;
    private TextView emptyView;
    public RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HeaderAdapter<AvatarItem> adapter;
    private List<AvatarItem> sentItems = new ArrayList<>();
    private List<AvatarItem> receivedItems = new ArrayList<>();
    /**
     * Holds either receivedItems or sentItems, not a copy. It stays null until switchTab or
     * addHistoryItem assigns it.
     */
    public List<AvatarItem> items;
    AvatarLoader thumbLoader;


    /**
     * False until onVisible runs. addHistoryItem redraws the list only when this is true.
     */
    private boolean isShown = false;
    private int animDuration=500;
    RecyclerFastScroller fastScroller;

    private LinearLayout waitLayout;
    LinearLayout orderLayout;
    LinearLayout receiveLayout;
    LinearLayout sentLayout;
    TextView receiveOrderText;
    TextView sentOrderText;


    int pendingTab = 0;
    /**
     * 0 means the received tab and 1 the sent tab. switchTab sets it to whatever value it
     * receives.
     */
    private int currentTab = 0;
    Handler handler = new Handler();
    Handler postHandler = new Handler();
    /**
     * Both animations are cached so that a call made while one is running can be skipped.
     */
    TranslateAnimation slideAnimation = null;
    AnimationSet fadeSlideSet = null;

    @Override
    public int getSelectedCount(){
        // Returns 0 before the adapter exists, that is, before the first refresh.
        return adapter == null ? 0 : adapter.getCheckedDataPositions().size();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShown = false;

        EventBus.getDefault().register(this);

        // The pager supplies only layout parameters. initViews must follow because it looks
        // everything up in this view.
        historyView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_share_history, (ViewGroup) getActivity().findViewById(R.id.sharePager), false);
        initViews();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) historyView.getParent();
        if (parent != null) {
            parent.removeView(historyView);
        }
        return historyView;
    }

    @Override
    public void startDeleteThread(){
        // The refresh runnable runs on a new thread, not on the main thread.
        new Thread(new ShareHistoryRefreshRunnable(this)).start();
   }


    private void addHistoryItem(ProgressInfo info) {
        Logger.info("ShareHistoryFragment", "add Item in HistoryFragement " + "status:" + info.getStatus() + " filename: "
                + info.fileName + " id is:" + info.id);

        // Direction 0 goes to the received list and 1 to the sent list. Any other direction is
        // logged but not stored. Inserting at index 0 keeps the newest entries first. For example,
        // a received file that arrives while the sent tab shows grows receivedItems but redraws
        // nothing until switchTab(0).
        if (info.direction == 0) {
            // A received APK of type "app" also opens the installer with its path.
            if (TextUtils.equals(info.mimeType, ProgressInfo.APK_MIME_TYPE)
                    && TextUtils.equals(info.type, "app")) {
                ApkInstaller.install(getActivity(), info.path);
            }
            receivedItems.add(0, AvatarItem.fromProgress(info));
            if (isShown && currentTab == 0) {
                items = receivedItems;
                refreshAdapter();
            }
        } else if (info.direction == 1) {
            sentItems.add(0, AvatarItem.fromProgress(info));
            if (isShown && currentTab == 1) {
                items = sentItems;
                refreshAdapter();
            }
        }
    }

    /**
     * Loading hides the list behind the wait layout. Finishing pauses the icon loader, shows the
     * list and posts the resume runnable 500 ms later.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            recyclerView.setVisibility(View.GONE);
            waitLayout.setVisibility(View.VISIBLE);
        } else {
            iconLoader.pause();
            waitLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            handler.postDelayed(new ShareHistoryResumeIconsRunnable(this), 500);
        }
    }


    // Turns a formatted date into "today", "yesterday" or a display date.
    static String getDateLabel(String date) {
        String label;
        if (TextUtils.isEmpty(date)) {
            label = "";
        } else {
            String today = DateFormatUtils.formatDate(System.currentTimeMillis(), DateFormatUtils.DATE_PATTERN);
            // Yesterday is now minus 86,400,000 ms (24 hours), formatted with the same pattern. A
            // date matches only if it was formatted with DATE_PATTERN; anything else goes to
            // convertDateString.
            String yesterday = DateFormatUtils.formatDate(System.currentTimeMillis() - 86400000L, DateFormatUtils.DATE_PATTERN);
            label = date.equals(today) ? AppContext.getContext().getString(R.string.today)
                    : date.equals(yesterday) ? AppContext.getContext().getString(R.string.yesterday)
                    : DateFormatUtils.convertDateString(date);
        }
        return label;
    }


    private void deleteFiles(List<? extends BaseItem> files) {
        // Every element must be an AvatarItem, or toArray throws ArrayStoreException. Only the
        // current tab's list is trimmed, so removal through items changes the backing list of that
        // tab.
        adapter.removeData(files.toArray(new AvatarItem[0]));
        items.removeAll(files);
        updateEmptyState();
    }


    private void initViews() {

        fastScroller = (RecyclerFastScroller) historyView.findViewById(R.id.share_history_fast_scroll);
        fastScroller.setOnHandleTouchListener(new ShareHistoryTouchListener(this));
        recyclerView = (RecyclerView) historyView.findViewById(R.id.history_listview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        waitLayout = (LinearLayout) historyView.findViewById(R.id.wait_layout);
        orderLayout = (LinearLayout) historyView.findViewById(R.id.history_order_layout);
        receiveLayout = (LinearLayout) historyView.findViewById(R.id.history_receive_layout);
        sentLayout = (LinearLayout) historyView.findViewById(R.id.history_sent_layout);
        // The received tab starts selected, which matches the initial currentTab of 0.
        receiveLayout.setSelected(true);
        sentLayout.setSelected(false);
        receiveOrderText = (TextView) historyView.findViewById(R.id.order_by_receive);
        sentOrderText = (TextView) historyView.findViewById(R.id.order_by_sent);

        receiveLayout.setOnClickListener(new ShareHistoryTabZeroListener(this));
        sentLayout.setOnClickListener(new ShareHistoryTabOneListener(this));

        emptyView = (TextView) historyView.findViewById(R.id.history_null);
        thumbLoader = new AvatarLoader(getActivity());
        // Thumbnails are loaded at 16 dp square, converted to pixels.
        int thumbSize = ScreenUtils.dpToPx(getActivity(), 16.0f);
        thumbLoader.setSize(thumbSize, thumbSize);
        selectAllCheckBox = (CheckBox) historyView.findViewById(R.id.history_checkbox);

        // The wait layout shows until the database load event arrives.
        setLoading(true);

        // Syncs the thumbnail loader with the base class's visibility flag: onVisible resumes it
        // and onHidden pauses it.
        if (isVisible) {
            onVisible();
        } else {
            onHidden();
        }
    }

    final void animateListIn() {
        // Slides the order bar down from one of its own heights above into place. It bounces over
        // 500 ms.
        if(slideAnimation==null) slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        // The one cached animation is started again only if it never started or has ended, so
        // repeated calls during it do nothing.
        if(!slideAnimation.hasStarted()||slideAnimation.hasEnded()) {
            slideAnimation.setInterpolator(new BounceInterpolator());
            slideAnimation.setDuration(animDuration);
            slideAnimation.setAnimationListener(new ShareHistoryShowAnimationListener(this));
            orderLayout.startAnimation(slideAnimation);
        }
    }

    final void animateOut() {
        if(fadeSlideSet==null)
        {
            fadeSlideSet = new AnimationSet(true);
        }
        // Builds a fresh set each time, which slides the bar up by its own height while fading it
        // out over 500 ms. The tabs are made unclickable before it starts.
        if(!fadeSlideSet.hasStarted()||fadeSlideSet.hasEnded()) {
            fadeSlideSet = new AnimationSet(true);
            Animation slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
            slideAnimation.setDuration(animDuration);
            fadeSlideSet.addAnimation(slideAnimation);

            Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(animDuration);
            fadeSlideSet.addAnimation(fadeAnimation);

            receiveLayout.setClickable(false);
            sentLayout.setClickable(false);

            fadeSlideSet.setAnimationListener(new ShareHistoryHideAnimationListener(this));

            orderLayout.startAnimation(fadeSlideSet);
        }

    }


    private void refreshAdapter() {
        // The first call needs items set, because new ArrayList<>(null) throws. It wires the
        // listeners, decoration and fast scroller once, and later calls only pass items to
        // setData.
        if (adapter == null) {
            adapter = new ShareHistoryAdapter(this, getActivity(),
                    R.layout.history_list_item, new ArrayList<>(items), new ShareHistoryHeaderProvider(this));
            ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.addOnScrollListener(new ShareHistoryScrollListener(this));

            adapter.setItemCheckBoxId(R.id.history_checkbox);
            adapter.setHeaderCheckBoxId(R.id.header_check);

            adapter.setOnItemClickListener(this);
            adapter.setOnDataChangeListener(this);


            recyclerView.addItemDecoration(new LastItemSpaceDecoration());

            recyclerView.setAdapter(adapter);
            fastScroller.attachRecyclerView(recyclerView);
        } else {
            adapter.setData(items);
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        // Needs the adapter to exist, which holds after refreshAdapter. Every call ends by making
        // sure the order bar is shown.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        showOrderLayout();
    }

    void showOrderLayout(){
        // Acts only while the bar is GONE, so the slide-in plays when the bar first appears and
        // later calls change nothing.
        if(orderLayout.getVisibility()==View.GONE)
        {
            orderLayout.setBackgroundResource(R.drawable.x_bg_rect);
            orderLayout.setVisibility(View.VISIBLE);
            animateListIn();
        }
    }


    @Override
    public void onRangeChanged() {
        updateSelectedCount();
    }

    @Override
    public void lazyLoad() {
        // The loaded history comes back as a DatabaseHistoryLoadedEvent handled below.
        HistoryLoader.start();
    }

    public void switchTab(int type) {
        // A value other than 0 or 1 leaves items on the previous list but still stores the value
        // in currentTab. For example, switchTab(2) stops addHistoryItem from redrawing either tab.
        switch (type) {
            case 0:
                receiveLayout.setSelected(true);
                sentLayout.setSelected(false);
                items = receivedItems;
                break;
            case 1:
                receiveLayout.setSelected(false);
                sentLayout.setSelected(true);
                items = sentItems;
                break;
            default:
                break;
        }

        currentTab = type;
        refreshAdapter();
    }


    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {
        Logger.info("ShareHistoryFragment", "on item click " + position);
        if (item instanceof AvatarItem) {
            AvatarItem fileItem = (AvatarItem) item;
            // Because && binds tighter than ||, this reads as "not one of the four names, or kind
            // is 1". For example, an item named "sms" opens when kind is 1 and is ignored
            // otherwise.
            if (!"name_card".equals(fileItem.name) && !"sms".equals(fileItem.name)
                    && !"phonecall".equals(fileItem.name) && !"vcard".equals(fileItem.name)||fileItem.kind==1) {
                FileOpenHelper.openFile(getActivity(), fileItem.getPath(), fileItem.name, fileItem.size, fileItem.tag, fileItem.sourceType);
            }
        }
    }

    @Override
    protected HeaderAdapter<? extends BaseItem> getAdapter() {
        return adapter;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_history;
    }


    @Override
    public void onItemChanged() {
        updateSelectedCount();
    }

    @Override
    public void onSelectionCleared(List<? extends BaseItem> checkedItems) {
        super.onSelectionCleared(checkedItems);
        // The base handling runs first, then the cleared items leave the adapter and the current
        // list.
        deleteFiles(checkedItems);
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        // Long clicks are consumed without any action.
        return true;
    }

    @Override
    public void clearSelection() {
        if (adapter != null) {
            adapter.clearChecked();
            updateSelectedCount();
        }
    }

    @Override
    protected void updateSelectedCount() {
        EventBus.getDefault().post(new SelectedCountEvent(getSelectedCount(), 3));
    }

    public void markSelectedRead() {
        // Joins each checked item's fileSize as an _id. For example, values 4 and 9 give "_id in
        // (4,9)", and column d1_l8 is set to 1 for those rows. With nothing checked the string
        // stays empty and neither the database nor the list is touched.
        final List<AvatarItem> files = adapter.getCheckedData();
        String ids = "";
        for (AvatarItem item : files) {
            ids += item.fileSize + ",";
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
            ContentValues values = new ContentValues();
            values.put("d1_l8", Integer.valueOf(1));
            FavoriteDatabase.getInstance().update(values, "_id in (" + ids + ")");

            postHandler.post(new ShareHistoryUpdateRunnable(this, files));
        }
    }

    @Override
    protected void initIconLoader() {
        super.initIconLoader();
        // Replaces the loader made by the base initialization with an SdcardPhotoLoader.
        iconLoader = new SdcardPhotoLoader(getActivity());
    }

    @Override
    public void onDestroy() {
        // Cancels pending thumbnail loads before the base teardown.
        thumbLoader.cancel();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ApkInstallEvent event) {
        Logger.error("ShareHistoryFragment", "ApkInstallEvent event=" + event.getPackageName());
        if (adapter == null) return;
        List<AvatarItem> list = adapter.getData();
        Logger.error("ShareHistoryFragment", "ApkInstallEvent list=" + list.size());
        // Stops at the first item whose tag equals the installed package. getPositionOfDataIndex
        // turns the data index into an adapter position before the row is rebound with the "apk"
        // payload.
        for (int i = 0; i < list.size(); i++) {
            AvatarItem item = list.get(i);
            if (TextUtils.equals(event.getPackageName(), item.tag)) {
                Logger.error("ShareHistoryFragment", "ApkInstallEvent getPositionForIndex=" + adapter.getPositionOfDataIndex(i));
                adapter.notifyItemChanged(adapter.getPositionOfDataIndex(i), "apk");
                break;
            }
        }

    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FileInformationEvent event) {
        if (event.isStatChanged()) {
            ProgressInfo info = event.getInformation();
            // Only a changed status equal to 2 adds a row, so other status changes leave the lists
            // alone.
            if (event.getStatus() == 2) {
                addHistoryItem(info);
            }
        }
    }

    boolean editMode=false;
    public void onEventMainThread(EditModeEvent event) {
        // The adapter rebinds every row so the rows pick up the new mode.
        this.editMode = event.isEdit();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(DatabaseHistoryLoadedEvent event) {
        // Loaded rows are appended, so entries added live before the load stay in front of them.
        sentItems.addAll(event.getSend_messages());
       receivedItems.addAll(event.getRece_messages());

        switch (currentTab) {
            case 0:
                items = receivedItems;
                break;
            case 1:
                items = sentItems;
                break;
        }
        switchTab(currentTab);
        // Loading ends only after the tab is applied, so the list is shown already filled.
        setLoading(false);
    }

    @Override
    public void onHidden() {
        // Only the thumbnail loader pauses; isShown stays as it is.
        if (thumbLoader != null) thumbLoader.pause();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (thumbLoader != null) thumbLoader.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (thumbLoader != null) thumbLoader.resume();
    }


    @Override
    public void onVisible() {
        super.onVisible();
        // Live redraws in addHistoryItem start from here.
        isShown = true;
        if (thumbLoader != null) thumbLoader.resume();
    }


}
