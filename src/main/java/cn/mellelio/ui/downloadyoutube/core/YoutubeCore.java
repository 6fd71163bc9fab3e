package cn.mellelio.ui.downloadyoutube.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.mellelio.mediaplayer.audio.MainThreadPoster;
import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Reads a YouTube watch page into its streams and turns a chosen stream into a download URL. The
 * work runs on an io thread; subscribers are called on the main thread (they touch dialogs).
 */
public final class YoutubeCore {
    static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private static final Executor MAIN = MainThreadPoster::post;

    private YoutubeCore() {
    }

    /** Fetches the watch page of videoId and delivers its streams (null when the page has no player config). */
    @SuppressWarnings("unchecked")
    public static void parseVideoInfo(String videoId, Subscriber<? super List<FmtStreamMap>> subscriber) {
        Observable.just(WATCH_URL + videoId)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        return YoutubeUrlParser.loadPlayerJs(url);
                    }
                })
                .map(new YoutubeConfigParser())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(MAIN))
                .subscribe((Subscriber) subscriber);
    }

    /** Delivers the URL the stream downloads from: signed directly, or deciphered with the player script. */
    @SuppressWarnings("unchecked")
    public static void resolveDownloadUrl(FmtStreamMap stream, Subscriber<? super String> subscriber) {
        Observable.create(new DownloadUrlOnSubscribe(stream))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(MAIN))
                .subscribe((Subscriber) subscriber);
    }

    /**
     * Unscrambles the stream's "s" signature with the player script's decipher function (split,
     * then reverse / splice / swap steps of its helper object, then join) and appends it.
     */
    public static String buildDownloadUrl(String playerJs, FmtStreamMap stream) {
        Matcher body = Pattern.compile("=function\\(a\\)\\{a=a\\.split\\(\"\"\\);(.*?)return a\\.join\\(\"\"\\)").matcher(playerJs);
        if (!body.find()) {
            throw new IllegalStateException("no decipher function in player script");
        }
        Matcher step = Pattern.compile("([\\w$]+)\\.([\\w$]+)\\(a,(\\d+)\\)").matcher(body.group(1));
        List<String> sig = new ArrayList<>();
        for (char c : stream.scrambledSig.toCharArray()) {
            sig.add(String.valueOf(c));
        }
        while (step.find()) {
            Matcher fn = Pattern.compile(Pattern.quote(step.group(2)) + ":function\\(a(?:,b)?\\)\\{([^}]*)\\}")
                    .matcher(playerJs.substring(playerJs.indexOf("var " + step.group(1) + "={")));
            String op = fn.find() ? fn.group(1) : "";
            int n = Integer.parseInt(step.group(3));
            if (op.contains("reverse")) {
                Collections.reverse(sig);
            } else if (op.contains("splice")) {
                sig.subList(0, n).clear();
            } else {
                Collections.swap(sig, 0, n % sig.size());
            }
        }
        StringBuilder out = new StringBuilder();
        for (String c : sig) {
            out.append(c);
        }
        return String.format("%s&signature=%s", stream.url, out);
    }
}
