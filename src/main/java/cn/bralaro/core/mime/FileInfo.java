package cn.bralaro.core.mime;

/**
 * Data structure for file
 */
public class FileInfo {
    private String path;

    private String category;

    private boolean extra;

    /**
     * Category comes from the path's extension, e.g. "song.mp3" gives "audio".
     */
    public FileInfo(String path) {
        this(path, MimeTypes.getCategory(path));
    }

    public FileInfo(String path, String cat) {
        this.path = path;
        this.category = cat;
        // extra is fixed here. setPath does not recompute the category or extra.
        this.extra = MimeTypes.isExtraCategory(cat);
    }

    public static FileInfo create(String path, String cat) {
        return new FileInfo(path, cat);
    }

    public static FileInfo fromPath(String path) {
        return new FileInfo(path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCategory() {
        return this.category;
    }

    public boolean isExtra() {
        return extra;
    }
}
