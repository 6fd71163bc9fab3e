/*
 * Event that hands a list of discover audio items to its receiver; the list reference is stored
 * and returned unchanged.
 */
package cn.mellelio.ui.adapter;

import cn.mellelio.ui.download.DiscoverAudioItem;

import java.util.List;

public class FavoriteDataLoadedEvent {
    List<DiscoverAudioItem> audioItems;

    public FavoriteDataLoadedEvent(List<DiscoverAudioItem> audioItems) {
        this.audioItems = audioItems;
    }

    public List<DiscoverAudioItem> getAudioItems() {
        return audioItems;
    }
}
