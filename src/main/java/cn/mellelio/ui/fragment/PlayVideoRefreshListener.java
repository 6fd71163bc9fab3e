/*
 * On a swipe refresh, posts a PlayVideoRefreshTask to the fragment's handler2, so the reload
 * starts 300 ms later.
 */
package cn.mellelio.ui.fragment;

class PlayVideoRefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    final PlayVideoFragment fragment;

    PlayVideoRefreshListener(PlayVideoFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.handler2.postDelayed(new PlayVideoRefreshTask(this), 300);
    }
}
