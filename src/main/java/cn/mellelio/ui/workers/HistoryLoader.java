/*
 * Reads history rows from FavoriteDatabase on a background thread, turns each one into an
 * AvatarItem, and posts them in two lists as a DatabaseHistoryLoadedEvent on the default EventBus.
 * Rows are split on the value read into kind. start spawns a new thread with a new instance on
 * each call. loadHistory is synchronized, which only stops overlap within one instance.
 */
package cn.mellelio.ui.workers;

import android.database.Cursor;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.provider.FavoriteDatabase;
import cn.bralaro.core.utils.DateFormatUtils;
import cn.bralaro.core.utils.StringDecoder;
import cn.mellelio.ui.download.AvatarItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryLoader implements Runnable {
    /**
     * loadHistory reads these by index, so the order matters; for example, index 6 (d3_m2) feeds
     * startTime, timestamp and the formatted deviceName.
     */
    String[] columns = {"_id", "p2_t1", "t1_t2",
            "c1_g4", "t1_s1", "n3_a4", "d3_m2", "d3", "s3_t2", "v2_c1", "d1_id3", "d1_c2"};

    public static void start() {
        Thread thread = new Thread(new HistoryLoader());
        thread.start();
    }

    // the segment has the form "(number){text}"
    private void applyParsedSegment(AvatarItem item, String segment) {
        if (TextUtils.isEmpty(segment)) return;
        // "(3){abc}" splits into "(3" and "abc}", giving sourceType 3 and tag abc. A segment that
        // does not split into exactly two parts leaves both fields unchanged, and a non-numeric
        // first part makes Integer.valueOf throw.
        String[] parts = segment.split("\\)\\{");
        if (parts.length == 2) {
            item.sourceType = Integer.valueOf(parts[0].replace("(", ""));
            item.tag = parts[1].replace("}", "");
        }
    }

    private synchronized void loadHistory() {
        // Only rows with d1_l8=0, s3_t2=2 and d3_m2 earlier than AppContext.startTime are
        // returned, newest _id first.
        String selection = "d1_l8=0 and s3_t2=2 and d3_m2<" + AppContext.startTime;
        Cursor cursor = FavoriteDatabase.getInstance().query("history", columns, selection, null, "_id desc");
        // receivedList gathers the sent rows (direction 1) and sentList the received ones; the
        // event takes them in that order as (sent, received), so each lands on its own tab.
        List<AvatarItem> receivedList = new ArrayList<AvatarItem>();
        List<AvatarItem> sentList = new ArrayList<AvatarItem>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AvatarItem item = new AvatarItem();
                // fileSize receives the row _id; the byte count goes into size from column 4.
                item.fileSize = cursor.getInt(0);
                item.name = cursor.getString(3);
                item.setPath(StringDecoder.decode(cursor.getString(1)));
                item.displayName = StringDecoder.decode(cursor.getString(2));
                item.size = cursor.getLong(4);
                item.kind = cursor.getInt(7);
                // deviceName holds column 6 formatted with DATE_PATTERN, the same value that is
                // kept raw in startTime and timestamp.
                item.deviceName = DateFormatUtils.formatDate(cursor.getLong(6), DateFormatUtils.DATE_PATTERN);
                item.uniqueId = StringDecoder.decode(cursor.getString(5));
                item.avatarSource = cursor.getString(10);
                item.startTime = cursor.getLong(6);
                item.endTime = cursor.getLong(11);
                item.timestamp = cursor.getLong(6);
                item.selected = false;
                applyParsedSegment(item, cursor.getString(9));
                // Sent items (direction 1) get an empty taskId. Received ones take the decoded
                // column 5, the same value as uniqueId.
                if (item.kind == 1) {
                    item.taskId = "";
                    receivedList.add(item);
                } else {
                    item.taskId = StringDecoder.decode(cursor.getString(5));
                    sentList.add(item);
                }
            }
            cursor.close();
        }
        // The event is posted even when the cursor is null; in that case both lists are empty.
        de.greenrobot.event.EventBus.getDefault().post(new DatabaseHistoryLoadedEvent(receivedList, sentList));
    }

    @Override
    public void run() {
        loadHistory();
    }
}
