/*
 * Switches the music player header between an expanded and a collapsed look as the app bar
 * scrolls. It writes into the activity's shared fields scrollOffset and showSongInfo, and into its
 * toolbar and name views.
 */
package cn.mellelio.ui;

import android.support.design.widget.AppBarLayout;
import android.view.View;

import cn.bralaro.core.log.Logger;
import cn.mellelio.mediaplayer.audio.PlaylistHolder;

import in.xplayer.android.R;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final MusicPlayerActivity activity;

    AppBarOffsetListener(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Repeated callbacks with the same offset are ignored, so the toolbar and views are only
        // rewritten when the offset actually moves.
        if (activity.scrollOffset != verticalOffset) {
            activity.scrollOffset = verticalOffset;
            int totalScrollRange = appBarLayout.getTotalScrollRange();

            // The offset is zero or negative while collapsing, so its absolute value over the
            // scroll range gives the collapsed fraction. For example, offset -210 with range 300
            // gives 0.7, which takes the collapsed branch.
            float percentage = (float) Math.abs(verticalOffset) / totalScrollRange;
            if (percentage >= 0.67d) {
                // When collapsed, the title and artist of the current item move into the toolbar.
                // If nothing is playing, the toolbar keeps its previous text.
                if (PlaylistHolder.currentItem != null) {
                    activity.toolbar.setTitle(PlaylistHolder.currentItem.title);
                    activity.toolbar.setSubtitle(PlaylistHolder.currentItem.artist);
                }
                activity.musicNameView.setVisibility(View.GONE);
                activity.albumNameView.setVisibility(View.GONE);
                activity.showSongInfo = true;
            } else {
                activity.toolbar.setTitle(R.string.music_play_title);
                activity.toolbar.setSubtitle("");

                activity.musicNameView.setVisibility(View.VISIBLE);
                activity.albumNameView.setVisibility(View.VISIBLE);
                activity.showSongInfo = false;
            }


            Logger.debug("MusicPlayerActivity", "-onOffsetChanged--verticalOffset=" + verticalOffset + "--percentage=" + percentage);
        }
    }
}
