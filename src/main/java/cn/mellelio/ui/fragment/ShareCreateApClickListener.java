/*
 * Create-AP button handler: with at least one file selected it creates the AP with that selection,
 * otherwise it posts the plain create-AP event. In both cases it records the chosen context type,
 * "selectFiles" or "noFiles", under "createAp".
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.mellelio.statistics.EventTracker;

class ShareCreateApClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareCreateApClickListener(ShareFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        String context_type;
        if (fragment.getCurrentSelectedCount() > 0) {
            context_type = "selectFiles";
            fragment.createApWithSelection();
        } else {
            context_type = "noFiles";
            fragment.postCreateApEvent();
        }
        EventTracker.trackContextType(AppContext.getContext(), "createAp", context_type);

    }
}
