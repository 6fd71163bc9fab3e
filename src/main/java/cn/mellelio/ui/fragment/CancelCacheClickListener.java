/*
 * Asks the user to confirm cancelling a row's download. On click it finds the holder's current
 * data position. If that position is inside the adapter's data, it shows a dialog that can't be
 * dismissed by back or outside touch. The negative button goes to DismissClickListener, and the
 * positive button goes to CancelDownloadClickListener with that row's item.
 */
package cn.mellelio.ui.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.ui.download.DiscoverAudioItem;

import in.xplayer.android.R;

class CancelCacheClickListener implements View.OnClickListener {
    final DiscoverProgressAdapter adapter;
    final CommonViewHolder holder;

    CancelCacheClickListener(DiscoverProgressAdapter adapter, CommonViewHolder commonViewHolder) {
        this.adapter = adapter;
        this.holder = commonViewHolder;
    }

    @Override
    public void onClick(View view) {
        // The position is looked up at click time, not captured at bind time, because the holder
        // can be recycled or rows can shift after binding. A negative or out-of-range result does
        // nothing.
        int position = this.adapter.getDataPosition(this.holder);
        Logger.debug("DiscoverProgressFragment", "position:" + position + "---getDataSize()=" + this.adapter.getDataCount());
        if (position >= 0 && this.adapter.getDataCount() > position) {
            DiscoverAudioItem model = this.adapter.getData().get(position);
            AlertDialog dialog = new AlertDialog.Builder(this.adapter.context).setMessage(R.string.cancel_cache_content).setNegativeButton(R.string.dlg_cancel, new DismissClickListener(this)).setPositiveButton(R.string.dlg_ok, new CancelDownloadClickListener(this, model)).create();
            dialog.setCancelable(false);
            dialog.show();
            // getButton only returns the buttons once show() has run, so the colours are applied
            // after it. Here -2 and -1 are AlertDialog's negative and positive button ids.
            dialog.getButton(-2).setTextColor(this.adapter.context.getResources().getColor(R.color.colorPrimary));
            dialog.getButton(-1).setTextColor(this.adapter.context.getResources().getColor(R.color.colorPrimary));
        }
    }
}
