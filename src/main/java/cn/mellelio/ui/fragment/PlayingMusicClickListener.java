/*
 * Opens MusicPlayerActivity for PlaylistHolder.currentItem, passing its path as the "path" extra,
 * and applies a right-to-left transition. With no current item, it shows the no_playing_music
 * toast instead.
 */
package cn.mellelio.ui.fragment;

import android.content.Intent;
import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;
import cn.mellelio.ui.MusicPlayerActivity;

import in.xplayer.android.R;

class PlayingMusicClickListener implements View.OnClickListener {

    final PlayFragment fragment;

    PlayingMusicClickListener (PlayFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if(PlaylistHolder.currentItem != null) {
            Intent intent = new Intent(AppContext.getContext(), MusicPlayerActivity.class);
            intent.putExtra("path", PlaylistHolder.currentItem.getPath());
            // setFlags replaces any existing flags, leaving only FLAG_ACTIVITY_MULTIPLE_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            this.fragment.startActivity(intent);
            // overridePendingTransition must follow startActivity to apply to this launch.
            this.fragment.getActivity().overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        }
        else {
            ToastUtils.show(R.string.no_playing_music);
        }
    }
}
