/*
 * On click, shows the loading dialog and asks YoutubeCore to parse the video in
 * Youtube.currentUrl, which YoutubeWebChromeClient fills with a video id; YoutubeParseSubscriber
 * then shows the format choices or dismisses the loader.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.mellelio.ui.downloadyoutube.debug.LogHelper;
import cn.mellelio.ui.downloadyoutube.core.YoutubeCore;

class YoutubeParseClickListener implements View.OnClickListener {
    final Youtube youtube;

    YoutubeParseClickListener(Youtube youtubeActivity) {
        this.youtube = youtubeActivity;
    }

    public void onClick(View view) {
        this.youtube.showLoadingDialog();
        LogHelper.log("=====start 解析视频信息=====" + this.youtube.currentUrl);
        YoutubeCore.parseVideoInfo(this.youtube.currentUrl, new YoutubeParseSubscriber(this));
    }
}
