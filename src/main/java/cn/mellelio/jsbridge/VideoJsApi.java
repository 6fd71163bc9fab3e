/*
 * Static entry points that VideoJsApi callers invoke to start or play a downloaded video and
 * report progress, success or error back through a JsCallback. downloadingUrls tracks which page
 * codes have a download under way. Entries are added when a new download starts, and removed when
 * the code's download cannot start, its file already exists, or playVideo finds no file. Before
 * each terminal error or success report, the callback is made non-permanent, so that report is its
 * last fire.
 */
package cn.mellelio.jsbridge;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.bralaro.core.utils.file.FileNameUtils;
import cn.mellelio.discover.DownloadManager;
import cn.mellelio.discover.DownloadUtil;
import cn.mellelio.ui.download.DiscoverAudioItem;

import in.xplayer.android.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoJsApi {

    /**
     * Maps a page code to its download url without the query. The map is static, so it is shared
     * across every callback and WebView.
     */
    public static Map<String, String> downloadingUrls = new HashMap<>();

    /**
     * Swallows JsCallbackException, which is thrown when the view was collected or a one-shot
     * callback has already fired, so callers never see it.
     */
    public static void fireSafely(JsCallback jsCallback, String eventName, JSONObject data) {
        try {
            jsCallback.fireEvent(eventName, data);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }
    }

    private static void fireEvent(String eventName, final JsCallback jsCallback, JSONObject data) {
        fireSafely(jsCallback, eventName, data);
    }

    /**
     * The three senders differ only in the event name: videoProgress, videoDownSucc or
     * videoDownError. A null callback is ignored.
     */
    public static void sendVideoProgress(JSONObject data, JsCallback jsCallback) {
        if (jsCallback != null) {
            try {
                fireEvent("videoProgress", jsCallback, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendVideoDownloadSuccess(JSONObject data, JsCallback jsCallback) {
        if (jsCallback != null) {
            try {
                fireEvent("videoDownSucc", jsCallback, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendVideoDownloadError(JSONObject data, JsCallback jsCallback) {
        if (jsCallback != null) {
            try {
                fireEvent("videoDownError", jsCallback, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null callback means no download is attempted at all.
     */
    public static void downloadVideo(JSONObject params, JsCallback jsCallback) {
        if (jsCallback != null) {
            try {
                startDownload(params, jsCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the stored video named by htattname if that name is a bare file name and the file is
     * longer than 10 bytes. Otherwise it clears the code, reports "not exits" as a final error,
     * and shows a toast. A null callback or missing key throws, and the catch absorbs it.
     */
    public static void playVideo(JSONObject params, JsCallback jsCallback) {
        try {
            String htattname = params.getString("htattname");
            File file = isPlainFileName(htattname)
                    ? new File(BackgroundTaskManager.getInstance().getFilePath("video", htattname))
                    : null;
            if (file != null && file.exists() && file.length() > 10) {
                FileNameUtils.openFile(AppContext.getContext(), file.getAbsolutePath());
            } else {
                JSONObject error = new JSONObject();
                error.put("code", params.getString("code"));
                error.put("msg", "not exits");
                jsCallback.setPermanent(false);
                downloadingUrls.remove(params.getString("code"));
                sendVideoDownloadError(error, jsCallback);
                ToastUtils.show(R.string.file_not_found);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing network reports an error at once. A code already tracked re-adds its
     * DownloadManager item rather than starting a new one. A new code is recorded before the
     * file-name and existing-file checks, and each of those checks removes it again.
     */
    private static void startDownload(final JSONObject params, final JsCallback jsCallback) {
        try {
            String code = params.getString("code");
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                ToastUtils.show(R.string.no_network);
                JSONObject error = new JSONObject();
                error.put("code", code);
                jsCallback.setPermanent(false);
                sendVideoDownloadError(error, jsCallback);
            } else {
                String url = params.getString("url");
                int end = url.indexOf("?");
                // strip the query string, if any
                String newUrl = end >= 0 ? url.substring(0, end) : url;
                if (downloadingUrls.containsKey(code)) {
                    DiscoverAudioItem downLodingItem = DownloadManager.getInstance().getItem(code);
                    if (downLodingItem != null) {
                        DownloadManager.getInstance().addItems(new DiscoverAudioItem[]{downLodingItem});
                    }
                } else {
                    downloadingUrls.put(code, newUrl);
                    String name = params.getString("name");
                    DiscoverAudioItem audioItem = new DiscoverAudioItem();
                    int index = newUrl.lastIndexOf(".");
                    audioItem.fileExt = newUrl.substring(index + 1);
                    long size = params.getLong("size");
                    // size is given in megabytes: 5 becomes 5 * 1024 * 1024 = 5242880 bytes.
                    audioItem.size = size * 1024 * 1024;
                    audioItem.bytes = audioItem.size;
                    audioItem.fileName = name;
                    audioItem.songName = name;
                    audioItem.downloadUrl = newUrl;
                    audioItem.tag = code;
                    audioItem.name = "video";
                    audioItem.setStatus(0);
                    String fileName = audioItem.fileName + "." + audioItem.fileExt;
                    if (!isPlainFileName(fileName)) {
                        downloadingUrls.remove(code);
                        JSONObject error = new JSONObject();
                        error.put("code", code);
                        jsCallback.setPermanent(false);
                        sendVideoDownloadError(error, jsCallback);
                        return;
                    }
                    String path = BackgroundTaskManager.getInstance().getFilePath("video", fileName);
                    audioItem.filePath = path;
                    File file = new File(path);
                    // A file longer than 10 bytes at the target path counts as already downloaded,
                    // so success is reported without downloading again.
                    if (file.exists() && file.length() > 10) {
                        downloadingUrls.remove(code);
                        JSONObject result = new JSONObject();
                        result.put("code", code);
                        jsCallback.setPermanent(false);
                        sendVideoDownloadSuccess(result, jsCallback);
                    } else {
                        // The code stays in downloadingUrls, so a repeat request takes the re-add
                        // branch above.
                        DownloadUtil.addToDownloads(AppContext.getContext(), audioItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only a bare name that File.getName would leave unchanged. clip.mp4 passes, while
     * a/b.mp4, a\b, "..", "." and the empty string fail.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName != null && !fileName.isEmpty()
                && !".".equals(fileName) && !"..".equals(fileName)
                && fileName.indexOf('/') < 0 && fileName.indexOf('\\') < 0
                && fileName.equals(new File(fileName).getName());
    }
}
