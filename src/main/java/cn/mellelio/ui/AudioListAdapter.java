/*
 * Adapts a list of AudioItem rows that has headers. Header rows are handled by the HeaderCallback
 * given to the constructor, and each song row is bound by delegating to the activity's bindItem.
 */
package cn.mellelio.ui;

import android.content.Context;

import java.util.List;

import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.mediaplayer.audio.AudioItem;

class AudioListAdapter extends HeaderAdapter<AudioItem> {
    final MusicPlayerActivity activity;


    AudioListAdapter(MusicPlayerActivity activity, Context mContext, int layoutId, List<AudioItem> data, HeaderCallback<AudioItem> callback) {
        super(mContext, layoutId, data, callback);
        this.activity=activity;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, AudioItem item) {
        activity.bindItem(viewHolder, item);
    }
}
