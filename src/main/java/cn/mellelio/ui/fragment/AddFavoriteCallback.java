/*
 * Handles the server reply to an add-favorite request for one row. It first stops and hides the
 * row's loading animation, then reads a nested status code from the JSON text. A zero code records
 * the song, saves it as a favorite, marks the row checked and moves the matching entry to the
 * front of the shared playlist. A nonzero code is posted as an AccountLoginEvent. Each path that
 * reaches a redraw finds the item's current position through the fragment's adapter before
 * refreshing that row.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import cn.mellelio.XPlayerApplication;
import cn.mellelio.event.AccountLoginEvent;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;
import cn.mellelio.views.LVCircularJump;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.log.Logger;
import cn.mellelio.statistics.EventTracker;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import org.json.JSONException;
import org.json.JSONObject;

class AddFavoriteCallback implements DataCallback {
    final AccountDataFragment fragment;
    final DiscoverAudioItem item;
    final LVCircularJump jump;
    final int position;

    AddFavoriteCallback(AccountDataFragment fragment, DiscoverAudioItem paramDiscoverAudioItem, LVCircularJump paramLVCircularJump, int paramInt) {
        this.fragment = fragment;
        this.item = paramDiscoverAudioItem;
        this.jump = paramLVCircularJump;
        this.position = paramInt;
    }

    @Override
    public void getDataCallBack(String paramString) {
        // The status is reset to -1 before any branch, so it is the same whatever the reply holds.
        item.setStatus(-1);
        jump.stopAnim();
        jump.setVisibility(View.GONE);
        if (TextUtils.isEmpty(paramString)) {
            fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
            ToastUtils.show(R.string.add_favorite_failure);
            return;
        }
        try {
            // The "status" value is read as text and parsed again as a JSON object. Its "code"
            // picks the branch, and a missing key or bad text throws into the catch below.
            int i = new JSONObject(new JSONObject(paramString).getString("status")).getInt("code");
            if (i != 0) {
                fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
                EventBus.getDefault().post(new AccountLoginEvent(i));
            } else {
                fragment.idToTitle.put(position, item.songName);
                fragment.saveFavorite(item);
                item.setChecked(true);
                if (XPlayerApplication.names.contains(item.getPath())) {
                    // names and playlistEntries are kept as parallel lists, so the index found in
                    // names picks the matching AlbumItem. For example, names [a, b, c] with this
                    // path at c gives index 2, and after the move both lists start with that
                    // entry, as [c, a, b].
                    int l = XPlayerApplication.names.indexOf(item.getPath());
                    AlbumItem myMusicActivity = XPlayerApplication.playlistEntries.get(l);
                    // Move the entry to the front once it becomes a favorite.
                    if (!myMusicActivity.isChecked()) {
                        myMusicActivity.setChecked(true);
                        XPlayerApplication.names.remove(item.getPath());
                        XPlayerApplication.playlistEntries.remove(l);
                        XPlayerApplication.names.add(0, item.getPath());
                        XPlayerApplication.playlistEntries.add(0, myMusicActivity);
                    }
                }
                fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
                EventTracker.recordEvent(AppContext.getContext(), "addFavorite");
            }
        } catch (JSONException localJSONException) {
            Logger.e("AccountDataFragment", "e=" + localJSONException);
            ToastUtils.show(R.string.add_favorite_failure);
        }


    }
}
