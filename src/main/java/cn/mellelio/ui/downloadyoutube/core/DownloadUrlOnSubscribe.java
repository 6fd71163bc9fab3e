/*
 * Turns one parsed stream into its download URL and emits it as a single value, followed by
 * completion. A stream that already has a signature gets it appended to its URL: url "u" and sig
 * "s" give "u&signature=s". Otherwise the player script is fetched from stream.playerJs, and
 * YoutubeCore.buildDownloadUrl derives the URL from that script and the stream.
 */
package cn.mellelio.ui.downloadyoutube.core;

import android.text.TextUtils;

import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.downloadyoutube.debug.LogHelper;

import rx.Observable;
import rx.Subscriber;

/**
 * youtube video download exec class
 */
final class DownloadUrlOnSubscribe implements Observable.OnSubscribe {
    final FmtStreamMap stream;

    DownloadUrlOnSubscribe(FmtStreamMap streamData) {
        this.stream = streamData;
    }

    public void resolve(Subscriber<? super String> eSub) {
        String jsContent;
        if(!TextUtils.isEmpty(stream.sig)) {
            String sig = stream.sig;
            jsContent = String.format("%s&signature=%s",stream.url,sig);
        } else {
            String playerJsContent = YoutubeUrlParser.loadPlayerJs(stream.playerJs);
            LogHelper.log("=====start 视频下载地址 jsContent：====="+playerJsContent);
            jsContent = YoutubeCore.buildDownloadUrl(playerJsContent, stream);
        }
        LogHelper.log("=====start 要下载的 流信息 jsContent：====="+stream);
        eSub.onNext(jsContent);
        eSub.onCompleted();
    }

    @Override
    public void call(Object o) {
        resolve((Subscriber) o);
    }
}
