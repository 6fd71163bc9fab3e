/*
 * Delivers one media scan result to MediaManager's listener on the thread of the manager's
 * handler, where MediaScanRunnable posts it. RESULT_NULL reports null for both lists, and
 * RESULT_SUCCESS, RESULT_0 and RESULT_SAME pass the scanned lists. Any other result, or a missing
 * listener, reports nothing.
 */
package cn.mellelio.ui.workers;

import java.util.List;

class MediaResultNotifier implements Runnable {
    private final MediaScanRunnable outer;
    private final MediaManager.HANDLE_RESULT result;
    private final List items;
    private final List others;

    MediaResultNotifier(MediaScanRunnable outer, MediaManager.HANDLE_RESULT result, List items, List others) {
        this.outer = outer;
        this.result = result;
        this.items = items;
        this.others = others;
    }

    @Override
    public void run() {
        // The listener is read when this runs, not when it was posted, so a listener cleared in
        // between gets nothing.
        if (outer.manager.listener != null) {
            switch (result) {
                case RESULT_NULL:
                    outer.manager.listener.onItemsChanged(null, null);
                    break;
                case RESULT_SUCCESS:
                    outer.manager.listener.onItemsChanged(items, others);
                    break;
                case RESULT_0:
                    outer.manager.listener.onItemsChanged(items, others);
                    break;
                case RESULT_SAME:
                    outer.manager.listener.onItemsChanged(items, others);
                    break;
                default:
                    break;
            }
        }
    }
}
