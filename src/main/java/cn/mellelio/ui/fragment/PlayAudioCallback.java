package cn.mellelio.ui.fragment;

class PlayAudioCallback implements android.support.v4.widget.cl {

    PlayAudioCallback(PlayAudioFragment playAudioFragment) {
        this.fragment = playAudioFragment;
    }

    @Override
    public void a() {
        fragment.handler.postDelayed(new PlayAudioRunnable(this), 300L);
    }

    final PlayAudioFragment fragment;
}
