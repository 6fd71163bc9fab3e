/*
 * Toggles ShareFragment between normal and delete mode, reading the edit text's selected state as
 * the current mode. It then clears any selection and broadcasts the new mode with EditModeEvent.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.mellelio.event.EditModeEvent;
import cn.mellelio.ui.adapter.CancelSelectedEvent;

import de.greenrobot.event.EventBus;

import in.xplayer.android.R;

class ShareEditModeClickListener implements View.OnClickListener {
    final ShareFragment fragment;

    ShareEditModeClickListener(ShareFragment this0) {
        this.fragment = this0;
    }

    @Override
    public void onClick(View v) {
        // Holds the old state. Entering delete mode (false here) hides send and receive and shows
        // delete. Leaving it does the reverse, except that the history page never shows send or
        // receive.
        boolean deleteMode = fragment.editModeText.isSelected();
        fragment.deleteMode = !deleteMode;

        fragment.editModeText.setText(deleteMode
                ? R.string.edit_mode : R.string.done_edit_mode);
        fragment.editModeText.setSelected(!deleteMode);

        EventBus.getDefault().post(new CancelSelectedEvent());

        if (!(fragment.getCurrentFragment() instanceof ShareHistoryFragment)) {
            fragment.sendButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            fragment.receiveButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        } else {
            fragment.sendButton.setVisibility(View.GONE);
            fragment.receiveButton.setVisibility(View.GONE);
        }

        fragment.deleteButton.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        EventBus.getDefault().post(new EditModeEvent(fragment.deleteMode));
    }
}
