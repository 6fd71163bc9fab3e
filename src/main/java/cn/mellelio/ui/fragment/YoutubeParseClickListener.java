/*
 * Starts the download flow for the video on screen: it logs a "downyoutube" event, shows the wait
 * dialog, and parses the current video id's stream formats.
 */
package cn.mellelio.ui.fragment;

import android.view.View;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.CoreStartup;
import cn.mellelio.ui.downloadyoutube.core.YoutubeCore;
import cn.mellelio.ui.downloadyoutube.debug.LogHelper;

class YoutubeParseClickListener implements View.OnClickListener {

    YoutubeParseClickListener(DiscoverYoutubeFragment discoverYoutubeFragment) {
        this.fragment = discoverYoutubeFragment;
    }

    @Override
    public void onClick(View v) {
        CoreStartup.onEvent(AppContext.getContext(), "downyoutube");
        // Shown before parsing starts. VideoInfoParseCallback closes it on success or error.
        fragment.showWaitDialog();
        LogHelper.log("=====start 解析视频信息=====" + fragment.mVideoId);
        // mVideoId was set by YoutubeWebChromeClient when a watch page finished loading.
        YoutubeCore.parseVideoInfo(fragment.mVideoId, new VideoInfoParseCallback(this));
    }

    final DiscoverYoutubeFragment fragment;
}
