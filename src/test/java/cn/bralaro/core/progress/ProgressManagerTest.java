/*
 * Feeds ProgressManager new tasks and then status reports, and checks the events it posts and the
 * history row it writes. The test subscribes itself to the default EventBus, so events records
 * posts in order and the assertions pick them by index. The order of calls therefore fixes which
 * index holds which event. release and unregister run last, so nothing from this manager reaches
 * later tests.
 */
package cn.bralaro.core.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.bralaro.core.provider.FavoriteDatabase;
import de.greenrobot.event.EventBus;
import in.xplayer.android.R;
import in.xplayer.android.TestState;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressManagerTest {
    private final List<Object> events = new ArrayList<Object>();

    public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * A size of 200 means a report of 200 transferred bytes covers the whole file.
     */
    private static ProgressInfo task(String id, String category, int status, long bytes) {
        ProgressInfo info = new ProgressInfo();
        info.taskId = id;
        info.category = category;
        info.size = 200;
        info.transferredBytes = bytes;
        info.setStatus(status);
        return info;
    }

    @Test
    public void tasksMoveOnAndFinishedOnesGoToTheHistory() throws Exception {
        TestState.reset();
        ProgressManager pm = new ProgressManager();
        EventBus.getDefault().register(this);
        // Adds t1 with status 0 and t2 with status 101. The first posted event counts both as
        // unfinished.
        pm.addAll(task("t1", "audio", 0, 0), task("t2", "x", 101, 0));
        assertEquals(2, ((ProgressManagerEvent) events.get(0)).getUnfinishedTasks());
        ProgressInfo t1 = pm.getTasks().get(0);
        assertEquals(R.string.cn_bralaro_core_history_progress_item_title_receive_audio, t1.titleRes);
        assertTrue(t1.compareTo(pm.getTasks().get(1)) < 0);
        // Connecting moves t2 from status 101 to 0.
        pm.setConnected(true);
        assertEquals(0, pm.getTasks().get(1).getStatus());
        pm.stopNotify();
        for (int bytes : new int[]{100, 150, 200}) {
            // The status is bytes / 200 + 1, so reports of 100, 150 and 200 bytes carry statuses
            // 1, 1 and 2.
            pm.dispatch(task("t1", null, bytes / 200 + 1, bytes));
        }
        assertEquals(4, events.size());
        pm.dispatch(task("t2", null, 3, 0));
        // Index 3 is the event from the 200-byte report, with status 2. By then t1 has an id that
        // is stored in the history table.
        FileInformationEvent done = (FileInformationEvent) events.get(3);
        assertEquals(2, done.getStatus());
        assertEquals(1, FavoriteDatabase.getInstance().query("history", null, "_id=" + t1.id, null, null).getCount());
        // After t2's status-3 report, index 5 holds a type-1 event whose total transferred bytes
        // is 200.
        ProgressManagerEvent all = (ProgressManagerEvent) events.get(5);
        assertEquals(1, all.getType());
        assertEquals(200, all.getTransferedBytes());
        pm.clearTasks();
        assertEquals(3, ((ProgressManagerEvent) events.get(6)).getType());
        pm.release();
        EventBus.getDefault().unregister(this);
    }
}
