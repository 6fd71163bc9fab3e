/*
 * Maps a player error code to its localized message: only the not-valid-for-progressive-playback
 * code has its own text, every other code the unknown-error text.
 */
package cn.mellelio.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;

import in.xplayer.android.R;

/**
 * The text shown for a player error code.
 */
public class ErrorMessages {

    public static String getErrorMessage(Context context, int code) {
        return context.getString(code == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK
                ? R.string.VideoView_error_text_invalid_progressive_playback
                : R.string.VideoView_error_text_unknown);
    }
}
