package cn.bralaro.core;

import in.xplayer.android.R;

/**
 * String resource ids of the player preference keys (resolve with Context.getString). They follow
 * the player settings in order: background play, the MediaCodec options, OpenSL ES, the pixel
 * format (value, and the display entry shown in Settings), then the render view choices.
 */
public class PrefKeys {
    public static final int primaryToggle = R.string.pref_key_enable_background_play;
    public static final int secondaryToggle = R.string.pref_key_using_media_codec;
    public static final int auxiliaryToggle = R.string.pref_key_using_media_codec_auto_rotate;
    public static final int optionalToggle = R.string.pref_key_media_codec_handle_resolution_change;
    public static final int mixedToggle = R.string.pref_key_using_opensl_es;
    public static final int textSetting = R.string.pref_key_pixel_format;
    public static final int selectMode = R.string.pref_entry_pixel_format;
    public static final int statusToggle = R.string.pref_key_enable_no_view;
    public static final int stateToggle = R.string.pref_key_enable_surface_view;
}
