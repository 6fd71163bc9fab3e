/*
 * Binds the section headers of AppAdapter. Items are grouped under keys made from their state as
 * text, and getCount supplies the header layout resource. bindItem picks one of two labels from
 * the state of the item it receives.
 */
package cn.mellelio.adapter;

import cn.bralaro.core.AppContext;
import cn.mellelio.adapter2.HeaderCallback;
import cn.mellelio.ui.download.ApkItem;

import in.xplayer.android.R;

import java.util.List;

final class AppHeaderBinder implements HeaderCallback<ApkItem> {
    @Override
    public int getCount() {
        return R.layout.list_header;
    }

    @Override
    public void bindItem(CommonViewHolder viewHolder, ApkItem apkItem, List<Object> payload) {
        // state 4 marks the system apps section
        if(apkItem.state==4){
            viewHolder.setText(R.id.text1, AppContext.getContext().getString(R.string.system_apps));
        }else{
            viewHolder.setText(R.id.text1, AppContext.getContext().getString(R.string.my_apps));
        }
    }

    @Override
    public String getHeaderKey(ApkItem data) {
        return String.valueOf(data.state);
    }
}
