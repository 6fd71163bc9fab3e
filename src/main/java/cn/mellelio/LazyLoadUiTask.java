/*
 * The UI-thread step of the lazy load. Unless the fragment's view is gone, it clears lazy_load and
 * calls lazyLoad while holding the fragment's synO lock.
 */
package cn.mellelio;

class LazyLoadUiTask implements Runnable {
    final LazyLoadTask waiter;
    LazyLoadUiTask(LazyLoadTask task) {
        waiter=task;
    }
    @Override
    public void run() {
        if (waiter.fragment.getView() == null) return; // the page's views went before the load ran
        synchronized (waiter.fragment.synO) {
            waiter.fragment.lazy_load = false;
            waiter.fragment.lazyLoad();
        }
    }
}
