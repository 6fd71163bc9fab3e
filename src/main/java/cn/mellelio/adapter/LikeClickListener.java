/*
 * Handles a tap on a discover row's like count. With a network, the tapped item toggles on its
 * isPaused flag. If the flag is set, the share panel is hidden and the flag cleared. Otherwise the
 * row is selected, any other row showing its panel is closed, a +1 animation plays and the like
 * count goes up by one. The server is told about a like only once per musicId, tracked in
 * XPlayerApplication.likeIds.
 */
package cn.mellelio.adapter;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.XPlayerApplication;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;
import cn.mellelio.ui.workers.DiscoverLauncher;
import cn.mellelio.utils.AppHelper;

import in.xplayer.android.R;

import java.util.List;

class LikeClickListener implements View.OnClickListener {
    final DiscoverMusicAdapter adapter;
    final CommonViewHolder holder;

    LikeClickListener(DiscoverMusicAdapter adapter, CommonViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
            ToastUtils.show(R.string.no_network);
        } else {
            int position = adapter.getDataPosition(holder);
            // A holder no longer tied to a data row gives a negative position, so the tap is
            // ignored.
            if (position < 0) {
                return;
            }
            final DiscoverAudioItem music = (DiscoverAudioItem) adapter.getData().get(position);
            if (music.isPaused()) {
                holder.setVisible(R.id.share_layout, false);
                holder.setVisible(R.id.discover_triangle, false);
                view.setSelected(false);
                music.setPaused(false);
            } else {
                EventTracker.recordEvent(AppContext.getContext(), "clickLike");
                //like
                if (adapter.selectedPosition == -1) {
                    adapter.selectedPosition = position;
                }
                if (adapter.selectedPosition != position) {
                    adapter.selectedPosition = position;
                    List<DiscoverAudioItem> items = adapter.getData();
                    // Every other item with isPaused set is cleared and redrawn, so only one row
                    // shows its share panel at a time.
                    for (DiscoverAudioItem item : items) {
                        if (item.isPaused()) {
                            item.setPaused(false);
                            //update previous item UI
                            int prevIndex = adapter.getPositionOfData(item);
                            adapter.notifyItemChanged(prevIndex);
                        }
                    }
                    //update current item ui
                    holder.setVisible(R.id.share_layout, true);
                    holder.setVisible(R.id.discover_triangle, true);
                    view.setSelected(true);
                    music.setPaused(true);
                    adapter.notifyItemChanged(adapter.getPositionOfData(music));
                } else {
                    holder.setVisible(R.id.share_layout, true);
                    holder.setVisible(R.id.discover_triangle, true);
                    view.setSelected(true);
                    music.setPaused(true);
                }
                adapter.goodView.setText("+1");
                adapter.goodView.show(view);
                // likeCount is text, so Integer.valueOf throws NumberFormatException when it is
                // not a decimal integer. For example, "41" becomes "42".
                int likeCount = Integer.valueOf(music.likeCount) + 1;
                music.likeCount = likeCount + "";
                holder.setText(R.id.favorite_count, AppHelper.shortenCount(music.likeCount));
                // The id is stored before the request is sent, so later likes of the same song
                // raise only the local count and send nothing.
                if (!XPlayerApplication.likeIds.containsKey(music.musicId)) {
                    XPlayerApplication.likeIds.put(music.musicId, music.songName);
                    ParamsObj paramsObj = new ParamsObj();
                    paramsObj.setMid(music.musicId + "");
                    String url = "https://api.music-hub.example/like/dolike";
                    DiscoverLauncher.fetchData(AppContext.getContext(), url, paramsObj, new LikeCallback(this));
                }

            }
        }
    }
}
