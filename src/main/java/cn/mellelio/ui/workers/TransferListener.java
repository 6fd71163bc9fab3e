/*
 * Callback receiving the current video and image item lists whenever they change.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.download.GalleryItem;
import cn.mellelio.ui.download.VideoItem;

import java.util.List;

public interface TransferListener {
    void onItemsChanged(List<VideoItem> videos, List<GalleryItem> images);
}
