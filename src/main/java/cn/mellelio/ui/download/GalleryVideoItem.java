/*
 * Gallery video entry whose FileInfo helper is created once with type gallery_video, with its path
 * refreshed from getPath on each getVideoHelper call.
 */
package cn.mellelio.ui.download;

import cn.bralaro.core.mime.FileInfo;

public class GalleryVideoItem extends SizedItem  {

    public String path5;
    public String title;
    public long duration;
    public String folder;

    public GalleryVideoItem() {
    }

    public FileInfo getVideoHelper() {
        if (helper == null) {
            helper = new FileInfo(getPath(), "gallery_video");
        }
        helper.setPath(getPath());
        return helper;
    }
}
