package cn.mellelio.ui.download;

/**
 * A music download site of the music group list: its page URL, its label (held in name) and its
 * icon resource.
 */
public class MusicItem extends BaseItem {
    private final String url;
    private final int iconRes;

    public MusicItem(String url, String name, int iconRes) {
        this.url = url;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getUrl() {
        return url;
    }

    public int getIconRes() {
        return iconRes;
    }
}
