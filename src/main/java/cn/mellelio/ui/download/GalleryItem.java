/*
 * Gallery folder entry that does not extend BaseItem. Its FileInfo helper is rebuilt from
 * folderPath every time setFolderPath runs, and stays null until the first call.
 */
package cn.mellelio.ui.download;

import cn.bralaro.core.mime.FileInfo;

public class GalleryItem {

    private String folderPath = "";
    public String title;
    public String path;
    public String album;
    public String sizeText;
    private FileInfo helper;

    public GalleryItem() {
    }

    private void initHelper() {
        helper = new FileInfo(folderPath, "gallery_video");
    }

    public void setFolderPath(String  folderPath) {
        this.folderPath = folderPath;
        initHelper();
    }
}
