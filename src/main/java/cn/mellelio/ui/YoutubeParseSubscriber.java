/*
 * Receives the parsed formats of a video and shows them through the Youtube format dialog, whose
 * choice YoutubeFormatChooserListener handles. Completion and errors only dismiss the loading
 * dialog; an error is not shown to the user.
 */
package cn.mellelio.ui;

import java.util.List;

import cn.mellelio.ui.downloadyoutube.core.format.FmtStreamMap;
import cn.mellelio.ui.downloadyoutube.debug.LogHelper;

import rx.Subscriber;

class YoutubeParseSubscriber extends Subscriber {
    final YoutubeParseClickListener parent;

    YoutubeParseSubscriber(YoutubeParseClickListener youtubeParseClickListener) {
        this.parent = youtubeParseClickListener;
    }

    public void onCompleted() {
        this.parent.youtube.dismissLoadingDialog();
    }

    public void onError(Throwable throwable) {
        this.parent.youtube.dismissLoadingDialog();
    }

    public void handleFormats(List<FmtStreamMap> list) {
        LogHelper.log("=====start 解析视频成功===== 1:" + list);
        this.parent.youtube.showVideoFormatDialog(list);
    }

    /**
     * The raw subscriber receives Object, so each value is cast to a list of formats.
     */
    public void onNext(Object value) {
        handleFormats((List) value);
    }
}
