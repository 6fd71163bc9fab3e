/*
 * Builds a "language-country" tag from the default locale once, when the class loads, and answers
 * each language check by matching a prefix of the lowercased tag. For example, Locale zh_CN gives
 * "zh-CN", which is matched as "zh-cn".
 */
package cn.bralaro.core.phone.locale;

import java.util.Locale;

public class LocaleUtil {

    public static String localeTag;

    static {
        // The tag is read only once, so later changes to the default locale are not seen unless
        // localeTag is reassigned.
        localeTag = computeLocaleTag();
    }

    public static String computeLocaleTag() {

        Locale locale = Locale.getDefault();
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());

    }


    public static boolean isSimplifiedChinese() {

        return localeTag!=null && localeTag.toLowerCase().startsWith("zh-cn");
    }



    public static boolean isItalian() {

        // A locale with an empty country still formats as "it-", so it matches too.
        return localeTag!=null && localeTag.toLowerCase().startsWith("it-");
    }



    public static boolean isPersian() {

        return localeTag!=null && localeTag.toLowerCase().startsWith("fa-");
    }



    public static boolean isFrench() {

        return localeTag!=null && localeTag.toLowerCase().startsWith("fr-");
    }


    public static boolean isArabic() {

        return localeTag != null && localeTag.toLowerCase().startsWith("ar-");
    }

    public static boolean isSpanish() {

        return localeTag!=null && localeTag.toLowerCase().startsWith("es-");
    }
}
