package cn.bralaro.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads the text columns of the transfer history table (path, title, task id), which are kept
 * as Base64 (no line wraps) of their UTF-8 bytes. Whatever writes or matches those columns
 * (the history rows of finished transfers) goes through encode.
 */
public class StringDecoder {

    public static String encode(String text) {
        if (text == null) return null;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String stored) {
        if (stored == null) return null;
        return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
