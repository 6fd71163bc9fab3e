/*
 * Runs the share screen. It shows a pager of audio, video, app and history pages, with send,
 * receive and delete floating buttons and a prompt that counts unfinished transfers. The view is
 * inflated once in onCreate, the fragment registers on the EventBus there, and onCreateView hands
 * back that same view each time. Bus events drive the screen: selection counts relabel the send or
 * delete button, connection changes show or hide the buttons, and progress events update the
 * transfer counter. Selected items reach onItemsLoaded, which starts a background thread whose
 * task depends on the server mode.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bralaro.core.ApkInstallEvent;
import cn.bralaro.core.AppContext;
import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManagerEvent;
import cn.bralaro.core.utils.IdUtils;
import cn.bralaro.core.utils.ScreenUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.BaseFragment;
import cn.mellelio.adapter.PagerFragmentAdapter;
import cn.mellelio.event.FlyAnimStartEvent;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.adapter.CancelSelectedEvent;
import cn.mellelio.ui.adapter.SelectedCountEvent;
import cn.mellelio.ui.adapter.SendFileEvent;
import cn.mellelio.ui.download.BaseItem;
import cn.mellelio.ui.workers.TaskListManager;
import cn.mellelio.ui.workers.TobeSendListManagerEvent;
import cn.mellelio.views.HistoryPromptProgress;
import cn.mellelio.views.RootView;
import cn.mellelio.views.connectdialog.ConnectStateEvent;
import cn.mellelio.views.connectdialog.FloatWithTextButton;
import cn.mellelio.views.connectdialog.ShareEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends BaseFragment implements ItemsLoadListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    PagerFragmentAdapter pagerAdapter;
    ShareVideoFragment videoFragment;
    ShareAudioFragment audioFragment;
    ShareAppFragment appFragment;

    private View contentView;
    HistoryPromptProgress historyPrompt;
    RootView rootView;
    FloatWithTextButton sendButton;
    FloatWithTextButton receiveButton;
    FloatWithTextButton deleteButton;
    TextView editModeText;

    /**
     * Bound to the looper of the thread that constructs the fragment. It runs the delayed UI
     * runnables: clearing progress after 2500 ms, refreshing toolbar visibility after 1000 ms and
     * loading devices after 500 ms.
     */
    Handler handler = new Handler();
    /**
     * Starts true, so selection counts show before the first ConnectStateEvent arrives. After that
     * it is true only for TYPE_NORMAL.
     */
    boolean connected = true;
    int currentPage=0;
    int scrollState=0;
    int scrollCount=0;
    /**
     * When true, selection counts relabel the delete button instead of the send button, and a
     * connected event resets only the delete button's count.
     */
    boolean deleteMode = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment container supplies only layout parameters, because attachToRoot is false.
        // The view stays detached until onCreateView returns it, and keeping it in a field lets
        // its state outlive view recreation.
        contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_share,
                (ViewGroup) getActivity().findViewById(R.id.fragment_container),
                false);
        // Registered in onCreate rather than with the view, so events keep arriving while the view
        // is detached. It is unregistered in onDestroy or on ExitAppEvent.
        EventBus.getDefault().register(this);

        rootView = (RootView) contentView.findViewById(R.id.share_root_view);
        viewPager = (ViewPager) contentView.findViewById(R.id.sharePager);

        editModeText = (TextView)contentView.findViewById(R.id.share_edit_mode);
        editModeText.setOnClickListener(new ShareEditModeClickListener(this));

        sendButton = (FloatWithTextButton) contentView.findViewById(R.id.create_btn);
        receiveButton = (FloatWithTextButton) contentView.findViewById(R.id.join_btn);
        deleteButton = (FloatWithTextButton) contentView.findViewById(R.id.delete_btn);

        sendButton.setResources(R.drawable.ic_send, getResources().getColor(R.color.xplayer_red_color),
                R.string.dialog_btn_send, 12.0f, getResources().getColor(R.color.white), R.drawable.x_bg_red_rect);
        // Each floating button is sized 56 dp square, converted to pixels for the current screen
        // density.
        sendButton.setButtonXY(ScreenUtils.dpToPx(getActivity(), 56.0f),
                ScreenUtils.dpToPx(getActivity(), 56.0f));
        receiveButton.setResources(R.drawable.ic_receive, getResources().getColor(R.color.scan_red_color),
                R.string.dialog_btn_receive, 12.0f, getResources().getColor(R.color.white), R.drawable.x_bg_yellow_rect);
        receiveButton.setButtonXY(ScreenUtils.dpToPx(getActivity(), 56.0f),
                ScreenUtils.dpToPx(getActivity(), 56.0f));

        deleteButton.setResources(R.drawable.xp_ic_delete, getResources().getColor(R.color.remove_mode_color),
                R.string.dialog_btn_remove, 12.0f, getResources().getColor(R.color.white), R.drawable.x_bg_remove_rect);
        deleteButton.setButtonXY(ScreenUtils.dpToPx(getActivity(), 56.0f),
                ScreenUtils.dpToPx(getActivity(), 56.0f));


        // Each listener receives the fragment so it can call its package-private methods such as
        // postCreateApEvent and deleteSelectedFiles.
        sendButton.getButton().setOnClickListener(new ShareCreateApClickListener(this));
        receiveButton.getButton().setOnClickListener(new ShareJoinApClickListener(this));
        deleteButton.getButton().setOnClickListener(new ShareOptionsClickListener(this));

        setupTabs();

        historyPrompt = (HistoryPromptProgress) contentView.findViewById(R.id.history_tab);
        // The prompt starts disabled; updateHistoryCount enables and shows it only once a positive
        // unfinished count arrives.
        historyPrompt.setEnabled(false);
        historyPrompt.setOnClickListener(new ShareProgressClickListener(this));

        rootView = (RootView) contentView.findViewById(R.id.share_root_view);
        // Links the root view to the history prompt, which is looked up just above, so the prompt
        // must be assigned before this call.
        rootView.setTargetView(historyPrompt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is reused, so it may still sit in an old parent. Adding a view that has a
        // parent throws IllegalStateException, so contentView alone is removed from that parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private Runnable createSendTask(List<? extends BaseItem> files) {
        Runnable runnable = null;
        // Mode 0 selects the transfer runnable and every other mode selects the message runnable.
        // Either one runs on its own thread started by onItemsLoaded.
        if (ServerManager.getInstance().getMode() == 0) {
            runnable = createApSendTask(files);
        } else {
            runnable = createNormalSendTask(files);
        }
        return runnable;

    }

    /**
     * Keeps only items with a non-empty path that exists on disk and for which fillTransferInfo
     * returns non-null, and gives each kept entry a fresh task id. For example, three items where
     * one has an empty path and one is missing on disk yield a one-entry list. An empty input
     * yields an empty list.
     */
    List<ProgressInfo> createProgressList(List<? extends BaseItem> files,
                                                  ConnectRequestInfo requestInfo, String token) {
        List<ProgressInfo> sendProgressList = new ArrayList<ProgressInfo>();
        for (int i = 0; i < files.size(); i++) {
            BaseItem file = files.get(i);
            if (!TextUtils.isEmpty(file.getPath())
                    && new File(file.getPath()).exists()) {
                ProgressInfo info = file.fillTransferInfo(requestInfo,
                        new ProgressInfo(), token);
                if (info != null) {
                    info.taskId = IdUtils.generateId();
                    sendProgressList.add(info);
                }
            }
        }

        return sendProgressList;
    }


    /**
     * A positive count shows and enables the prompt, hides the edit-mode text and resets the
     * number only when it differs. A count of zero or less sets 0 only if the prompt is visible,
     * then posts the clear runnable 2500 ms later. An already hidden prompt is left alone.
     */
    private void updateHistoryCount(int unfinished) {
        if (historyPrompt != null) {
            if (unfinished > 0) {
                historyPrompt.setEnabled(true);
                historyPrompt.setVisibility(View.VISIBLE);
                editModeText.setVisibility(View.GONE);
                if (historyPrompt.getCenterCount() != unfinished)
                    historyPrompt.setText(unfinished);
            } else {
                if (historyPrompt.getVisibility() == View.VISIBLE) {
                    historyPrompt.setText(0);

                    handler.postDelayed(new ShareClearProgressRunnable(this), 2500);
                }
            }
        }
    }

    private Runnable createNormalSendTask(List<? extends BaseItem> files) {
        return new ShareSendMessagesRunnable(this, files);
    }


    private Runnable createApSendTask(List<? extends BaseItem> files) {
        return new ShareStartTransferRunnable(this, files);
    }

    private void setupTabs() {
        // One object serves as both pager adapter and page-change listener, so it is registered
        // twice below.
        pagerAdapter = new ShareModePageChangeListener(this, getActivity().getSupportFragmentManager());

        audioFragment = new ShareAudioFragment();
        audioFragment.setTransitionHelper(this);
        videoFragment = new ShareVideoFragment();
        videoFragment.setTransitionHelper(this);
        appFragment = new ShareAppFragment();
        appFragment.setTransitionHelper(this);
        pagerAdapter.addFragment(audioFragment);
        pagerAdapter.addFragment(videoFragment);
        pagerAdapter.addFragment(appFragment);
        // The page order fixes the indices: 0 audio, 1 video, 2 app, 3 history. Only the first
        // three get this fragment as transition helper.
        pagerAdapter.addFragment(new ShareHistoryFragment());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        tabLayout = (TabLayout) contentView.findViewById(R.id.share_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 4 with four pages keeps every page alive, so page fragments and their
        // selections survive paging.
        viewPager.setOffscreenPageLimit(4);

    }

    /**
     * Returns null until setupTabs has run. The cast means every page added to the adapter must
     * extend ShareBaseFragment.
     */
    final ShareBaseFragment getCurrentFragment() {
        ShareBaseFragment fragment = null;
        if (viewPager != null && pagerAdapter != null)
            fragment = (ShareBaseFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
        return fragment;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_share;
    }


    final void postCreateApEvent() {
        EventBus.getDefault().post(ShareEvent.createApEvent());
    }

    /** Queues the current page's selection (it waits for a peer), then opens the hotspot. */
    final void createApWithSelection() {
        refreshCurrentFragment();
        postCreateApEvent();
    }

    final void postJoinApEvent() {
        EventBus.getDefault().post(ShareEvent.joinApEvent());
    }

    /**
     * Calls deleteAndClear on the visible page. It runs before a hotspot is opened and when a
     * SendFileEvent arrives with a selection.
     */
    final void refreshCurrentFragment() {
        if (getCurrentFragment() != null)
            getCurrentFragment().deleteAndClear();
    }


    /**
     * Goes through the same path as the loader callback, with needspace fixed to false.
     */
    public void buildTaskList(List<? extends BaseItem> selectedFiles, List<ImageView> fromView, boolean isSend) {
        onItemsLoaded(selectedFiles, fromView, isSend, false);
    }

    @Override
    public void onItemsLoaded(List<? extends BaseItem> selectedFiles, List<ImageView> fromView, boolean isSend, boolean needspace) {

        if (selectedFiles == null || selectedFiles.size() == 0) {
            if (getActivity() != null) ToastUtils.show(R.string.file_not_found);
        } else {
            new Thread(createSendTask(selectedFiles)).start();
            if (fromView != null)
                EventBus.getDefault().post(new FlyAnimStartEvent(fromView));
            Logger.info("ShareFragment", "send files size " + selectedFiles.size() + ", and first file is " + selectedFiles.get(0).getPath());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_share;
    }

    public int getCurrentSelectedCount() {
        int count = 0;
        if(getCurrentFragment()!=null) count=getCurrentFragment().getSelectedCount();
        return count;
    }

    /**
     * Does nothing unless the visible page reports a selection. Each real deletion records a
     * "deleteFiles" tracking event.
     */
    public void deleteSelectedFiles() {
        if(getCurrentSelectedCount()>0 && getCurrentFragment()!=null){
            getCurrentFragment().onDeleteClick();
            EventTracker.recordEvent(AppContext.getContext(), "deleteFiles");
        }
    }


    /**
     * Only installs refresh the pages. Events where no app was installed are ignored.
     */
    public void onEventMainThread(ApkInstallEvent event) {
        if (event.isAppInstalled()) {
            if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    /**
     * This event and TobeSendListManagerEvent feed the same counter, so the prompt shows whichever
     * count arrived last.
     */
    public void onEventMainThread(ProgressManagerEvent event) {
        Logger.info("createProgressUpdateEvent", "unfinished tasks count :" + event.getUnfinishedTasks());
        updateHistoryCount(event.getUnfinishedTasks());
    }

    public void onEventMainThread(CancelSelectedEvent event) {
        if (getCurrentFragment() != null) getCurrentFragment().clearSelection();
    }

    /**
     * While disconnected the count is dropped, so the buttons keep their previous label.
     */
    public void onEventMainThread(SelectedCountEvent event) {
        if(connected) {
            if(deleteMode) deleteButton.getButton().setText(event.getCount());
            else sendButton.getButton().setText(event.getCount());
        }
    }

    /**
     * Clears the page only if something is selected, so a send with nothing selected leaves the
     * page untouched.
     */
    public void onEventMainThread(SendFileEvent event) {
        if(getCurrentSelectedCount()>0) {
            refreshCurrentFragment();
        }
    }

    public void onEventMainThread(TobeSendListManagerEvent event) {
        Logger.info("ShareFragment", "current to be sent tasks count " + event.getUnfinishedTasks());
        updateHistoryCount(event.getUnfinishedTasks());
    }

    public void onEventMainThread(ConnectStateEvent event) {
        // Every type except TYPE_NORMAL counts as disconnected, which hides both buttons below.
        // The toolbar refresh is posted on every event, whatever the type.
        connected = event.getType() == ConnectStateEvent.TYPE_NORMAL;
        handler.postDelayed(new ShareToolbarVisibilityRunnable(this), 1000);
        // The early return skips the TYPE_FINISH_CONNECT branch harmlessly: connected means
        // TYPE_NORMAL, so TYPE_FINISH_CONNECT can never reach this return.
        if(deleteMode && connected) {
            deleteButton.getButton().setText(0);
            return;
        }
        // The buttons also hide while the history page is current, even when connected. Showing
        // them resets the send count to 0 and hides a visible prompt with INVISIBLE, so the layout
        // space stays reserved.
        if (connected && !(getCurrentFragment() instanceof ShareHistoryFragment)) {
            sendButton.setVisibility(View.VISIBLE);
            receiveButton.setVisibility(View.VISIBLE);
            sendButton.getButton().setText(0);

            if (historyPrompt.getVisibility() == View.VISIBLE) {
                historyPrompt.setText(0);
                historyPrompt.setEnabled(false);
                historyPrompt.setVisibility(View.INVISIBLE);
            }

        } else {
            sendButton.setVisibility(View.GONE);
            receiveButton.setVisibility(View.GONE);
        }
        if (event.getType() == ConnectStateEvent.TYPE_FINISH_CONNECT) {
            // Devices load 500 ms later only when the task list already holds queued items. The
            // "ConnectGroup" event is recorded in every case.
            if (TaskListManager.getInstance().hasItems()) {

                handler.postDelayed(new ShareLoadDevicesRunnable(this), 500);

            }
            EventTracker.recordEvent(AppContext.getContext(), "ConnectGroup");

        }
    }
}
