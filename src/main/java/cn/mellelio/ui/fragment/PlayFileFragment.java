/*
 * Shows audio and video files from the media store as a folder list and a file list, with an empty
 * message when nothing is found. A CursorLoader on the MediaStore files table acts only as a
 * trigger: each finished load starts a MediaManager scan, whose results come back through
 * onItemsChanged and fill both adapters. The screen's mode (0 folders, 1 files, 2 empty) is set by
 * setModel and read back from view visibility by getCurrentModel, so those two must stay in step.
 * Clicking a folder opens the file list scrolled to that folder's header, and handleBackPress
 * returns from it. The view is built once in onCreate and reused by onCreateView.
 */
package cn.mellelio.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.utils.ScreenUtils;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.BasePagerFragment;
import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.adapter2.HeaderAdapter;
import cn.mellelio.event.RefreshMediaFileEvent;
import cn.mellelio.loaders.DefaultPhotoLoader;
import cn.mellelio.loaders.VideoThumbnailLoader;
import cn.mellelio.ui.download.GalleryItem;
import cn.mellelio.ui.download.VideoItem;
import cn.mellelio.ui.workers.MediaManager;
import cn.mellelio.ui.workers.TransferListener;
import cn.mellelio.views.recyclerviewfastscroll.RecyclerFastScroller;

import in.xplayer.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayFileFragment extends BasePagerFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, OnItemClickCallback, TransferListener {

    LinearLayout folderContainer;
    View rootView;
    DefaultPhotoLoader photoLoader;

    MediaManager mediaManager;

    RecyclerFastScroller fileFastScroller,folderFastScroller;

    private RecyclerView bucketList;
    private RecyclerView fileList;
    private HeaderAdapter<VideoItem> fileAdapter;
    private HeaderAdapter<GalleryItem> folderAdapter;
    private TextView emptyText;
    private RelativeLayout fileLayout;
    List<GalleryItem> folders = new ArrayList<>();
    List<VideoItem> files = new ArrayList<>();
    /**
     * Number of files in the last applied scan; starting at -1 means the first result is always
     * applied, even an empty one.
     */
    int fileCount = -1;
    /**
     * Columns requested from the MediaStore files table; the cursor's values are not read in this
     * class, since onLoadFinished only starts a MediaManager scan.
     */
    String[] projection = {
            "_id", // 0
            "_data", // 1
            "_display_name", // 2
            "_size", // 3
            "date_modified",  // 4
            "title", // 5
            "bucket_id",  // 6
            "bucket_display_name", //7
            "album_id", //8
            "duration", //9
            "mime_type"}; //10

    /**
     * Finds the first file, in the adapter's sorted order, whose album equals the folder's album
     * (TextUtils.equals, so two null albums match) and returns the position of its header. If no
     * file matches, 0 is returned and the list scrolls to the top.
     */
    private int findFilePosition(GalleryItem folder) {
        int pos = 0;

        List<VideoItem> list = fileAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            VideoItem item = list.get(i);
            if (TextUtils.equals(item.album, folder.album)) {
                pos = fileAdapter.getPositionOfDataIndex(i);
                pos = fileAdapter.getHeaderPosition(pos);
                break;
            }
        }

        return pos;
    }

    // 0: folder list, 1: file list, 2: empty text
    void setModel(int model) {

        Logger.e("PlayFileFragment", "setModel=" + model);

        // Any other value changes nothing. The folder fast scroller is not toggled here;
        // onItemClick hides it when a folder opens.
        if (model == 0x00) {
            emptyText.setVisibility(View.GONE);
            fileList.setVisibility(View.GONE);
            fileFastScroller.setVisibility(View.INVISIBLE);
            bucketList.setVisibility(View.VISIBLE);
        } else if (model == 0x01) {
            emptyText.setVisibility(View.GONE);
            bucketList.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
            fileFastScroller.setVisibility(View.VISIBLE);
            Logger.e("PlayFileFragment", "getVisibility=" + fileList.getVisibility() + ",getDataSize=" + fileAdapter.getDataCount());
        } else if (model == 0x02) {
            fileList.setVisibility(View.GONE);
            bucketList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            fileFastScroller.setVisibility(View.INVISIBLE);
        }
    }

    private void setLoading(boolean loading) {

        // While loading, the wait layout replaces the whole file area; setLoading(false) is called
        // only from onItemsChanged.
        if (loading) {
            fileLayout.setVisibility(View.GONE);
            folderContainer.setVisibility(View.VISIBLE);
        } else {

            fileLayout.setVisibility(View.VISIBLE);
            folderContainer.setVisibility(View.GONE);
        }
    }

    private void openFolder(GalleryItem folder) {

        // The file list is made visible before scrolling, so scrollToPosition acts on the list
        // being shown.
        setModel(0x01);
        int pos = findFilePosition(folder);

        fileList.scrollToPosition(pos);
    }

    private int getCurrentModel() {

        // Visibility is the only record of the mode. A visible folder list gives 0, and so does a
        // state where nothing is visible. Example: folder list GONE and file list VISIBLE gives 1.
        int model = 0;
        boolean listVisible = bucketList.getVisibility() == View.VISIBLE;
        boolean fileListVisible = fileList.getVisibility() == View.VISIBLE;
        boolean emptyVisible = emptyText.getVisibility() == View.VISIBLE;
        if (!listVisible) {
            if (fileListVisible)
                model = 0x01;
            else if (emptyVisible)
                model = 0x02;
        }
        return model;
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // MEDIA_TYPE 2 and 3 are MediaStore's audio and video types, so images and other files are
        // excluded.
        String select = MediaStore.Files.FileColumns.MEDIA_TYPE + " in (\'2\',\'3\')";

        return new android.support.v4.content.CursorLoader(
                getActivity(), // Parent activity context
                MediaStore.Files.getContentUri("external"), // Table to query
                projection, // Projection to return
                select, // Audio and video files only
                null, // No selection arguments
                null // Default sort order
        );
    }

    void initAdapters() {
        PlayFileHeaderCallback listener = new PlayFileHeaderCallback(this);
        // Each adapter is built only once; repeat calls just rerun updateEmptyState.
        if (fileAdapter == null) {
            List<VideoItem> list = new ArrayList<VideoItem>();

            fileAdapter = new PlayFileAdapter(this, getActivity(), R.layout.file_list_item, list, listener);
            fileList.addOnScrollListener(new PlayFileScrollListener(this));
            fileAdapter.setOnItemClickListener(this);
            fileList.setAdapter(fileAdapter);
            fileFastScroller.attachRecyclerView(fileList);
        }

        if (folderAdapter == null) {
            List<GalleryItem> list = new ArrayList<GalleryItem>();

            folderAdapter = new FolderAdapter(this, getActivity(), R.layout.folder_list_item, list);
            folderAdapter.setOnItemClickListener(this);
            bucketList.setAdapter(folderAdapter);
            folderFastScroller.attachRecyclerView(bucketList);
        }

        // If the file adapter reports no items, this switches to the empty text until a scan
        // delivers files.
        updateEmptyState();
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {}

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
        // The cursor is ignored; each delivery, including redeliveries when the CursorLoader sees
        // the media store change, starts a new scan whose results arrive in onItemsChanged.
        loadMedia();
    }

    @Override
    public void onItemClick(ViewGroup adapterView, View view, Object itemObject, int position) {
        if (itemObject instanceof GalleryItem) {
            GalleryItem folder = (GalleryItem) itemObject;
            folderFastScroller.hide();
            openFolder(folder);
        } else if (itemObject instanceof VideoItem) {

            VideoItem item = (VideoItem) itemObject;
            FileNameUtils.openFile(getActivity(), item.getPath());
        }
    }

    @Override
    public void onItemsChanged(List<VideoItem> files, List<GalleryItem> folders) {

        // Scan results can arrive after the activity is gone or finishing; they are dropped then.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (files != null) {
            this.files.clear();
            this.files = files;
            int length = files.size();

            // Only a change in file count re-sorts and rebinds both lists. Example: a first scan
            // of 0 files moves fileCount from -1 to 0 and is applied; a later scan with the same
            // count leaves both adapters as they were.
            if (fileCount != length) {
                fileCount = length;
                // Folders and files are each sorted with their comparator before binding;
                // findFilePosition depends on the file order to pick a folder's first file.
                Collections.sort(folders, new FolderNameComparator(this));
                this.folders = folders;
                folderAdapter.setData(folders);
                Collections.sort(files, new FileItemComparator(this));
                fileAdapter.setData(files);
            }
        }

        // The empty check and hiding the wait layout run even when files is null.
        updateEmptyState();
        setLoading(false);

    }

    public boolean handleBackPress() {

        // Only the file-list mode consumes back: it returns to folders and reports true, while
        // folder and empty modes return false so the caller handles back.
        int model = getCurrentModel();

        if (model == 0x01) {
            setModel(0x00);
            return true;
        }

        return false;
    }

    @Override
    public boolean onItemLongClick(ViewGroup adapterView, View view, Object itemObject, int position) {
        return false;
    }

    public void updateEmptyState() {

        // An empty file adapter forces the empty text. With files present, only the empty mode
        // changes, to the folder list, so an open file list stays open.
        if (fileAdapter.getItemCount() == 0) {
            setModel(0x02);
        } else {

            if (getCurrentModel() == 0x02)
                setModel(0x00);
        }
    }

    public void loadMedia() {

        // One MediaManager is created with this fragment as listener and reused for every later
        // scan.
        if (mediaManager == null) {
            mediaManager = new MediaManager(getActivity());
            mediaManager.setListener(this);
        }

        mediaManager.startScan();
    }

    @Override
    public int getTitleRes() {
        return R.string.item_open;
    }

    @Override
    protected void initIconLoader() {
        iconLoader = new VideoThumbnailLoader(getActivity());
        iconLoader.setCrossFade(true);
        // Thumbnails are requested at 48dp square, converted to pixels for this screen.
        iconLoader.setSize(ScreenUtils.dpToPx(getActivity(), 48), ScreenUtils.dpToPx(getActivity(), 48));
    }

    @Override
    public void lazyLoad() {

        // initLoader reuses a loader already registered under this id, so repeated lazyLoad calls
        // do not restart the query; onDestroy destroys the same id.
        if (getActivity() != null)
            getActivity().getSupportLoaderManager().initLoader(100010, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view tree is built here rather than in onCreateView, and the wait layout shows until
        // the first scan result.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_play_file,
                (ViewGroup) getActivity().findViewById(R.id.fragment_container), false);
        de.greenrobot.event.EventBus.getDefault().register(this);

        fileFastScroller=(RecyclerFastScroller)rootView.findViewById(R.id.open_file_fast_scroll);
        folderFastScroller=(RecyclerFastScroller)rootView.findViewById(R.id.open_file_folder_fast_scroll);

        fileLayout = (RelativeLayout) rootView.findViewById(R.id.file_layout);
        folderContainer = (LinearLayout) rootView.findViewById(R.id.file_wait_layout);
        setLoading(true);

        bucketList = (RecyclerView) rootView.findViewById(R.id.file_bucket_list);
        bucketList.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((android.support.v7.widget.SimpleItemAnimator) bucketList.getItemAnimator()).setSupportsChangeAnimations(false);
        fileList = (RecyclerView) rootView.findViewById(R.id.file_list_view);
        fileList.setLayoutManager(new PlayFileLayoutManager(this, getActivity()));
        ((android.support.v7.widget.SimpleItemAnimator) fileList.getItemAnimator()).setSupportsChangeAnimations(false);
        emptyText = (TextView) rootView.findViewById(R.id.media_null);

        photoLoader = new DefaultPhotoLoader(getActivity());
        photoLoader.setCrossFade(true);
        photoLoader.setSize(ScreenUtils.dpToPx(getActivity(), 48), ScreenUtils.dpToPx(getActivity(), 48));
        // The adapters need fileList, bucketList and both fast scrollers, so this runs after all
        // views are looked up.
        initAdapters();

        // Applies the base class visibility flag as soon as the views exist.
        if (isVisible)
            onVisible();
        else
            onHidden();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup parent = (ViewGroup) rootView.getParent();

        // A view returned while still attached to an old parent throws when added again, so the
        // view is removed from that parent first.
        if (parent != null)
            parent.removeView(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both steps share one try: if destroying the loader throws, unregister is skipped and the
        // exception is only printed.
        try {
            getActivity().getSupportLoaderManager().destroyLoader(100010);
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHidden() {}

    @Override
    public void onVisible() {
        super.onVisible();
    }

    //************************** EVENT ****************************

    public void onEventMainThread(ExitAppEvent event) {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshMediaFileEvent event) {

        // A refresh before the first load has finished does nothing; otherwise the wait layout
        // shows until onItemsChanged hides it.
        if (mediaManager != null) {
            setLoading(true);
            mediaManager.startScan();
        }
    }
}
