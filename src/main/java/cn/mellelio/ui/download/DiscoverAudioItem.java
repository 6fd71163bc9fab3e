/*
 * Discover audio entry whose status drives change events. setStatus only stores the value and
 * stamps stoppedAt, while updateStatus also posts a DiscoverAudioItemEvent on the default EventBus
 * when the value actually changes. startPlaying calls updateStatus(1), which on a change also
 * records startedAt and refreshes updatedAt through markUpdated.
 */
package cn.mellelio.ui.download;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.utils.DateFormatUtils;
import cn.mellelio.discover.DiscoverAudioItemEvent;
import de.greenrobot.event.EventBus;

public class DiscoverAudioItem extends BaseItem  {
    public String imageUrl;
    public String favoriteCount;

    public String songLetters;
    public String fileExt;
    public String filePath;

    public String tag = "";

    private boolean paused = false;

    private int status = 0;
    public int rating = 0;
    public int musicId;

    public String urlMd5;

    public String fileName;

    public String songName;

    public String downloadUrl;

    public String albumName;
    public String singer;
    public long bytes;
    private boolean scanned = false;
    public long position = 0;
    public long trackId = -1;
    public long sourceId = -1;
    public long stoppedAt;
    public long updatedAt;
    public long startedAt;

    public float playRatio;
    public boolean checked = false;

    private long albumId = -1;

    public String sortKey;

    public String likeCount;

    public String updatedText;

    public DiscoverAudioItem() {
    }

    public void setStatus(int status) {
        this.status = status;
        // This runs even when the status is unchanged, so setting 2 or 3 again moves stoppedAt to
        // the current time.
        if(status==2 || status==3) {
            stoppedAt = System.currentTimeMillis();
        }
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }


    public void updateStatus(int status) {
        int old = this.status;
        setStatus(status);
        // Passing the current status posts nothing. Going from 0 to 1 posts one event and then
        // sets startedAt.
        if(this.status!=old) {
            Logger.d("DiscoverAudioItem", "setDiscoverStatusWithEvent Post: status:" + this.status + " Path: " + filePath);
            // The event is posted before startedAt and updatedAt change, so a subscriber that runs
            // on the posting thread still sees their previous values.
            EventBus.getDefault().post(new DiscoverAudioItemEvent(this, true));
            if(this.status==1) {
                startedAt = System.currentTimeMillis();
                markUpdated();
            }
        }

    }

    public boolean isChecked() {
        return checked;
    }

    public int getStatus() {
        return status;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }

    /**
     * updatedText is the DATE_PATTERN form of the same clock reading that is stored in updatedAt.
     */
    public void markUpdated() {
        updatedAt = System.currentTimeMillis();
        updatedText = DateFormatUtils.formatDate(updatedAt, DateFormatUtils.DATE_PATTERN);
    }

    public boolean isScanned() {
        return scanned;
    }

    public void startPlaying() {
        updateStatus(1);
    }

    public long getAlbumId() {
        return albumId;
    }

    /**
     * Works the same way as AlbumItem's helper: keyed by albumId, which is -1 until setAlbumId
     * runs, with the path refreshed on each call.
     */
    public FileInfo getAlbumHelper() {
        if (helper == null) {
            helper = new FileInfo(albumId + "", "audio_album");
        }
        helper.setPath(albumId + "");
        return helper;
    }
}
