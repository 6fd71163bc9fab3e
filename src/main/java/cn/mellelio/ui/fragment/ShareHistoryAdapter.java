/*
 * Binds AvatarItem transfer-history rows for ShareHistoryFragment. Each row shows the elapsed
 * time, size, file name, a send-to or receive-from line, an icon and an avatar. The fragment's
 * editMode swaps the open button for a checkbox, and the button's label and click action depend on
 * the type stored in name. Partial rebinds with an "apk" payload refresh only the button label.
 */
package cn.mellelio.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.ImageView;

import cn.bralaro.core.utils.app.InstalledAppCache;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.AvatarItem;

import in.xplayer.android.R;

import java.util.List;

class ShareHistoryAdapter extends HeaderAdapter<AvatarItem> {
    final ShareHistoryFragment fragment;

    ShareHistoryAdapter(ShareHistoryFragment this0, Context context, int i, List listData, HeaderCallback cb) {
        super(context, i, listData, cb);
        this.fragment = this0;
    }

    /**
     * Formats a duration in milliseconds. Under 100 shows 0.1 seconds. Up to one minute shows
     * seconds with one decimal, truncated, so 2345 gives 2.3. Anything longer shows minutes and
     * seconds, so 125000 gives 2 and 5.
     */
    private String formatTime(long timeCost) {
        if (timeCost < 100) {
            return String.format(this.context.getString(R.string.history_time_seconds),
                    "0.1");
        } else if (timeCost <= 1000 * 60) {
            return String.format(this.context.getString(R.string.history_time_seconds),
                    10 * timeCost / 1000 / 10f + "");
        } else {
            return String.format(this.context.getString(R.string.history_time_minute_seconds),
                    (timeCost / 1000 / 60) + "",
                    (timeCost / 1000) % 60 + "");
        }
    }

    @Override
    protected void convert(final CommonViewHolder holder, AvatarItem item) {
        holder.setText(R.id.history_item_file_progress_tv, formatTime(item.endTime - item.startTime));
        holder.setText(R.id.history_item_file_size_tv, Formatter
                .formatFileSize(this.context, item.size));

        Button btnOpen = (Button) holder.findView(R.id.history_opt_btn);
        // In edit mode the checkbox replaces the open button, so rows are selected rather than
        // opened.
        if (fragment.editMode) {
            holder.setVisible(R.id.history_checkbox, true);
            holder.setVisible(R.id.history_opt_btn, false);
        } else {
            holder.setVisible(R.id.history_checkbox, false);
            holder.setVisible(R.id.history_opt_btn, true);
        }
        // The default label is set on every bind because holders are reused; the branches below
        // override it for uninstalled apps and for media.
        btnOpen.setText(R.string.item_open);

        //check if it is apk
        if (TextUtils.equals(item.name,"app")) {
            //first check if the app is installed
            if (!InstalledAppCache.containsApp(item.tag)) {
                // Apps whose tag is not in InstalledAppCache get the messenger_open_apk label. The
                // name shown below drops every ".apk" occurrence, so game.apk becomes game.
                btnOpen.setText(R.string.messenger_open_apk);
            }
            //then strip the .apk extension from the file name
            holder.setText(R.id.history_item_file_name_tv ,item.displayName.replace(".apk",""));

        } else if (TextUtils.equals(item.name,"audio") || TextUtils.equals(item.name,"video")) {
            // Audio and video rows get the play label, and their file name is shown unchanged.
            btnOpen.setText(R.string.item_play);
            holder.setText(R.id.history_item_file_name_tv,item.displayName);
        } else {
            holder.setText(R.id.history_item_file_name_tv,item.displayName);
        }

        btnOpen.setOnClickListener(new ShareHistoryOpenClickListener(this, item));
        fragment.iconLoader.loadImage((ImageView) holder.findView(R.id.history_item_file_icon_iv),
                item.getFileHelper());

        // kind 0 marks a received item and 1 a sent one, each formatted with uniqueId; other
        // values leave this text as it was.
        if (item.kind == 0) {
            holder.setText(R.id.history_item_name_tv, String.format(this.context
                            .getString(R.string.history_receive_from),
                    item.uniqueId));
        } else if (item.kind == 1) {
            holder.setText(R.id.history_item_name_tv, String.format(this.context
                    .getString(R.string.history_send_to), item.uniqueId));
        }

        fragment.thumbLoader.loadImage((ImageView) holder.findView(R.id.history_item_avatar_iv),
                item.getPhotoHelper());
    }

    @Override
    public void convertPayloads(CommonViewHolder holder, AvatarItem item, List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        // Only "apk" payloads act here: install state is re-read from InstalledAppCache and just
        // the button label is updated, without rebinding the row.
        if (payloads != null && !payloads.isEmpty()) {
            for (Object payload : payloads) {
                if ("apk".equals(payload)) {
                    boolean installed = InstalledAppCache.containsApp(item.tag);
                    holder.setTextRes(R.id.history_opt_btn, installed ? R.string.item_open : R.string.messenger_open_apk);
                }
            }
        }

    }
}
