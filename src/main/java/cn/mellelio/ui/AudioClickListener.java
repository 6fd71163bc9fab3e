/*
 * Plays the tapped song. A click at a position inside activity.songList marks only that song as
 * playing and passes it to MusicController.getInstance().playManually. A long click returns true
 * without doing anything.
 */
package cn.mellelio.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.mediaplayer.audio.MusicController;

class AudioClickListener implements OnItemClickCallback {
    final MusicPlayerActivity activity;

    AudioClickListener(MusicPlayerActivity activity){
        this.activity=activity;
    }
    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {
        // Positions at or past the end of songList are ignored, so a click on a row the list no
        // longer holds changes nothing.
        if(activity.songList.size()>position) {
            for (int i = 0; i < activity.songList.size(); i++) {
                activity.songList.get(i).setPlaying(false);
            }
            activity.songList.get(position).setPlaying(true);
            MusicController.getInstance().playManually(activity.songList.get(position));
        }
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        return true;
    }
}
