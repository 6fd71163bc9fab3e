/*
 * Builds styled text by wrapping the source in a SpannableStringBuilder and giving the first
 * occurrence of each keyword a foreground colour span, plus a bold span in the bold variant.
 * Keywords that are not found stay unstyled.
 */
package cn.bralaro.core.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpannableTextUtils {


    /**
     * Matching is case-sensitive and marks only the first hit, e.g. source "abcab" with "ab"
     * colours range 0..2 only.
     */
    public static CharSequence highlightKeywords(int color,String source,String  ... words){

        SpannableStringBuilder  ssb = new SpannableStringBuilder(source);

        for(int i=0;i<words.length;i++){

            int index = source.indexOf(words[i]);
            int wordLen = words[i].length();

            if(index>=0){
                int end = index+wordLen;
                setColorSpan(ssb,color,index,end);
            }
        }

        return ssb;

    }

    /**
     * EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge unbolded.
     */
    public static void setBoldSpan(SpannableStringBuilder ssb, int index, int end) {
        StyleSpan bolds = new StyleSpan(Typeface.BOLD);
        ssb.setSpan(bolds, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void setColorSpan(SpannableStringBuilder ssb, int color, int index, int end) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ssb.setSpan(colorSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Same search as highlightKeywords, adding a bold span over each coloured range.
     */
    public static CharSequence highlightKeywordsBold(int color,String source,String  ... words){
        SpannableStringBuilder  ssb = new SpannableStringBuilder(source);
        for(int i=0;i<words.length;i++){

            int index = source.indexOf(words[i]);
            int wordLen = words[i].length();

            if(index>=0){
              int  end = index+wordLen;
                setColorSpan(ssb,color,index,end);
                setBoldSpan(ssb,index,end);
            }
        }

        return ssb;


    }
}
