/*
 * Handles a pick in the storage dialog. An unselected, disabled row is ignored. On Lollipop and
 * above an unselected, enabled row opens the SD card access dialog instead. Other picks check the
 * matching radio button, record the index in the fragment and in the shared array, and clear the
 * storage flags.
 */
package cn.mellelio.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.mellelio.materialdesign.dialog.DeleteConfirmDialog;
import cn.mellelio.materialdesign.dialog.ItemClickListener;
import cn.mellelio.materialdesign.dialog.MaterialDialog;

import in.xplayer.android.R;

class StorageDirSelectListener implements ItemClickListener {

    /**
     * selectedIndex is a one-element array shared with StorageDirConfirmCallback, so the pick is
     * visible when the dialog is confirmed.
     */
    StorageDirSelectListener(SettingsFragment fragment, int[] selectedIndex) {
        this.fragment = fragment;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onItemClick(MaterialDialog dialog, View view, int position, CharSequence text) {
        ListView list = dialog.getListView();
        RadioButton button = (RadioButton) view.findViewById(R.id.button);
        // Rows already selected skip these checks and are applied directly.
        if (!button.isSelected()) {
            if (!button.isEnabled()) {
                return;
            }
            // Below Lollipop an unselected, enabled row falls through and is selected normally.
            if (SdCardFileUtils.isLollipopOrAbove()) {
                new DeleteConfirmDialog(fragment.getActivity())
                        .title(R.string.sd_card_oauth)
                        .titleColor(R.color.txt_primary)
                        .customView(R.layout.sd_oauth_dlg, true)
                        .positive(R.string.sd_card_oauth_ok)
                        .positiveColor(R.color.colorPrimary)
                        .negative(R.string.dlg_cancel)
                        .negativeColor(R.color.colorPrimary)
                        .callback(new SdCardOauthCallback(this))
                        .show();
                return;
            }
        }

        String androidPath = "/Android/data/" + AppContext.getContext().getPackageName();
        // A path inside this app's own data folder shows a notice, but the pick still goes ahead.
        if (fragment.storagePaths[position].contains(androidPath)) {
            new DeleteConfirmDialog(fragment.getActivity())
                    .title(R.string.sd_card_kitkat_title)
                    .titleColor(R.color.txt_primary)
                    .content(R.string.sd_card_kitkat_content)
                    .positive(R.string.dlg_ok)
                    .positiveColor(R.color.colorPrimary)
                    .negative(R.string.dlg_cancel)
                    .negativeColor(R.color.colorPrimary)
                    .callback(new DismissDialogCallback(this))
                    .show();
        }
        // Checks only the button at the picked position and unchecks the rest.
        for (int i = 0; i < fragment.storageAdapter.getCount(); ++i) {
            RadioButton itemButton = (RadioButton) list.getChildAt(i).findViewById(R.id.button);
            itemButton.setChecked(i == position);
        }

        // A direct pick clears both storage flags, so confirming uses the path instead of the tree
        // URI.
        fragment.storageChanged = false;
        AppPreferences.setStorageFlag(false);
        fragment.selectedStorageIndex = position;
        selectedIndex[0] = position;
    }

    final int[] selectedIndex;
    final SettingsFragment fragment;
}
