/*
 * Handles pull-to-refresh on the play-audio list by scheduling a list refresh 300 ms later on the
 * fragment's handler.
 */
package cn.mellelio.ui.fragment;

class PlayAudioCallback implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {

    PlayAudioCallback(PlayAudioFragment playAudioFragment) {
        this.fragment = playAudioFragment;
    }

    @Override
    public void onRefresh() {
        // The delay runs through the fragment's handler, so refreshList executes on that handler's
        // thread.
        fragment.handler.postDelayed(new PlayAudioRunnable(this), 300L);
    }

    final PlayAudioFragment fragment;
}
