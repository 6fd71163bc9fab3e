/*
 * Extends the file server with the peer protocol. Connect and disconnect posts add or remove the
 * sender in peers and are answered with this device's own handshake JSON, then a FriendsInfoEvent
 * is posted. A share post from a known peer turns the listed files into receive tasks and
 * downloads them from the sender's server. /avatar serves this device's picture as PNG. describe
 * and urlOf build the handshake JSON and the peer URLs that the client-side helpers also use.
 */
package cn.bralaro.core.phone.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.bralaro.core.ResponseStatus;
import cn.bralaro.core.ap.utils.IpAddressUtil;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.protocol.ConnectRequestData;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.waiter.ShareMessage;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.progress.ProgressInfo;
import cn.bralaro.core.progress.ProgressManager;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.utils.IdUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's web server (port 22344). Besides the file download / upload of HttpServer it speaks
 * the peer protocol: POST /connect (handshake: the peer's ConnectRequestInfo JSON in, this
 * device's out), /disconnect, /share (a peer's share list, whose files are then fetched from the
 * peer's server) and GET /avatar. A peer's address is "ip", or "ip:port" for a server on another
 * port than 22344.
 */
public class WebServer extends HttpServer {

    public static final int PORT = 22344;
    public static final String PATH_CONNECT = "/connect", PATH_DISCONNECT = "/disconnect",
            PATH_SHARE = "/share", PATH_AVATAR = "/avatar";
    private static final String TAG = "WebServer";

    private final Context context;
    private final ServerManager peers;

    public WebServer(Context context, String hostname, int port, String wwwroot) {
        super(hostname, port, wwwroot);
        this.context = context;
        // Only the server on the standard port shares the app-wide peer list. A server on another
        // port gets a fresh ServerManager, so its peers stay separate.
        this.peers = port == PORT ? ServerManager.getInstance() : new ServerManager();
    }

    public boolean isRunning() {
        return isAlive();
    }

    public void startServer() throws java.io.IOException {
        start();
    }

    public void stopServer() {
        stop();
    }

    public String getUrl() {
        // Combines this device's Wi-Fi or hotspot IPv4 address with the port actually bound.
        return "http://" + IpAddressUtil.getIpAddress(context) + ":" + getListeningPort();
    }

    /** The peers connected to this server. */
    public ServerManager getPeers() {
        return peers;
    }

    /** This device's handshake JSON, its server being on port. */
    public static String describe(Context context, int port) {
        ConnectRequestData data = ConnectRequestInfo.createRequestData(context);
        // The receiving server keeps only the ":port" part of this ip and joins it to the address
        // it saw the request come from.
        if (port != PORT) {
            data.setIp(data.getIp() + ":" + port);
        }
        return data.toString();
    }

    public static String urlOf(String address, String path) {
        return "http://" + (address.contains(":") ? address : address + ":" + PORT) + path;
    }

    @Override
    public fi.iki.elonen.NanoHTTPD.Response serve(IHTTPSession session) {
        String uri = session.getUri();
        // Any URI other than the three protocol paths and /avatar falls through to HttpServer's
        // file download or upload.
        if (!PATH_CONNECT.equals(uri) && !PATH_DISCONNECT.equals(uri) && !PATH_SHARE.equals(uri)) {
            return PATH_AVATAR.equals(uri) ? avatar() : super.serve(session);
        }
        try {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            // NanoHTTPD's parseBody puts a non-multipart request body in the map under "postData".
            String body = files.get("postData");
            if (PATH_SHARE.equals(uri)) {
                ShareMessage message = new Gson().fromJson(body, ShareMessage.class);
                ConnectRequestInfo sender = peers.getConnectRequestInfo(message.imei);
                // A share list is accepted only from a device whose imei is already in peers. Its
                // stored address is where the files will be fetched from.
                if (sender == null) {
                    return newFixedLengthResponse(ResponseStatus.BAD_REQUEST, MIME_PLAINTEXT, "not connected");
                }
                receive(message.files, sender);
                return newFixedLengthResponse(ResponseStatus.OK, MIME_PLAINTEXT, "ok");
            }
            ConnectRequestInfo peer = ConnectRequestInfo.parseFromJson(body);
            if (PATH_DISCONNECT.equals(uri)) {
                peers.removeClient(peer.getImei());
            } else {
                // The address the peer reached us from, with the port its JSON names.
                String ip = peer.getIp() == null ? "" : peer.getIp();
                peer.setIp(session.getRemoteIpAddress() + (ip.contains(":") ? ip.substring(ip.indexOf(':')) : ""));
                peers.addClient(peer, ServerManager.MODE_HOST);
            }
            EventBus.getDefault().post(new FriendsInfoEvent());
            // Connect and disconnect are both answered with this device's JSON, using the port
            // this server actually listens on.
            return newFixedLengthResponse(ResponseStatus.OK, "application/json", describe(context, getListeningPort()));
        } catch (Exception e) {
            // Unparseable JSON or a failed body read comes back as 400 with the exception text.
            return newFixedLengthResponse(ResponseStatus.BAD_REQUEST, MIME_PLAINTEXT, e.toString());
        }
    }

    private fi.iki.elonen.NanoHTTPD.Response avatar() {
        Bitmap bitmap = AppPreferences.getImeiBitmap();
        if (bitmap == null) {
            return newFixedLengthResponse(ResponseStatus.NOT_FOUND, MIME_PLAINTEXT, "no avatar");
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return newFixedLengthResponse(ResponseStatus.OK, "image/png", new ByteArrayInputStream(png.toByteArray()), png.size());
    }

    /**
     * The sender's tasks become receive tasks of this device, registered at once; a background
     * thread then fetches the files one by one from the sender's server into the app's folders.
     */
    private void receive(final List<ProgressInfo> files, ConnectRequestInfo sender) {
        // Source paths and the sender's task ids are copied out first, because the loop below
        // overwrites path and taskId in the same objects.
        final String[] sources = new String[files.size()];
        final String[] senderTasks = new String[files.size()];
        final String address = sender.getIp();
        for (int i = 0; i < files.size(); i++) {
            ProgressInfo info = files.get(i);
            sources[i] = info.path;
            senderTasks[i] = info.taskId;
            info.taskId = IdUtils.generateId();
            // Direction 0 marks a receive task; HttpServer counts direction 1 as this phone's send
            // tasks.
            info.direction = 0;
            info.type = info.category;
            if ("app".equals(info.category)) info.mimeType = ProgressInfo.APK_MIME_TYPE;
            // The local target is chosen by category and file name only, so the sender's folder
            // structure is not kept.
            info.path = BackgroundTaskManager.getInstance().getFilePath(info.category, info.fileName);
            info.createTime = System.currentTimeMillis();
            info.transferredBytes = 0;
            info.imei = sender.getImei();
            info.nickname = sender.getNickname();
            info.ip = address;
            info.setStatus(0);
        }
        // Tasks are registered before the thread starts, so all of them are listed while earlier
        // files are still downloading.
        ProgressManager.getInstance().addAll(files.toArray(new ProgressInfo[0]));
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < sources.length; i++) {
                    // Files are fetched one after another. Example: "/sdcard/a b.jpg" becomes
                    // "/sdcard/a%20b.jpg?task=" plus the sender's task id, which lets the sender's
                    // HttpServer serve the file and advance its own send task.
                    fetch(urlOf(address, Uri.encode(sources[i], "/") + "?task=" + senderTasks[i]), files.get(i));
                }
            }
        }.start();
    }

    private static void fetch(String url, ProgressInfo task) {
        ProgressManager progress = ProgressManager.getInstance();
        long done = 0;
        try (InputStream in = new URL(url).openStream();
             OutputStream out = BackgroundTaskManager.getInstance().openFile(task.path, false).getOutputStream()) {
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                // Progress goes out after every 64 KiB buffer with status 1 and the running byte
                // count. Status 2 follows the last byte, and status 3 follows any failure, with
                // the bytes written so far.
                progress.update(task.taskId, 1, done, 0);
            }
            progress.update(task.taskId, 2, done, 0);
        } catch (Exception e) {
            Logger.e(TAG, "fetch " + url + " failed", e);
            progress.update(task.taskId, 3, done, 0);
        }
    }
}
