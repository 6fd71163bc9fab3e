/*
 * Shows the list of transfer tasks, with a header that swaps between live totals and averages. The
 * root view is inflated once in onCreate and handed back from every onCreateView, and the fragment
 * listens on the EventBus from onCreate to onDestroy. Task-list events from ProgressManager and
 * TaskListManager sort the tasks and replace the adapter data, while file and install events
 * rebind single rows with payloads. The visible flag is set by onShown and cleared by onHidden.
 * While it is set, those row events return early and ClearProgressUiEvent may clear the tasks, so
 * onHidden rebinds every row to catch up.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bralaro.core.ApkInstallEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.progress.FileInformationEvent;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;
import cn.bralaro.core.progress.ProgressManagerEvent;
import cn.bralaro.core.utils.CoreStartup;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.loaders.SdcardPhotoLoader;
import cn.mellelio.ui.adapter.ClearProgressUiEvent;
import cn.mellelio.ui.adapter.FileOpenHelper;
import cn.mellelio.ui.adapter.ProgressShowEvent;
import cn.mellelio.ui.workers.FormattedSize;
import cn.mellelio.ui.workers.TaskListManager;
import cn.mellelio.ui.workers.TobeSendListManagerEvent;
import cn.mellelio.views.RiseNumberTextView;
import cn.mellelio.views.connectdialog.ConnectStateEvent;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 传输记录界面
 */
public class ProgressFragment extends Fragment implements OnItemClickCallback {
    private static final String TAG = "progress_fragment";
    public RecyclerView historyList;
    LinearLayout speedLayer;
    LinearLayout averageSpeedLayer;
    TextView totalSpeedText;
    TextView totalSavedText;
    RiseNumberTextView averageSavedText;
    RiseNumberTextView averageSpeedText;
    ImageView closeButton;
    TextView transferTitleText;
    TextView finishedTitleText;
    RecyclerFastScroller fastScroller;
    private HeaderAdapter<ProgressInfo> adapter;
    private TextView nullText;
    SdcardPhotoLoader loader;
    private View rootView;
    /**
     * Created with the fragment and used here only to delay the counter animation by 700 ms.
     */
    Handler handler = new Handler();
    /**
     * Set in onPause and cleared in onResume. While it is set, TASK_ADDED never posts
     * ProgressShowEvent.
     */
    private boolean paused = false;
    /**
     * Starts as true. While true, ApkInstallEvent and FileInformationEvent are ignored and
     * ClearProgressUiEvent may clear the task list.
     */
    private boolean visible = true;

    public ProgressFragment() {
        visible = true;
    }

    private void showTotals(FormattedSize fSize) {
        // String.format uses the default locale, so the decimal separator may be a comma. A speed
        // value of 1.5 shows as 1.50, then a space and the unit.
        String speed = String.format("%.2f", fSize.getSpeedValue());
        totalSpeedText.setText(speed + " " + fSize.getSpeedUnit());
        String saved = String.format("%.2f", fSize.getDisplayValue());
        totalSavedText.setText(saved + " " + fSize.getDisplayUnit());
    }

    private boolean isApkPending(ProgressInfo info) {
        // Only transferType 1 together with status 101 gives true; any other pair gives false.
        if (info.transferType == 1 && info.getStatus() == 101) {
            return true;
        }
        return false;
    }

    private boolean hasRunningItem(List<ProgressInfo> infos) {
        // Returns true on the first task with transferType 1. An empty list gives false.
        for (ProgressInfo info : infos) {
            if (info.transferType == 1) {
                return true;
            }
        }
        return false;
    }

    void openTask(ProgressInfo info) {
        // Because && binds tighter than ||, the third test means category app and transferType 1
        // together. Calling equals on the literal also copes with a null category.
        if (info == null || isApkPending(info) || "app".equals(info.category) && info.transferType == 1) {
            return;
        }
        // Statuses 0, 1, 3 and 4 are skipped. Status 2 opens the file, while status 3 does
        // nothing.
        if (info.getStatus() != 3 && info.getStatus() != 0 && info.getStatus() != 1 && info.getStatus() != 4) {
            FileOpenHelper.openItem(getActivity(), info);
        }
    }

    private void showAverageTotals(final FormattedSize fSize) {
        // Both counters show 00.00 at once. After 700 ms, CounterAnimationRunnable takes over with
        // the computed totals.
        averageSpeedText.setText("00.00");
        averageSavedText.setText("00.00");
        handler.postDelayed(new CounterAnimationRunnable(this, fSize), 700L);
    }

    private void updateList(List<ProgressInfo> infos) {
        // The first call builds the adapter from a copy of the list and wires click, scroll and
        // fast-scroll handling. Later calls only pass the new list to setData; both paths end by
        // updating the empty state.
        if (adapter == null) {
            ProgressHeaderCallback callback = new ProgressHeaderCallback(this);
            adapter = new ProgressAdapter(this, getActivity(), R.layout.progress_item, new ArrayList<>(infos), callback);
            adapter.setOnItemClickListener(this);
            historyList.addOnScrollListener(new ScrollStateListener(this));
            ((android.support.v7.widget.SimpleItemAnimator) historyList.getItemAnimator()).setSupportsChangeAnimations(false);
            // The cast above needs the default animator, so it must run before the animator is
            // removed.
            historyList.setItemAnimator(null);
            historyList.setAdapter(adapter);
            fastScroller.attachRecyclerView(historyList);
        } else {
            adapter.setData(infos);
        }
        updateEmptyState();
    }

    private void initViews() {
        fastScroller = (RecyclerFastScroller) rootView.findViewById(R.id.progress_fast_scroll);
        historyList = (RecyclerView) rootView.findViewById(R.id.history_progress_listview);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));

        closeButton = (ImageView) rootView.findViewById(R.id.progress_title_close_btn);
        closeButton.setOnClickListener(new ProgressCloseClickListener(this));

        transferTitleText = (TextView) rootView.findViewById(R.id.progress_transfer_title_tv);
        finishedTitleText = (TextView) rootView.findViewById(R.id.progress_finished_title_tv);

        speedLayer = (LinearLayout) rootView.findViewById(R.id.history_progress_speed_layer);
        averageSpeedLayer = (LinearLayout) rootView.findViewById(R.id.history_progress_average_speed_layer);
        averageSpeedLayer.clearAnimation();

        totalSpeedText = (TextView) rootView.findViewById(R.id.history_total_speed_tv);
        // Placeholder text shown until the first PROGRESS_UPDATED event.
        totalSpeedText.setText("0 KB/S");

        totalSavedText = (TextView) rootView.findViewById(R.id.history_total_saved_tv);
        totalSavedText.setText("0 MB");

        averageSpeedText = (RiseNumberTextView) rootView.findViewById(R.id.history_total_average_speed_tv);
        averageSavedText = (RiseNumberTextView) rootView.findViewById(R.id.history_total_average_saved_tv);

        nullText = (TextView) rootView.findViewById(R.id.history_null);
        initLoader();
    }

    private void initLoader() {
        loader = new SdcardPhotoLoader(getActivity());
    }

    private void updateEmptyState() {
        // adapter must already exist here. The only caller, updateList, sets it first.
        if (adapter.getItemCount() == 0) {
            historyList.setVisibility(View.GONE);
            nullText.setVisibility(View.VISIBLE);
        } else {
            nullText.setVisibility(View.GONE);
            historyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View v, Object item, int position) {
        if (item instanceof ProgressInfo) {
            openTask((ProgressInfo) item);
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View v, Object item, int position) {
        return false;
    }
    /**
     * Keeps repeated list events from replaying the raise animation. hideHeader resets it and
     * always animates.
     */
    boolean headerShown = false;

    private void showHeader() {
        if (!headerShown) {
            headerShown = true;
            animateHeader(true);
        }
    }

    private void hideHeader() {
        headerShown = false;
        animateHeader(false);
    }

    public void animateHeader(boolean up) {
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.header_height);
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.progress_ui_title_tv_height);
        float speedY = com.nineoldandroids.view.ViewHelper.getTranslationY(speedLayer);
        float averageSpeedY = com.nineoldandroids.view.ViewHelper.getTranslationY(averageSpeedLayer);
        // When raising, if both layers sit at the same offset (both at 0 before any animation, for
        // instance), nothing moves: the average layer and the finished title are just hidden.
        if (up && speedY == averageSpeedY) {
            averageSpeedLayer.setVisibility(View.INVISIBLE);
            averageSpeedLayer.clearAnimation();
            finishedTitleText.setVisibility(View.INVISIBLE);
        } else {
            com.nineoldandroids.animation.ObjectAnimator hideAnim, showAnim, tAnim1, tAnim2;
            // Raising slides the speed layer from headerHeight to 0 while the average layer moves
            // from 0 to -headerHeight. The two titles do the same by titleHeight.
            if (up) {
                hideAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(speedLayer, "translationY", new float[] {
                        headerHeight, 0
                });
                showAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(averageSpeedLayer, "translationY", new float[] {
                        0, -headerHeight
                });

                tAnim1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(transferTitleText, "translationY", new float[] {
                        titleHeight, 0
                });
                tAnim2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(finishedTitleText, "translationY", new float[] {
                        0, -titleHeight
                });
            } else {
                // Lowering is the reverse. The average layer and finished title are made visible
                // first so they can slide in while the speed layer and transfer title move up.
                averageSpeedLayer.setVisibility(View.VISIBLE);
                hideAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(speedLayer, "translationY", new float[] {
                        0, -headerHeight
                });
                showAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(averageSpeedLayer, "translationY", new float[] {
                        headerHeight, 0
                });
                finishedTitleText.setVisibility(View.VISIBLE);

                tAnim1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(finishedTitleText, "translationY", new float[] {
                        titleHeight, 0
                });
                tAnim2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(transferTitleText, "translationY", new float[] {
                        0, -titleHeight
                });
            }
            com.nineoldandroids.animation.AnimatorSet animSet = new com.nineoldandroids.animation.AnimatorSet();
            // All four animations run together over 500 ms.
            animSet.playTogether(hideAnim, showAnim, tAnim1, tAnim2);
            animSet.setDuration(500);
            animSet.start();
        }
    }

    public boolean isShowingHistory() {
        return visible;
    }

    public void onShown() {
        // Marks the page end, stops ProgressManager notifications and pauses the loader. From here
        // until onHidden, row events are ignored.
        CoreStartup.onPageEnd(this.getClass().getSimpleName());
        ProgressManager.getInstance().stopNotify();
        visible = true;
        if (loader != null) {
            loader.pause();
        }
    }

    public void onHidden() {
        // Does the reverse of onShown. Row events were dropped while visible was true, so every
        // row is rebound here to catch up.
        CoreStartup.onPageStart(this.getClass().getSimpleName());
        ProgressManager.getInstance().startNotify();
        visible = false;
        if (loader != null) {
            loader.resume();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Needs an attached activity. The container is used only for layout parameters; the view
        // is not attached to it.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.progress, (ViewGroup) getActivity().findViewById(R.id.progress_container), false);
        initViews();
    }

    @Override
    public void onDestroy() {
        // loader is created in onCreate through initViews. The fragment leaves the EventBus before
        // super.onDestroy.
        loader.cancel();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept root view may still sit in an earlier parent, so it is removed from it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void onEventMainThread(ApkInstallEvent event) {
        // Only the first task with a matching package name is rebound, at its adapter position
        // after headers and with the apk payload. TextUtils.equals also treats two nulls as equal.
        if (visible || adapter == null) {
            return;
        }
        List<ProgressInfo> infos = adapter.getData();
        for (int i = 0; i < infos.size(); i++) {
            ProgressInfo info = infos.get(i);
            if (TextUtils.equals(event.getPackageName(), info.packageName)) {
                adapter.notifyItemChanged(adapter.getPositionOfDataIndex(i), "apk");
                break;
            }
        }
    }

    public void onEventMainThread(FileInformationEvent event) {
        if (visible || adapter == null) {
            return;
        }
        // A status change rebinds the whole row. For status 2 the row's header is also updated
        // with a TRUE payload. Any other change updates only the row, with a TRUE payload.
        if (event.isStatChanged()) {
            ProgressInfo info = event.getInformation();
            int position = adapter.getPositionOfData(event.getInformation());
            adapter.notifyItemChanged(position);
            if (info.getStatus() == 2) {
                adapter.notifyItemChanged(adapter.getHeaderPosition(position), Boolean.TRUE);
            }
        } else {
            int position = adapter.getPositionOfData(event.getInformation());
            adapter.notifyItemChanged(position, Boolean.TRUE);
        }
    }

    public void onEventMainThread(ProgressManagerEvent event) {
        if (event.getType() == ProgressManagerEvent.TASK_ADDED) {
            // Events that arrive after the activity is gone or finishing are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            List<ProgressInfo> infos = ProgressManager.getInstance().getTasks();
            Logger.log(TAG, "listssss size is = " + infos.size());
            // Returns only when both the adapter and the task list are empty. An empty list with a
            // non-empty adapter still goes on and replaces the data with nothing.
            if ((adapter == null || adapter.getDataCount() <= 0) && infos.size() <= 0) {
                return;
            }

            // ProgressShowEvent is posted only with at least one task, while not paused, with no
            // task of transferType 1, for a non-friends-app download, and when the first task is
            // not silent. That first task is checked before sorting.
            if (infos.size() > 0 && !paused && !hasRunningItem(infos) && !event.isFriendsAppDownload() && !infos.get(0).silent) {
                EventBus.getDefault().post(new ProgressShowEvent(true));
            }
            // Sorts the list returned by getTasks in place, by ProgressInfo's natural order.
            Collections.sort(infos);
            Logger.log(TAG, "list size is = " + infos.size());
            updateList(infos);
            showHeader();

        } else if (event.getType() == ProgressManagerEvent.TASK_CLEARED) {
            // TASK_CLEARED empties only the adapter. The tasks in ProgressManager stay.
            if (adapter != null) {
                adapter.clearData();
            }
        } else if (event.getType() == ProgressManagerEvent.PROGRESS_UPDATED) {
            // Live totals use the moving average speed.
            FormattedSize fSize = FormattedSize.create(event.getMovingAverageSpeed(), event.getTransferedBytes());
            showTotals(fSize);
        } else if (event.getType() == ProgressManagerEvent.ALL_TASK_FINISHED) {
            hideHeader();
            // Final totals use the overall average speed instead of the moving one.
            FormattedSize fSize = FormattedSize.create(event.getAverageSpeed(), event.getTransferedBytes());
            showAverageTotals(fSize);
        }
    }

    public void onEventMainThread(ClearProgressUiEvent event) {
        Logger.log(TAG, "clear progress fragment and tasks " + visible);
        // Tasks are cleared only while visible and only when TaskListManager has no items.
        if (visible && !TaskListManager.getInstance().hasItems()) {
            ProgressManager.getInstance().clearTasks();
        }
    }

    public void onEventMainThread(TobeSendListManagerEvent event) {
        // Same flow as TASK_ADDED but for TaskListManager tasks. It never posts ProgressShowEvent.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        List<ProgressInfo> infos = TaskListManager.getInstance().getTasks();
        if ((adapter == null || adapter.getDataCount() <= 0) && infos.size() <= 0) {
            return;
        }
        Collections.sort(infos);
        Logger.log(TAG, "list size is = " + infos.size());
        updateList(infos);
        showHeader();
    }

    public void onEventMainThread(ConnectStateEvent event) {
        // Only TYPE_FINISH_CONNECT counts as connected. Every other type sets it to false.
        if (event.getType() == ConnectStateEvent.TYPE_FINISH_CONNECT) {
            ProgressManager.getInstance().setConnected(true);
        } else {
            ProgressManager.getInstance().setConnected(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
