/*
 * Shows the download queue held by DownloadManager as a scrolling list, built once in onCreate and
 * handed out again by onCreateView. Event bus messages drive it: manager events load, refresh or
 * clear the list, per-item events repaint or remove single rows, and a clear event asks the
 * manager to drop finished tasks. The adapter is only created on the first load that has data, so
 * every handler checks it for null first. updateEmptyState swaps the list for a placeholder text
 * whenever the adapter has no rows.
 */
package cn.mellelio.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import cn.mellelio.discover.DiscoverProgressManagerEvent;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.adapter.ClearDiscoverProgressUiEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverProgressFragment extends Fragment {

    /**
     * Null until the first updateList call; every handler below tests it before use.
     */
    private HeaderAdapter<DiscoverAudioItem> adapter;

    private View                          progressView;
    public  RecyclerView                  recyclerView;
    private TextView                      emptyView;
    ImageView                             closeButton;
    Button                                actionButton;
    RecyclerFastScroller fastScroller;

    /**
     * Gates ClearDiscoverProgressUiEvent handling; true from construction, false after
     * stopUpdating or onDestroyView, true again after startUpdating.
     */
    private boolean updating = true;
    /**
     * Set once the list has been loaded from DownloadManager, so PROGRESS_UPDATED loads it only
     * the first time; onDestroyView resets it.
     */
    boolean loadedFirst = false;

    public DiscoverProgressFragment() {
        updating = true;
    }

    /**
     * The first call creates the adapter from a copy of the list, sets up the animator and
     * attaches the fast scroller; later calls only replace the adapter's data. Both paths end by
     * refreshing the empty state.
     */
    private void updateList(List<DiscoverAudioItem> productInformations) {
        if (adapter == null) {
            adapter = new DiscoverProgressAdapter(this, getActivity(), R.layout.discover_progress_list_item, new ArrayList<>(productInformations), null);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            // Change animations are turned off and then the animator is removed entirely, so rows
            // updated by frequent progress events redraw in place.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
            // Reached only when the adapter is first created, so the scroller is bound to the
            // RecyclerView once.
            fastScroller.attachRecyclerView(recyclerView);
        } else {
            adapter.setData(productInformations);
        }
        updateEmptyState();
    }

    /**
     * Needs progressView already inflated; onCreate calls it right after inflation.
     */
    private void initViews() {
        fastScroller = (RecyclerFastScroller) progressView.findViewById(R.id.discover_progress_fast_scroll);
        recyclerView = (RecyclerView) progressView.findViewById(R.id.cache_progress_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        closeButton = (ImageView) progressView.findViewById(R.id.progress_close_btn);
        closeButton.setOnClickListener(new ProgressShowClickListener(this));
        emptyView = (TextView)progressView.findViewById(R.id.cache_null);

    }


    /**
     * Requires a non-null adapter; it is only reached from updateList or from the item handler
     * after its null check.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isUpdating() {
        return updating;
    }

    public void startUpdating() {
        DownloadManager.getInstance().onProgressFragmentHidden();
        updating = true;
    }

    /**
     * Clears updating and redraws every row from the adapter's current data, if an adapter exists.
     */
    public void stopUpdating() {
        DownloadManager.getInstance().onProgressFragmentShown();
        updating = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDestroy; ExitAppEvent can unregister earlier, which is why onDestroy
        // checks isRegistered first.
        EventBus.getDefault().register(this);
        // The container only supplies layout params; with attachToRoot false the view is not added
        // to it here.
        progressView = getActivity().getLayoutInflater().inflate(R.layout.fragment_discover_progress, (ViewGroup) getActivity().findViewById(R.id.progress_container), false);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once in onCreate; detach it from any previous parent before reuse
        ViewGroup parent = (ViewGroup) progressView.getParent();
        if (parent != null) {
            parent.removeView(progressView);
        }
        return progressView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting loadedFirst lets the next PROGRESS_UPDATED after the view is rebuilt load the
        // list again.
        updating = false;
        loadedFirst = false;
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DiscoverAudioItemEvent event) {
        if (adapter != null) {
            DiscoverAudioItem information = event.getInformation();
            Logger.log("DiscoverAudioItem", "DiscoverAudioItemEvent 111 Post: status:" + information.getStatus());
            // Looked up before any removal, so the index refers to the row as it was.
            int position = adapter.getPositionOfData(event.getInformation());
            // Statuses -1 and 2 remove the item and notify the row mapped from its old position
            // with a true payload, rechecking the empty state only once no data rows remain. Any
            // other status repaints the row at the raw position, and an update without a status
            // change repaints the mapped row with the payload.
            if (event.isStatChanged()) {
                switch (information.getStatus()) {
                    case -1:
                    case 2:
                        adapter.removeData(new DiscoverAudioItem[]{information});
                        adapter.notifyItemChanged(adapter.getHeaderPosition(position), true);
                        if (adapter.getDataCount() == 0) {
                            updateEmptyState();
                        }
                        break;
                    default:
                        adapter.notifyItemChanged(position);
                        break;
                }
            } else {
                adapter.notifyItemChanged(adapter.getHeaderPosition(position), true);
            }
        }
    }

    public void onEventMainThread(DiscoverProgressManagerEvent event) {
        Logger.e("DiscoverProgressFragment","DiscoverProgressManagerEvent event.getType()="+event.getType()+"--isLoadFirst="+loadedFirst);
        // Loads only while the activity is alive, and only when the adapter already has rows or
        // the manager has items. Example: adapter null and zero items from the manager, so nothing
        // happens and loadedFirst stays false.
        if (event.getType() == DiscoverProgressManagerEvent.TASK_ADDED) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                List<DiscoverAudioItem> productInformations = DownloadManager.getInstance().getItems();
                if (((adapter !=null && adapter.getDataCount() > 0) || productInformations.size() > 0)) {
                    loadedFirst = true;
                    updateList(productInformations);
                }
            }
        }else if(event.getType() == DiscoverProgressManagerEvent.TASK_CLEARD){
            // Both clear events only empty the adapter's data; with a null adapter there is
            // nothing to clear.
            if(adapter != null) adapter.clearData();
        }else if(event.getType() == DiscoverProgressManagerEvent.ALL_TASK_FINISHED){
            if(adapter != null) adapter.clearData();
        }else if(event.getType() == DiscoverProgressManagerEvent.PROGRESS_UPDATED){
            // loadedFirst is set even when the manager has no items, so later progress events
            // never load; only TASK_ADDED can fill the list after that.
            if(!loadedFirst) {
                loadedFirst = true;
                List<DiscoverAudioItem> productInformations = DownloadManager.getInstance().getItems();
                if (productInformations.size() > 0) {
                    updateList(productInformations);
                }
            }
        }
    }

    public void onEventMainThread(ClearDiscoverProgressUiEvent event) {
        // Finished tasks are cleared only while updating is set.
        if (updating) {
            DownloadManager.getInstance().clearIfFinished();
        }
    }
}
