/*
 * Extracts the list of downloadable streams from a video page's HTML, for use as an Rx mapping
 * function. It finds the player config JSON assigned on one line, then reads its args and the
 * player script URL. It parses the muxed stream list and then the adaptive list, stamping each
 * stream with the script URL, video id and title. Streams whose resolution is null are dropped, so
 * the muxed streams always precede the adaptive ones in the result.
 */
package cn.mellelio.ui.downloadyoutube.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Parses the configuration object from the html.
 */
final class YoutubeConfigParser implements Func1 {

    public List<FmtStreamMap> parse(String pageContent) {
        try {
            // Flag 8 is Pattern.MULTILINE; the greedy group stops at the last semicolon on the
            // same line as the assignment.
            Pattern p = Pattern.compile("ytplayer\\.config\\s*=\\s*([^\\n]+);", 8);
            Matcher m = p.matcher(pageContent);
            if (m.find()) {
                JSONObject j = new JSONObject(m.group(1));
                JSONObject args = j.getJSONObject("args");
                String htmlJs = j.getJSONObject("assets").getString("js");

                if (htmlJs.startsWith("//")) {
                    htmlJs = "http:" + htmlJs;
                } else if (htmlJs.startsWith("/")) {
                    htmlJs = "http://www.youtube.com" + htmlJs;
                }
                Log.d("Html5PlayerJS", "htmljs:" + htmlJs);

                List<FmtStreamMap> streams = new ArrayList<>();

                String streamInfo = args.getString("url_encoded_fmt_stream_map");
                // Each comma-separated entry is parsed on its own by
                // YoutubeUrlParser.parseStreamMap, given the charset name utf-8.
                String[] streamInfos = streamInfo.split(",");
                for (String subStreamInfo : streamInfos) {
                    FmtStreamMap streamMap = YoutubeUrlParser.parseStreamMap(new Scanner(subStreamInfo), "utf-8");
                    streamMap.playerJs = htmlJs; // backup found html5player script url
                    streamMap.videoId = args.optString("video_id");
                    streamMap.title = args.optString("title");

                    Log.d("Html5PlayerJS", "--htmljs pageContent:");
                    if (streamMap.resolution != null) {
                        streams.add(streamMap);
                    }
                }

                // A missing adaptive_fmts or url_encoded_fmt_stream_map key throws, so the whole
                // parse fails with that error, never a partial list.
                String adap_fmts = args.getString("adaptive_fmts");
                String[] adap_fmtsInfos = adap_fmts.split(",");
                for (String adap_fmtsInfo : adap_fmtsInfos) {
                    FmtStreamMap streamMap = YoutubeUrlParser.parseStreamMap(new Scanner(adap_fmtsInfo), "utf-8");
                    streamMap.playerJs = htmlJs; // backup found html5player script url
                    streamMap.videoId = args.optString("video_id");
                    streamMap.title = args.optString("title");
                    Log.d("start get", "--htmljs pageContent:" + streamMap.extension + "==" + streamMap.extension);
                    if (streamMap.resolution != null) {
                        streams.add(streamMap);
                    }
                }

                return streams;
            }
        } catch (Exception e) {
            // Fatal errors are rethrown as they are; any other error, such as malformed JSON, is
            // rethrown unchecked so the Rx chain reports it.
            Exceptions.throwIfFatal(e);
            throw Exceptions.propagate(e);
        }
        // Null when no config line matches; callers must handle it.
        return null;
    }

    @Override
    public Object call(Object o) {
        return parse((String) o);
    }
}
