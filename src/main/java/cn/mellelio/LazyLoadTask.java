/*
 * Waits in the background until the fragment has been resumed, then hands the load to the UI
 * thread.
 */
package cn.mellelio;

class LazyLoadTask implements Runnable {
    final BasePagerFragment fragment;
    LazyLoadTask(BasePagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Polls every 10 ms. An interrupt is printed and the wait carries on.
        while (!fragment.isPrepared) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        fragment.getActivity().runOnUiThread(new LazyLoadUiTask(LazyLoadTask.this));

    }
}
