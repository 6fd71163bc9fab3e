/*
 * Groups ProgressInfo rows by the text of their titleRes. The header key and the header's text1
 * both resolve titleRes through the fragment, so rows with equal title strings share one header.
 * getCount returns the list_header_no_check layout id.
 */
package cn.mellelio.ui.fragment;

import cn.bralaro.core.progress.ProgressInfo;
import cn.mellelio.adapter.CommonViewHolder;
import cn.mellelio.adapter2.HeaderCallback;

import in.xplayer.android.R;

import java.util.List;

class ProgressHeaderCallback implements HeaderCallback<ProgressInfo> {
    final ProgressFragment fragment;

    ProgressHeaderCallback(ProgressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return R.layout.list_header_no_check;
    }

    @Override
    public String getHeaderKey(ProgressInfo item) {
        // Fragment.getString needs the fragment attached to a context; otherwise it throws
        // IllegalStateException.
        return this.fragment.getString(item.titleRes);
    }

    @Override
    public void bindItem(CommonViewHolder holder, ProgressInfo item, List<Object> payloads) {
        holder.setText(R.id.text1, this.fragment.getString(item.titleRes));
    }
}
