/*
 * Toggles pause and resume for one row of the download progress list. It finds the row's item
 * through the adapter, flips its scanned flag, which serves as the pause marker, updates the
 * button text and color, and re-queues the item when resuming.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.widget.Button;

import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.ui.download.DiscoverAudioItem;

import in.xplayer.android.R;

class PauseButtonClickListener implements View.OnClickListener {

    PauseButtonClickListener(DiscoverProgressAdapter discoverProgressAdapter, CommonViewHolder commonViewHolder) {
        this.owner = discoverProgressAdapter;
        this.item = commonViewHolder;
    }

    @Override
    public void onClick(View v) {
        // The holder's position can be stale or negative once rows are removed, so it is checked
        // before use.
        int position = owner.getDataPosition(item);
        Logger.e("DiscoverProgressFragment", "pauseDownload ---position:" + position + "---getDataCount()=" + owner.getDataCount());
        // Out-of-range clicks are ignored. Example: position 5 with 5 items returns without
        // changing anything.
        if (position < 0 || owner.getDataCount() <= position) {
            return;
        }

        DiscoverAudioItem discoverAudioItem = owner.getData().get(position);
        boolean isPause = discoverAudioItem.isScanned() || discoverAudioItem.getStatus() == 3; // paused or failed: "Resume"
        Button button = (Button) v;
        Logger.e("DiscoverProgressFragment", "pauseDownload position:" + position + "---pause()=" + isPause + discoverAudioItem.fileName);
        // Resume path: the paused flag is cleared and the item is re-added to DownloadManager,
        // which picks it up again.
        if (isPause) {
            discoverAudioItem.setScanned(false);
            discoverAudioItem.setStatus(0); // waiting in the queue, as every other start sets it
            button.setText(owner.fragment.getResources().getText(R.string.progress_pause));
            DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{discoverAudioItem});
            v.setBackgroundColor(owner.fragment.getResources().getColor(R.color.pauseColor));
        } else {
            // Pause path: this only sets the flag. Nothing here calls DownloadManager.
            discoverAudioItem.setScanned(true);
            button.setText(owner.fragment.getResources().getText(R.string.progress_resume));
            v.setBackgroundColor(owner.fragment.getResources().getColor(R.color.repauseColor));
        }
    }

    final DiscoverProgressAdapter owner;
    final CommonViewHolder item;
}
