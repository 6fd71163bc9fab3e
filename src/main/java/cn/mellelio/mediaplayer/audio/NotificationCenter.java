/*
 * Routes integer-keyed notifications from the playback code to registered NotificationObserver
 * objects. Each id maps to a list of observers; postNotification calls onNotify on each of them,
 * while notifyObservers calls onNotifyAll. Additions and removals requested during a
 * postNotification dispatch are queued and applied when the outermost dispatch finishes, so they
 * don't alter the list being iterated. When enforceMainThread is set, posting and registration
 * throw if called off the main thread.
 */
package cn.mellelio.mediaplayer.audio;

import android.util.SparseArray;

import cn.mellelio.XPlayerApplication;

import java.util.ArrayList;

public class NotificationCenter {
    public static final int TRACK_STARTED;
    public static final int ITEM_CHANGED;
    public static final int STATE_CHANGED;
    public static final int PLAYER_RESET;
    public static final int PROGRESS_CHANGED;

    private static int nextId;
    /**
     * False by default. When true, dispatch, add and remove throw unless they are called on the
     * looper thread of XPlayerApplication.mainHandler.
     */
    public static boolean enforceMainThread;
    private static volatile NotificationCenter instance;

    private SparseArray<ArrayList<Object>> observers = new SparseArray<>();
    /**
     * Registrations requested while notifyDepth is above zero; they are applied once it returns to
     * zero.
     */
    private SparseArray<ArrayList<Object>> pendingRemovals = new SparseArray<>();
    private SparseArray<ArrayList<Object>> pendingAdds = new SparseArray<>();
    /**
     * Nesting level of dispatchNotification, since an observer may post another notification from
     * inside onNotify.
     */
    private int notifyDepth = 0;

    static {
        /// 变化通知
        nextId = 1;
        // Ids are assigned from 1 upward: PROGRESS_CHANGED 1, PLAYER_RESET 2, STATE_CHANGED 3,
        // ITEM_CHANGED 4, TRACK_STARTED 5.
        PROGRESS_CHANGED = nextId++;
        PLAYER_RESET = nextId++;
        STATE_CHANGED = nextId++;
        ITEM_CHANGED = nextId++;
        TRACK_STARTED = nextId++;
        enforceMainThread = false;
        instance = null;
    }

    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    public void postNotification(int id, Object... args) {
        dispatchNotification(id, false, args);
    }

    public void dispatchNotification(int id, boolean allowDuplicates, Object... args) {
        if (enforceMainThread && Thread.currentThread() != XPlayerApplication.mainHandler.getLooper().getThread()) {
            throw new RuntimeException("postNotificationName allowed only from MAIN thread");
        }

        // The finally block keeps notifyDepth balanced when an observer throws, so later
        // registrations aren't left queued forever.
        notifyDepth++;
        try {
        ArrayList<Object> listeners = observers.get(id);
        if (listeners != null && !listeners.isEmpty()) {
            for (int a = 0; a < listeners.size(); a++) {
                // Every registered object must implement NotificationObserver, or this cast throws
                // ClassCastException.
                NotificationObserver observer = (NotificationObserver) listeners.get(a);
                observer.onNotify(id, args);
            }
        }
        } finally {
        notifyDepth--;
        }
        // Only the outermost dispatch flushes the queues, removals first and then additions, so an
        // observer removed and re-added during one dispatch ends up registered.
        if (notifyDepth == 0) {
            if (pendingRemovals.size() != 0) {
                for (int a = 0; a < pendingRemovals.size(); a++) {
                    int key = pendingRemovals.keyAt(a);
                    ArrayList<Object> arrayList = pendingRemovals.get(key);
                    for (int b = 0; b < arrayList.size(); b++) {
                        removeObserver(arrayList.get(b), key);
                    }
                }
                pendingRemovals.clear();
            }

            if (pendingAdds.size() != 0) {
                for (int a = 0; a < pendingAdds.size(); a++) {
                    int key = pendingAdds.keyAt(a);
                    ArrayList<Object> arrayList = pendingAdds.get(key);
                    for (int b = 0; b < arrayList.size(); b++) {
                        addObserver(arrayList.get(b), key);
                    }
                }
                pendingAdds.clear();
            }
        }
    }

    public void addObserver(Object observer, int id) {

        if (enforceMainThread && Thread.currentThread() != XPlayerApplication.mainHandler.getLooper().getThread()) {
            throw new RuntimeException("addObserver allowed only from MAIN thread");
        }

        // During a dispatch the request is queued; duplicates are filtered out when it is applied.
        if (notifyDepth != 0) {
            ArrayList<Object> arrayList = pendingAdds.get(id);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                pendingAdds.put(id, arrayList);
            }
            arrayList.add(observer);
            return;
        }

        ArrayList<Object> objects = observers.get(id);
        if (objects == null) {
            observers.put(id, objects = new ArrayList<Object>());
        }
        // Registering the same object twice for one id keeps a single entry.
        if (!objects.contains(observer)) {
            objects.add(observer);
        }
    }

    /**
     * Calls onNotifyAll without the id. It neither changes notifyDepth nor checks the thread, so
     * add and remove calls made by its observers take effect at once.
     */
    public void notifyObservers(int eventId, Object... args) {
        ArrayList<Object> listeners = observers.get(eventId);
        if (listeners != null && !listeners.isEmpty()) {
            for (int a = 0; a < listeners.size(); a++) {
                NotificationObserver observer = (NotificationObserver) listeners.get(a);
                observer.onNotifyAll(args);
            }
        }
    }

    /**
     * Removes the first matching entry; unknown observers or ids are ignored.
     */
    public void removeObserver(Object observer, int id) {

        if (enforceMainThread && Thread.currentThread() != XPlayerApplication.mainHandler.getLooper().getThread()) {
            throw new RuntimeException("removeObserver allowed only from MAIN thread");
        }

        // Deferred during a dispatch, as in addObserver.
        if (notifyDepth != 0) {
            ArrayList<Object> arrayList = pendingRemovals.get(id);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                pendingRemovals.put(id, arrayList);
            }
            arrayList.add(observer);
            return;
        }

        ArrayList<Object> objects = observers.get(id);
        if (objects != null) {
            objects.remove(observer);
        }
    }

}
