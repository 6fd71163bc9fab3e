/*
 * Toggles the stored play-favorite flag on each click. It reads AppPreferences, marks collectIcon
 * selected with the inverted value, stores that value, and posts a PlayAudioCollectionEvent
 * carrying it on the default EventBus.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.ui.adapter.PlayAudioCollectionEvent;

import de.greenrobot.event.EventBus;

class PlayAudioCollectionClickListener implements View.OnClickListener {

    final PlayFragment fragment;

    PlayAudioCollectionClickListener (PlayFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean isPlayFavoriteClicked = AppPreferences.isPlayFavoriteClicked();
        this.fragment.collectIcon.setSelected(!isPlayFavoriteClicked);
        AppPreferences.setPlayFavoriteClicked(!isPlayFavoriteClicked);
        EventBus.getDefault().post(new PlayAudioCollectionEvent(!isPlayFavoriteClicked));
    }
}
