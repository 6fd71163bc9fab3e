package cn.bralaro.core.utils;

import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import in.xplayer.android.R;

/** Text shown for media tags. */
public class StringUtils {

    /**
     * The artist as shown in lists. No artist, MediaStore's "&lt;unknown&gt;" and the loaders'
     * "unknown" all show the localized "unknown artist".
     */
    public static String formatArtist(String artist) {
        if (TextUtils.isEmpty(artist) || "<unknown>".equals(artist) || "unknown".equals(artist)) {
            return AppContext.getContext().getString(R.string.cn_bralaro_core_unknown_artist);
        }
        return artist;
    }
}
