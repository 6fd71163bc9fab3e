/*
 * Maps each file category to the drawable id of its placeholder icon, which is passed to an image
 * view until the real thumbnail arrives.
 */
package cn.bralaro.core;

import in.xplayer.android.R;

/**
 * Placeholder icon (drawable id) of each file category, shown until a thumbnail loads.
 */
public class FileCategory {
    /**
     * The values are generated resource ids, not a sequence. Compare them for equality, but never
     * use them as indexes or persist them, because ids can change between builds.
     */
    public static final int PDF = R.drawable.cx_ic_type_pdf;
    public static final int PPT = R.drawable.cx_ic_type_ppt;
    public static final int WORD = R.drawable.cx_ic_type_word;
    public static final int XLS = R.drawable.cx_ic_type_xls;
    public static final int AUDIO = R.drawable.cx_ic_type_music;
    public static final int VIDEO = R.drawable.cx_ic_type_video;
    public static final int IMAGE = R.drawable.cx_ic_type_image;
    public static final int APK = R.drawable.cx_ic_type_apk;
    public static final int GALLERY_VIDEO = R.drawable.cx_ic_type_gallery_video;
    public static final int FOLDER = R.drawable.cx_ic_type_folder;
    public static final int OTHER = R.drawable.cx_ic_type_other;
    public static final int AVATAR = R.drawable.cx_ic_person_default;
    public static final int BROWSER = R.drawable.cx_ic_type_browser;
}
