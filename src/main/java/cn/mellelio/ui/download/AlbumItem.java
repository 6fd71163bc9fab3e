/*
 * Audio album entry whose artwork lookup is a FileInfo keyed by the album id. The FileInfo is
 * created lazily in the inherited helper field and reused on later calls.
 */
package cn.mellelio.ui.download;

import cn.bralaro.core.mime.FileInfo;

public class AlbumItem extends SizedItem {

    public String sortKey;
    public String title;
    public String album;
    public long duration;
    public String artistId;
    public String artist;
    /** Letters of the title (LetterUtils), handed on to favourites' songLetters. */
    public String titleLetters;
    public long lastModified;
    /**
     * Stays -1 until setAlbumId runs, so an earlier getAlbumHelper call uses the key "-1".
     */
    private long albumId = -1;
    public boolean checked = false;

    public boolean visible = true;

    public AlbumItem() {
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getAlbumId() {
        return albumId;
    }

    public FileInfo getAlbumHelper() {
        if (helper == null) {
            helper = new FileInfo(albumId + "", "audio_album");
        }
        // The path is reset on every call. After setAlbumId(42), the cached helper's path becomes
        // "42" even though it was created with the old id.
        helper.setPath(albumId + "");
        return helper;
    }
}
