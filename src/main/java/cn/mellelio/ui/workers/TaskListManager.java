/*
 * Process-wide singleton holding the current batch of transfer tasks and the items that go with
 * them. addTasks stores each ProgressInfo by task id, stamps it with a title resource and type
 * code from its direction and category, queues the items and posts a count event. takeItems hands
 * the items over once and empties both collections. Mutating and reading methods share the
 * instance lock, and clearTasks posts a zero count only when something was removed and
 * notification is requested.
 */
package cn.mellelio.ui.workers;

import in.xplayer.android.R;

import cn.bralaro.core.progress.ProgressInfo;
import cn.mellelio.ui.download.BaseItem;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class TaskListManager {

    /**
     * Keyed by taskId with insertion order kept, so getTasks returns tasks in the order they were
     * first added.
     */
    private LinkedHashMap<String, ProgressInfo> progressById = new LinkedHashMap<>();
    /**
     * Items queued by addTasks until takeItems copies and clears them.
     */
    private List<BaseItem> pendingItems = new ArrayList<>();

    private static TaskListManager instance = new TaskListManager();
    public static TaskListManager getInstance(){ return instance;}

    /**
     * Any direction other than 1 counts as receiving, and a null or unknown category falls to the
     * other branch. Type codes run 20 to 24 for sending and 10 to 14 for receiving, e.g. an
     * outgoing video gets 23. Returns true only for direction 1.
     */
    private boolean applyTitleAndType(ProgressInfo info){
        boolean isSend = false;
        // direction 1 marks an outgoing transfer
        if(info.direction == 1){
            isSend = true;
            if("app".equals(info.category)){
                {
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_send_app;
                    info.typeCode = 20;
                }
            }else if("image".equals(info.category)){
                {
                    info.typeCode = 21;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_send_image;
                }
            }else if("audio".equals(info.category)){
                {
                    info.typeCode = 22;
                    info.titleRes  = R.string.cn_bralaro_core_history_progress_item_title_send_audio;
                }
            }else if("video".equals(info.category)){
                {
                    info.typeCode = 23;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_send_video;
                }
            }else{
                {
                    info.typeCode = 24;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_send_other;
                }
            }
        }else{
            if("app".equals(info.category)){
                {
                    info.typeCode = 10;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_receive_app;
                }
            }else if("image".equals(info.category)){
                {
                    info.typeCode = 11;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_receive_image;
                }
            }else if("audio".equals(info.category)){
                {
                    info.typeCode = 12;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_receive_audio;
                }
            }else if("video".equals(info.category)){
                {
                    info.typeCode = 13;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_receive_video;
                }
            }else{
                {
                    info.typeCode = 14;
                    info.titleRes = R.string.cn_bralaro_core_history_progress_item_title_receive_other;
                }
            }
        }

        return isSend;
    }

    public synchronized void addTasks(List<? extends BaseItem> items, ProgressInfo... taskIds){
        for(ProgressInfo p : taskIds){
            // A repeated taskId replaces the earlier ProgressInfo but keeps its original position
            // in the map.
            progressById.put(p.taskId, p);
            applyTitleAndType(p);
        }
        pendingItems.addAll(items);
        // The posted count is the number of distinct task ids, not the number of items.
        EventBus.getDefault().post(TobeSendListManagerEvent.createTaskAddedEvent(progressById.size()));
    }

    public synchronized void clearTasks(boolean shouldNotify) {
        try{
            // With no tasks and no pending items this does nothing and posts no event.
            if (progressById.size() > 0 || pendingItems.size() > 0) {
                progressById.clear();
                pendingItems.clear();
                if (shouldNotify) {
                    EventBus.getDefault().post(TobeSendListManagerEvent.createTaskAddedEvent(0));
                }
            }
        }catch (Exception e){

        }
    }

    public synchronized List<ProgressInfo> getTasks(){
        Set<String> keys = progressById.keySet();
        List<ProgressInfo> result = new ArrayList<>();
        for(String k : keys){
            result.add(progressById.get(k));
        }
        return result;
    }

    /**
     * The copy is made before clearTasks(false) empties both collections, so the caller owns the
     * returned list and no event is posted.
     */
    public synchronized List<? extends BaseItem> takeItems() {
        List<? extends BaseItem> items = new ArrayList(pendingItems);
        clearTasks(false);
        return items;
    }

    public boolean hasItems(){
        return pendingItems.size() > 0;
    }

}
