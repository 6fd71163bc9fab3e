/*
 * Runnable posted by PlayAudioCallback that reloads the play-audio fragment's list.
 */
package cn.mellelio.ui.fragment;

class PlayAudioRunnable implements Runnable {

    PlayAudioRunnable(PlayAudioCallback playAudioCallback) {
        this.callback = playAudioCallback;
    }

    @Override
    public void run() {
        // Reaches the fragment through the callback's field.
        callback.fragment.refreshList();
    }

    final PlayAudioCallback callback;
}
