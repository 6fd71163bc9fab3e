/*
 * Carries one audio item along with a snapshot of its status and scanned flag, both copied when
 * the event is built, so subscribers see the values from posting time even if the item changes
 * later.
 */
package cn.mellelio.discover;

import cn.mellelio.ui.download.DiscoverAudioItem;

/**
 * a event for postEvent when a audio item has changed
 */
public class DiscoverAudioItemEvent{

    private int status;
    private boolean pause;
    private boolean statChanged = false;

    private DiscoverAudioItem information;


    public DiscoverAudioItemEvent(DiscoverAudioItem information,boolean statChanged){
        this.information = information;
        // True only when cancelItem posts the event; byte-count updates from updateDownloadedBytes
        // pass false.
        this.statChanged = statChanged;

        this.status = information.getStatus();
        this.pause = information.isScanned();
    }

    public DiscoverAudioItem getInformation() {
        return information;
    }

    public int getStatus(){
        return status;
    }
    public boolean isPause(){
        return pause;
    }

    /**
     * if has stat changed
     */
    public boolean isStatChanged(){
        return statChanged;
    }

}
