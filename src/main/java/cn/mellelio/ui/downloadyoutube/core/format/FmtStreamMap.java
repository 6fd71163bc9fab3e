/*
 * Holds the fields describing one stream entry, as public fields set and read by outside code.
 * getLabel joins the extension with the resolution label, and toString prints every field, using
 * the short names s and html5playerJS for scrambledSig and playerJs.
 */
package cn.mellelio.ui.downloadyoutube.core.format;

public class FmtStreamMap {
    public String fallbackHost;
    public String scrambledSig;
    public String itag;
    public String type;
    public String quality;
    public String url;
    public String sig;
    public String title;
    public String mediatype;
    public boolean encrypted;
    public String extension;
    public StreamFormat resolution;
    public String playerJs;
    public CharSequence videoId;

    /**
     * Builds the label only when resolution is set, for example extension mp4 with label 720p
     * gives "mp4 (720p)". Without a resolution it returns null rather than the bare extension.
     */
    public String getLabel() {
        if (resolution != null) {
            return String.format("%s (%s)", extension, resolution.label);
        }
        return null;
    }

    @Override
    public String toString() {
        return "FmtStreamMap [fallbackHost=" + fallbackHost + ", s=" + scrambledSig + ", itag=" + itag
                + ", type=" + type + ", quality=" + quality + ", url=" + url + ", sig=" + sig + ", title=" + title
                + ", mediatype=" + mediatype + ", encrypted=" + encrypted + ", extension=" + extension
                + ", resolution=" + resolution + ", html5playerJS=" + playerJs + ", videoid=" + videoId + "]";
    }
}
