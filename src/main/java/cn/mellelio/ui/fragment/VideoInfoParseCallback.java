/*
 * Receives the parsed list of stream formats for a video, closes the wait dialog, and shows the
 * resolution picker built from that list.
 */
package cn.mellelio.ui.fragment;

import java.util.List;

import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.downloadyoutube.debug.LogHelper;

class VideoInfoParseCallback extends rx.Subscriber {

    VideoInfoParseCallback(YoutubeParseClickListener youtubeParseClickListener) {
        this.listener = youtubeParseClickListener;
    }

    public void onVideoInfoParsed(List<FmtStreamMap> result) {
        listener.fragment.dismissWaitDialog();
        LogHelper.log("=====start 解析视频成功===== 1:" + result);
        listener.fragment.showDialog(result);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        listener.fragment.dismissWaitDialog();
        LogHelper.log("=====start 解析视频失败===== " + e);
    }

    @Override
    public void onNext(Object x0) {
        // The emitted value is assumed to be a List of FmtStreamMap.
        onVideoInfoParsed((List) x0);
    }

    final YoutubeParseClickListener listener;
}
