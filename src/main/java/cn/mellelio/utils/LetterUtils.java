package cn.mellelio.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns a title into upper-case Latin letters for sorting and indexing: other scripts are
 * transliterated where the platform can (Android 10+: Chinese to pinyin, Devanagari, Cyrillic...),
 * accents are dropped, and leading blanks and punctuation go, e.g. " 'élan" gives "ELAN".
 */
public class LetterUtils {
    private static final LetterUtils instance = new LetterUtils();
    private Transliterator toLatin;

    public static LetterUtils getInstance() {
        return instance;
    }

    public synchronized String toLetters(String title) {
        if (title == null) return "";
        String s = title;
        if (Build.VERSION.SDK_INT >= 29) {
            if (toLatin == null) toLatin = Transliterator.getInstance("Any-Latin; Latin-ASCII");
            s = toLatin.transliterate(s);
        }
        s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return s.replaceFirst("^[^\\p{L}\\p{N}]+", "").toUpperCase(Locale.US);
    }
}
