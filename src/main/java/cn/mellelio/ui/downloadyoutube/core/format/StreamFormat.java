/*
 * Describes one stream format as a key, display label, MIME type, codec and a ResolutionNote.
 * FmtStreamMap.getLabel reads its label.
 */
package cn.mellelio.ui.downloadyoutube.core.format;

import cn.mellelio.ui.downloadyoutube.core.ResolutionNote;

public class StreamFormat {
    public String key;
    public String label;
    public String mimeType;
    public String codec;
    public ResolutionNote note;

    /**
     * Stores each argument as given, with no checks.
     */
    public StreamFormat(String key, String label, String mimeType, String codec, ResolutionNote note) {
        this.key = key;
        this.label = label;
        this.mimeType = mimeType;
        this.codec = codec;
        this.note = note;
    }
}
