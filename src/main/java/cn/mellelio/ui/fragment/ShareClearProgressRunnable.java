/*
 * Acts only once the history prompt's center count is zero: it disables the prompt, hides it as
 * INVISIBLE so it keeps its layout space, and posts ClearProgressUiEvent. Any nonzero count leaves
 * everything unchanged.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.ui.adapter.ClearProgressUiEvent;

import de.greenrobot.event.EventBus;

class ShareClearProgressRunnable implements Runnable {
    final ShareFragment fragment;

    ShareClearProgressRunnable(ShareFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void run() {
        if (fragment.historyPrompt.getCenterCount() == 0) {
            fragment.historyPrompt.setEnabled(false);
            fragment.historyPrompt.setVisibility(View.INVISIBLE);
            EventBus.getDefault().post(new ClearProgressUiEvent());
        }
    }
}
