/*
 * Handles the server reply to a cancel-favorite request for one row. An empty reply, a nonzero
 * status code or unparsable JSON each cancel the fragment's fade animation when one exists, redraw
 * the row and show a toast. A nonzero code is also posted as an AccountLoginEvent. A zero code
 * records the song under its position, deletes the favorite, clears the item's checked and paused
 * flags, moves the matching playlist entry to the front if it was checked, redraws the row and
 * records a statistics event. Only the success path leaves the fade animation running.
 */
package cn.mellelio.ui.fragment;

import android.text.TextUtils;

import cn.mellelio.XPlayerApplication;
import cn.mellelio.event.AccountLoginEvent;
import cn.mellelio.ui.download.AlbumItem;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DataCallback;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.log.Logger;
import cn.mellelio.statistics.EventTracker;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import org.json.JSONException;
import org.json.JSONObject;

class CancelFavoriteCallback implements DataCallback {
    final AccountDataFragment fragment;
    final DiscoverAudioItem item;
    final int position;

    CancelFavoriteCallback(AccountDataFragment fragment, DiscoverAudioItem paramDiscoverAudioItem, int paramInt) {
        this.fragment = fragment;
        this.item = paramDiscoverAudioItem;
        this.position = paramInt;
    }

    @Override
    public void getDataCallBack(String paramString) {
        // The status is reset to -1 first, so every path, including the parse failure, ends with
        // the same status.
        item.setStatus(-1);
        if (TextUtils.isEmpty(paramString)) {
            if (fragment.fadeAnimation != null) {
                fragment.fadeAnimation.cancel();
            }
            fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
            ToastUtils.show(R.string.server_error_tips);
            return;
        }
        try {
            // The "status" value holds JSON text of its own. Its integer "code" picks the branch,
            // and a missing key throws into the catch below.
            int i = new JSONObject(new JSONObject(paramString).getString("status")).getInt("code");
            if (i != 0) {
                if (fragment.fadeAnimation != null) {
                    fragment.fadeAnimation.cancel();
                }
                fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
                ToastUtils.show(R.string.cancel_favorite_failure);
                EventBus.getDefault().post(new AccountLoginEvent(i));
            } else {
                fragment.idToName.put(position, item.songName);
                fragment.deleteFavorite(item);
                item.setChecked(false);
                item.setPaused(false);
                if (XPlayerApplication.names.contains(item.getPath())) {
                    // The index from names selects the AlbumItem in playlistEntries. Both lists
                    // are changed at that same index and reinserted at 0, so they stay aligned.
                    int l = XPlayerApplication.names.indexOf(item.getPath());
                    AlbumItem myMusicActivity = XPlayerApplication.playlistEntries.get(l);
                    // Move the entry to the front once it is no longer a favorite.
                    if (myMusicActivity.isChecked()) {
                        myMusicActivity.setChecked(false);
                        XPlayerApplication.names.remove(item.getPath());
                        XPlayerApplication.playlistEntries.remove(l);
                        XPlayerApplication.names.add(0, item.getPath());
                        XPlayerApplication.playlistEntries.add(0, myMusicActivity);
                    }
                }

                fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
                EventTracker.recordEvent(AppContext.getContext(), "cancelFavorite");
            }
        } catch (JSONException localJSONException) {
            // A parse failure cancels the animation, redraws the row and shows a toast.
            if (fragment.fadeAnimation != null) {
                fragment.fadeAnimation.cancel();
            }
            fragment.adapter2.notifyItemChanged(fragment.adapter2.getPositionOfData(item));
            ToastUtils.show(R.string.cancel_favorite_failure);
            Logger.e("AccountDataFragment", "e=" + localJSONException);
        }

    }
}
