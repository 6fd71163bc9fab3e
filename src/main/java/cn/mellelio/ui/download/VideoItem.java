/*
 * Video entry that offers two FileInfo lookups: an album one keyed by albumId and a video one
 * keyed by the path. Both are cached in the single inherited helper field.
 */
package cn.mellelio.ui.download;

import cn.bralaro.core.mime.FileInfo;

public class VideoItem extends SizedItem {
    public String titleLetters;
    public String album;
    public String artist;
    private long albumId = -1;
    public boolean favorite = false;
    public String folderLetters;
    public String duration;

    public String title;
    public String genre;
    public String folder;
    /** Section letter of the title (AudioKeyUtils.getSortKey). */
    public String headerAbc;

    public boolean autoPlay = true;

    public VideoItem() {
    }

    public FileInfo getAlbumHelper() {
        if (helper == null) {
            helper = new FileInfo(albumId + "", "audio_album");
        }
        helper.setPath(albumId + "");
        return helper;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * helper is shared with getAlbumHelper. If that method ran first, this returns the audio_album
     * FileInfo with only its path changed to the video path.
     */
    public FileInfo getVideoHelper() {
        if (helper == null) {
            helper = new FileInfo(getPath(), "gallery_video");
        }
        helper.setPath(getPath());
        return helper;
    }
}
