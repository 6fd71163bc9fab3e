/*
 * Base for the share tabs. It provides selection helpers over the HeaderAdapter that each subclass
 * returns from getAdapter, and it removes selected items from storage and from the media database.
 * It also hands the selected items and their visible icons to an ItemsLoadListener. onDeleteClick
 * opens a confirm dialog, and deleteAndClear starts the hand-off and then clears the selection.
 */
package cn.mellelio.ui.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.MediaCache;
import cn.bralaro.core.utils.FolderDeleter;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.materialdesign.dialog.DeleteConfirmDialog;
import cn.mellelio.ui.download.BaseItem;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ShareBaseFragment extends BasePagerFragment {
    public Handler handler = new Handler();

    /**
     * Deletes in chunks of at most 100 paths. For example, 250 paths go as 100, 100 and 50. Each
     * chunk is a subList view copied into an array.
     */
    private void deleteFilesInBatches(String type, List<String> paths) {
        int batchSize = 100;
        int count = 0;
        while (true) {
            if (count >= paths.size())
                break;
            int subSize = Math.min(paths.size() - count, batchSize);
            List<String> subPaths = paths.subList(count, count + subSize);
            String[] toDeletePaths = subPaths.toArray(new String[subPaths.size()]);
            deleteMediaFiles(type, toDeletePaths);
            count += subSize;
        }
    }

    /**
     * On API 11 and above, the Files table is used whatever the type. Below that, only "image",
     * "audio" or "video" pick a table; any other type skips the provider delete. The selection
     * holds one "?" per path, so three paths give "_data in  (?,?,?)". The MediaCache entries are
     * removed in either case.
     */
    private void deleteMediaFiles(String mediaType, String[] paths) {
        Uri external = null;
        if (Build.VERSION.SDK_INT >= 11) {
            external = MediaStore.Files.getContentUri("external");
        } else if(!TextUtils.isEmpty(mediaType)) {
            if("image".equals(mediaType)) {
                external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if("audio".equals(mediaType)) {
                external = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else if("video".equals(mediaType)) {
                external = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
        }
        if(external != null) {
            AppContext.getInstance().getContentResolver().delete(external, MediaStore.Files.FileColumns.DATA + " in  (" + TextUtils.join(",", Collections.nCopies(paths.length, "?")) + ")", paths);
        }
        MediaCache.getInstance().remove(paths);
    }

    /**
     * Items whose name is "folder" are removed as folders and the rest as single files. Items with
     * an empty path are skipped.
     */
    private void deleteFiles(List<? extends BaseItem> items) {
        for (BaseItem item : items) {
            if(!TextUtils.isEmpty(item.getPath())) {
                if(TextUtils.equals(item.name, "folder")) {
                    FolderDeleter.deleteFolder(item.getPath(), false);
                } else {
                    SdCardFileUtils.deleteFile(item.getPath(), false);
                }
            }
        }
    }

    private List<String> collectPaths(List<? extends BaseItem> items) {
        List<String> paths = new ArrayList<String>();
        for (BaseItem item : items) {
            if(!TextUtils.isEmpty(item.getPath())) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    public void setTransitionHelper(
            ItemsLoadListener transitionHelper) {
        this.transitionHelper = transitionHelper;
    }


    protected abstract HeaderAdapter<? extends BaseItem> getAdapter();
    protected abstract void updateSelectedCount();

    /**
     * The count is the size of the adapter's checked-position list.
     */
    protected int getSelectedCount() {
        return getAdapter().getCheckedDataPositions().size();
    }
    protected List<? extends BaseItem> getSelectedItems() {
        return getAdapter().getCheckedData();
    }

    public void showDeleteDialog(String message) {
        // Returns without showing anything when there is no activity or it is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        final DeleteConfirmDialog alert = new DeleteConfirmDialog(getActivity(), 1);

        alert.content(message)
                .contentColorRes(R.color.title_text_color)
                .positiveText(R.string.slide_image_delete)
                .positiveColorRes(R.color.colorPrimary)
                .negativeText(R.string.dlg_cancel)
                .negativeColorRes(R.color.colorPrimary)
                .callback(new ShareBaseDialogCallback(this))
                .show();
    }

    /**
     * Files are removed from storage first, then from the media database with an empty type. Any
     * exception from the media database step is caught here and goes no further.
     */
    public void deleteSelectedItems(List<? extends BaseItem> items) {
        if (items != null) {
            Logger.debug("base_fragment", "selected items size " + items.size());
            deleteFiles(items);
            try {
                deleteFilesInBatches("", collectPaths(items));
            } catch (Exception e) {}
        }
    }

    private ItemsLoadListener transitionHelper;

    public void startTransition(List<? extends BaseItem> items, List<ImageView> icons) {
        startTransitionWithFlag(items, icons, false);
    }

    public void startTransitionWithFlag(List<? extends BaseItem> items, List<ImageView> icons, boolean isAll) {
        // With no listener set, nothing happens. The last argument is always false from this path.
        if (transitionHelper != null) {
            transitionHelper.onItemsLoaded(items, icons, isAll, false);
        }
    }

    public void onSelectionCleared(List<? extends BaseItem> selected) {
    }

    public void onDeleteClick() {
        showDeleteDialog(getString(R.string.dlg_content_delete_items));
    }

    public void startDeleteThread() {
        (new Thread(new ShareBaseLoadRunnable(this))).start();
    }

    protected void clearSelection() {
        getAdapter().clearChecked();
    }

    public List<ImageView> getVisibleIcons() {
        return null;
    }


    /**
     * The selection and the icons are read before clearSelection, because clearing unchecks the
     * rows and getVisibleIcons returns only checked rows.
     */
    public void deleteAndClear() {
        startTransition(getSelectedItems(), getVisibleIcons());
        clearSelection();
    }
}
