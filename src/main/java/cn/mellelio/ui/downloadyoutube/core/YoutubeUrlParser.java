package cn.mellelio.ui.downloadyoutube.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bralaro.core.utils.HttpUtils;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.downloadyoutube.core.format.StreamFormat;

/**
 * YouTube URLs and stream entries: the video id of a watch URL, a page or player script by URL,
 * and one entry of url_encoded_fmt_stream_map / adaptive_fmts with its itag format.
 */
public final class YoutubeUrlParser {
    /** itag, label, mime type, codec, note (none for audio). */
    private static final String[][] ITAGS = {
            {"17", "144p", "video/3gpp", "mp4v", "XLHD"}, {"36", "240p", "video/3gpp", "mp4v", "LHD"},
            {"18", "360p", "video/mp4", "avc1", "MHD"}, {"22", "720p", "video/mp4", "avc1", "HD"},
            {"37", "1080p", "video/mp4", "avc1", "HD"}, {"43", "360p", "video/webm", "vp8", "MHD"},
            {"160", "144p", "video/mp4", "avc1", "XLHD"}, {"133", "240p", "video/mp4", "avc1", "LHD"},
            {"134", "360p", "video/mp4", "avc1", "MHD"}, {"135", "480p", "video/mp4", "avc1", "MHD"},
            {"136", "720p", "video/mp4", "avc1", "HD"}, {"137", "1080p", "video/mp4", "avc1", "HD"},
            {"140", "128k", "audio/mp4", "mp4a", null}, {"171", "128k", "audio/webm", "vorbis", null}};

    private YoutubeUrlParser() {
    }

    /** The "v" parameter of a watch URL, or null. */
    public static String getVideoId(String url) {
        Matcher m = Pattern.compile("[?&]v=([^&#]+)").matcher(url);
        return m.find() ? m.group(1) : null;
    }

    /** The body of a GET of url (through the app's web-service setting). */
    public static String loadPlayerJs(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.serverUrl(url)).openConnection();
            try {
                return HttpUtils.readBody(conn);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** One "&"-separated, URL-encoded stream entry; resolution stays null for an unknown itag. */
    public static FmtStreamMap parseStreamMap(Scanner entry, String encoding) throws UnsupportedEncodingException {
        FmtStreamMap map = new FmtStreamMap();
        entry.useDelimiter("&");
        while (entry.hasNext()) {
            String pair = entry.next();
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq);
            String value = URLDecoder.decode(pair.substring(eq + 1), encoding);
            if (key.equals("itag")) map.itag = value;
            else if (key.equals("type")) map.type = value;
            else if (key.equals("quality")) map.quality = value;
            else if (key.equals("url")) map.url = value;
            else if (key.equals("sig")) map.sig = value;
            else if (key.equals("s")) map.scrambledSig = value;
            else if (key.equals("fallback_host")) map.fallbackHost = value;
        }
        map.encrypted = map.scrambledSig != null;
        if (map.type != null) {
            String mime = map.type.split(";")[0].trim();
            int slash = mime.indexOf('/');
            map.mediatype = slash < 0 ? mime : mime.substring(0, slash);
            String sub = mime.substring(slash + 1);
            map.extension = mime.equals("audio/mp4") ? "m4a" : sub.equals("3gpp") ? "3gp" : sub;
        }
        for (String[] f : ITAGS) {
            if (f[0].equals(map.itag)) {
                map.resolution = new StreamFormat(f[0], f[1], f[2], f[3], f[4] == null ? null : ResolutionNote.valueOf(f[4]));
            }
        }
        return map;
    }
}
