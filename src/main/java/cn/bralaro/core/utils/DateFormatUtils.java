/*
 * Formats millisecond timestamps as text with given patterns, and reformats year-month-day strings
 * into the default locale's long date style.
 */
package cn.bralaro.core.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDateTime(long date) {
        // kk is the 1-24 hour, so midnight prints as 24:00.
        return formatDate(date, "yyyy/MM/dd kk:mm");
    }

    public static String formatDate(long date, String pattern) {
        // A new formatter on each call keeps no shared state between threads; Locale.US fixes the
        // digits and names.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
        return simpleDateFormat.format(new Date(date));
    }

    public static String convertDateString(String dateString) {
        DateFormat outputFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        SimpleDateFormat inputFormat = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        Date date;
        try {
            date = inputFormat.parse(dateString);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable input comes back unchanged.
        return dateString;
    }

    public static String formatDateTimeLocal(long date) {
        return formatWithPattern(date, "yyyy/MM/dd kk:mm");
    }

    public static String formatWithPattern(long date, String pattern) {
        // Uses Android's formatter rather than SimpleDateFormat.
        return android.text.format.DateFormat.format(pattern, date).toString();
    }
}
