package cn.mellelio.mediaplayer.audio;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * One track of the music player's playlist. progress is the played position in milliseconds and
 * playedSeconds the same in whole seconds; both are written by MusicController's progress ticks.
 */
public class AudioItem {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    public int id;
    public long albumId;
    public String name;
    public String title;
    public String artist;
    public String album;
    public String albumPath;
    public String path;
    /** Length in milliseconds, as text. */
    public String duration;
    public String displayName;
    public String folder;
    public long size;
    public long timestamp;
    public boolean checked;
    public boolean playing;
    public float progress;
    public int playedSeconds;

    /**
     * From a media-store row (MusicPlayerActivity): albumPath is given the artist too.
     */
    public AudioItem(int id, int albumId, String title, String artist, String album, String path, String duration,
                     String displayName, long size, String folder) {
        this.id = id;
        this.albumId = albumId;
        this.name = this.title = title;
        this.artist = this.albumPath = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.displayName = displayName;
        this.size = size;
        this.folder = folder;
    }

    /**
     * From an audio AlbumItem (PlayAudioFragment), with its title, artist, album and duration
     * (AudioLoader's columns).
     */
    public AudioItem(int albumId, int id, String folder, String artist, String title, String path,
                     String duration, String album, boolean checked, long timestamp) {
        this(id, albumId, title, artist, album, path, duration, null, 0, folder);
        this.checked = checked;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public String getDuration() {
        return duration;
    }

    /** The file name when no display name was given. */
    public String getDisplayName() {
        return displayName != null ? displayName : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** Album art scaled down for the notification; null when the album has none. */
    public Bitmap getAlbumArt(Context context) {
        return loadArt(context, 256);
    }

    /** Album art at full size for the lock screen; null when the album has none. */
    public Bitmap getMetadataArtwork(Context context) {
        return loadArt(context, 0);
    }

    private Bitmap loadArt(Context context, int maxSize) {
        Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (maxSize > 0) {
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                    options.inSampleSize *= 2;
                }
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
