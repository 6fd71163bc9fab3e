/*
 * Handles a tap on a cached-audio row in the account list. It checks the network and the account
 * binding, then picks a path by the item's state. A file that is missing or at most 10 bytes is
 * downloaded, after a prompt on mobile data when cache-on-wifi is set. A checked item toggles its
 * cancel overlay. An unchecked item starts the online favorite with a loading animation.
 * fragment.pendingIndex and each item's paused flag are shared with the adapter, so at most one
 * row shows the overlay at a time.
 */
package cn.mellelio.ui.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.event.LoginAccountTipsEvent;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.utils.AppHelper;
import cn.mellelio.views.LVCircularJump;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

import java.io.File;

class CacheItemClickListener implements View.OnClickListener {

    CacheItemClickListener(AccountDataAdapter adapter, final CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        // The position is read at click time because rows can move after the holder was bound.
        int position = adapter.getDataPosition(holder);
        final DiscoverAudioItem item = adapter.getData().get(position);
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            ToastUtils.show(R.string.no_network);
            return;
        }

        // An empty bind id means no account is linked, so a login prompt event is posted and
        // nothing else happens.
        if (TextUtils.isEmpty(AppPreferences.getBindId())) {
            EventBus.getDefault().post(new LoginAccountTipsEvent());
            return;
        }

        int status = item.getStatus();
        // Items in status 0, 1, 4 or 5, or with no path, ignore the tap.
        if (status == 0 ||
                status == 1 ||
                status == 5 ||
                status == 4 ||
                TextUtils.isEmpty(item.getPath())) {
            return;
        }

        File file = new File(item.getPath());
        // Any file of 10 bytes or less counts as not cached and takes the download path.
        if (!file.exists() || file.length() <= 10) {
            // After these two checks pendingIndex always equals the tapped position.
            if (adapter.fragment.pendingIndex == -1) {
                adapter.fragment.pendingIndex = position;
            }

            // Moving to a new row clears every paused flag and redraws those rows, so no other row
            // keeps its overlay.
            if (adapter.fragment.pendingIndex != position) {
                adapter.fragment.pendingIndex = position;
                for (DiscoverAudioItem audioItem: adapter.getData()) {
                    if (audioItem.isPaused()) {
                        audioItem.setPaused(false);
                        adapter.notifyItemChanged(adapter.getPositionOfData(audioItem));
                    }
                }
            }

            // On mobile data, when the cache-on-wifi preference is set, the user is asked before
            // caching.
            if (AppHelper.isMobileConnected(AppContext.getContext()) &&
                    AppPreferences.isCacheOnWifi()) {
                AlertDialog dialog = new AlertDialog.Builder(adapter.fragment.getActivity())
                        .setMessage(R.string.cache_on_mobile_data_tips)
                        .setNegativeButton(R.string.dlg_cancel, new DismissClickListener2(this))
                        .setPositiveButton(R.string.dlg_cache, new ConfirmShareClickListener(this, item))
                        .create();
                // Not cancelable, so the dialog closes only through one of its two buttons.
                dialog.setCancelable(false);
                dialog.show();

                // The buttons exist only once the dialog is shown, so the colours are set after
                // show().
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(adapter.fragment.getResources().getColor(R.color.colorPrimary));
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(adapter.fragment.getResources().getColor(R.color.colorPrimary));
            } else {
                // On Wi-Fi, or when cache-on-wifi is off, the download starts without asking.
                adapter.fragment.downloadFavorite(item);
            }

            return;
        }

        if (item.isChecked()) {
            // A second tap on a row with its overlay open closes the overlay.
            if (item.isPaused()) {
                holder.setVisible(R.id.cancel_favorite_layout, false);
                holder.setVisible(R.id.favorite_triangle, false);
                item.setPaused(false);
            } else {
                if (adapter.fragment.pendingIndex == -1) {
                    adapter.fragment.pendingIndex = position;
                }

                if (adapter.fragment.pendingIndex != position) {
                    adapter.fragment.pendingIndex = position;
                    for (DiscoverAudioItem audioItem: adapter.getData()) {
                        if (audioItem.isPaused()) {
                            audioItem.setPaused(false);
                            adapter.notifyItemChanged(adapter.getPositionOfData(audioItem));
                        }
                    }

                    // The tapped row is the only one left paused, and the overlay is shown for it.
                    item.setPaused(true);
                    holder.setVisible(R.id.cancel_favorite_layout, true);
                    holder.setVisible(R.id.favorite_triangle, true);
                    adapter.notifyItemChanged(adapter.getPositionOfData(item));
                } else {
                    holder.setVisible(R.id.cancel_favorite_layout, true);
                    holder.setVisible(R.id.favorite_triangle, true);
                    item.setPaused(true);
                }
            }
        } else {
            // Clears every overlay before the online favorite request, so none stays open while it
            // runs.
            for (DiscoverAudioItem audioItem: adapter.getData()) {
                if (audioItem.isPaused()) {
                    audioItem.setPaused(false);
                    adapter.notifyItemChanged(adapter.getPositionOfData(audioItem));
                }
            }

            LVCircularJump circularJump = holder.findView(R.id.lv_circularJump);
            circularJump.setVisibility(View.VISIBLE);
            circularJump.startAnim();
            // The animation view is handed over so the fragment can stop it when the request ends.
            adapter.fragment.favoriteOnline(item, position, circularJump);
        }
    }

    final AccountDataAdapter adapter;
    final CommonViewHolder holder;
}
