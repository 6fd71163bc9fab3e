package cn.bralaro.core.phone.server;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.HttpSession;
import cn.bralaro.core.NanoHTTPD;
import cn.bralaro.core.ResponseStatus;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.mime.MimeTypes;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.storage.FileStream;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.util.Streams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The phone's HTTP server over NanoHTTPD 2.3.1, ten connections at a time. A GET of a file's
 * absolute path sends the file as an attachment when it lies on a storage volume, or when "task"
 * names this phone's send task for it (a peer adds it, and the task's progress then follows the
 * bytes sent); no other file is served. A multipart POST stores each uploaded file in the app's
 * folder of its category. wwwroot is where NanoHTTPD keeps its temporary files.
 */
public class HttpServer extends NanoHTTPD {

    private static final String TAG = "HttpServer";

    final String wwwroot;

    public HttpServer(String hostname, int port, String wwwroot) {
        super(hostname, port);
        this.wwwroot = wwwroot;
        setAsyncRunner(new ThreadPoolDispatcher(this));
    }

    @Override
    public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
        return session.getMethod() == Method.POST ? upload(session)
                : download(session.getUri(), session.getParms().get("task"));
    }

    fi.iki.elonen.NanoHTTPD.Response download(String path, final String task) {
        File file = new File(path);
        if (!file.isFile() || !isShared(file, task)) {
            return newFixedLengthResponse(ResponseStatus.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + path);
        }
        try {
            InputStream data = new FileInputStream(file);
            if (task != null) {
                data = new FilterInputStream(data) {
                    long sent;

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        int n = super.read(b, off, len);
                        sent += Math.max(n, 0);
                        ProgressManager.getInstance().update(task, n < 0 || in.available() == 0 ? 2 : 1, sent, 0);
                        return n;
                    }
                };
            }
            TrackedResponse response = new TrackedResponse(ResponseStatus.OK, getMimeTypeForFile(path), data);
            response.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(ResponseStatus.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }

    /** Whether task is this phone's send task for the file, or the file lies on a storage volume. */
    private static boolean isShared(File file, String task) {
        for (ProgressInfo info : ProgressManager.getInstance().getTasks()) {
            if (info.direction == 1 && info.taskId.equals(task) && file.getPath().equals(info.path)) {
                return true;
            }
        }
        try {
            String path = file.getCanonicalPath();
            for (String root : BackgroundTaskManager.getInstance().getStorageVolumes(AppContext.getContext()).keySet()) {
                if (path.startsWith(new File(root).getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "no canonical path for " + file, e);
        }
        return false;
    }

    /** Form fields (imei, path, mime, size) come before the file; "path" names the stored file. */
    fi.iki.elonen.NanoHTTPD.Response upload(IHTTPSession session) {
        UploadFields fields = new UploadFields();
        StringBuilder saved = new StringBuilder();
        try {
            FileItemIterator items = new FileUpload().getItemIterator(
                    new HttpRequestContext(session.getHeaders(), new HttpSession(session)));
            while (items.hasNext()) {
                FileItemStream item = items.next();
                if (item.isFormField()) {
                    fields.setField(item.getFieldName(), Streams.asString(item.openStream(), "UTF-8"));
                    continue;
                }
                String name = new File(fields.getPath() != null ? fields.getPath() : item.getName()).getName();
                BackgroundTaskManager storage = BackgroundTaskManager.getInstance();
                FileStream target = storage.openFile(storage.getFilePath(MimeTypes.getCategory(name), name), false);
                OutputStream out = target.getOutputStream();
                Streams.copy(item.openStream(), out, true);
                saved.append(target.getPath()).append('\n');
                Logger.d(TAG, "received " + target.getPath() + " from " + fields.imei);
            }
        } catch (Exception e) {
            return newFixedLengthResponse(ResponseStatus.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
        return newFixedLengthResponse(ResponseStatus.OK, MIME_PLAINTEXT, saved.toString());
    }
}
