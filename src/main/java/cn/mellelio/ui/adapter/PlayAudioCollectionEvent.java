/*
 * Event carrying one flag that says whether the audio collection view should be shown when
 * playing.
 */
package cn.mellelio.ui.adapter;

public class PlayAudioCollectionEvent {
    private boolean showCollection = false;

    public PlayAudioCollectionEvent(boolean showCollection) {
        this.showCollection = showCollection;
    }

    public boolean isShowCollection() {
        return showCollection;
    }
}
