package cn.bralaro.core.utils.file;

import java.util.HashMap;
import java.util.Map;

public class MimeFolderMap {
    private Map<String, String> folders = null;

    public MimeFolderMap() {
        if (folders == null) {
            folders = new HashMap<String, String>();
        }
    }

    /**
     * Looks up the value mapped to the extension of the given name.
     *
     * @return the mapped value, or null if there is none
     */
    public String getFolder(String extOrMine) {
        // Stored keys must already be in the form getExtension returns, or the lookup misses.
        extOrMine = FileNameUtils.getExtension(extOrMine);
        return folders.get(extOrMine);
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void putFolder(String extension, String mimetype) {
        folders.put(extension, mimetype);
    }
}
