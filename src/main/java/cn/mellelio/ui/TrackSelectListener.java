/*
 * Handles a tap in the track list: marks the tapped entry as the only selected one, hides the
 * panel and switches the player's track.
 */
package cn.mellelio.ui;

import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.mediaplayer.TrackUtils;
import cn.mellelio.ui.download.GalleryVideoItem;

class TrackSelectListener implements OnItemClickCallback {

    final VideoPlayerActivity activity;

    TrackSelectListener(VideoPlayerActivity activity){
        this.activity = activity;
    }

    /**
     * An out-of-range index is ignored. The entry's timestamp is used as the track index. If that
     * index is at most trackCount, for example 2 when trackCount is 2, the listener switches from
     * the current type-2 track only when at least two exist and they differ, then restores
     * currentVolume. A larger index, for example 3, mutes the player and stores the music stream
     * volume in currentVolume. Nothing changes below SDK 16, and exceptions are only printed.
     */
    public void onItemClick(ViewGroup viewGroup, View view, Object object, int i) {
        GalleryVideoItem selectItem;
        if (this.activity.trackList.size() > i) {
            this.activity.trackLayout.setVisibility(View.GONE);
            for (int j = 0; j < this.activity.trackList.size(); j++) {
                this.activity.trackList.get(j).setSelected(false);
            }
            selectItem = this.activity.trackList.get(i);
            selectItem.setSelected(true);
            int origSelectedTrack = TrackUtils.getSelectedTrack(this.activity.mediaPlayer, 2);
            try {
                if (Build.VERSION.SDK_INT >= 16) {
                    this.activity.currentVideoTrack = (int) selectItem.timestamp;
                    if (selectItem.timestamp < this.activity.trackCount + 1) {
                        if (this.activity.trackCount >= 2 && origSelectedTrack != this.activity.currentVideoTrack) {
                            TrackUtils.restoreTrack(this.activity.mediaPlayer, origSelectedTrack);
                            TrackUtils.selectTrack(this.activity.mediaPlayer, this.activity.currentVideoTrack);
                        }
                        this.activity.mediaPlayer.setVolume(this.activity.currentVolume, this.activity.currentVolume);
                        return;
                    }
                    this.activity.mediaPlayer.setVolume(0.0f, 0.0f);
                    this.activity.currentVolume = this.activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public boolean onItemLongClick(ViewGroup viewGroup, View view, Object object, int i) {
        return false;
    }
}
