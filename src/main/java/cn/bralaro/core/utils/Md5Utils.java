package cn.bralaro.core.utils;

import java.security.MessageDigest;

/**
 * MD5 Tools
 */
public  class Md5Utils {

    /**
     * Lowercase hex MD5 digest of the string's UTF-8 bytes
     */
    public static String md5(String strSrc) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            // If MD5 is unavailable, the result is an empty string.
            return "";
        }
        // UTF-8, so that titles that differ only outside Latin-1 do not hash alike.
        byte[] b = strSrc.getBytes(java.nio.charset.Charset.forName("UTF-8"));

        byte[] md5Data = md.digest(b);

        StringBuffer sbForStr = new StringBuffer();
        for (int val : md5Data) {
            // Masking turns a signed byte into 0–255, e.g. -1 becomes 255, "ff".
            val = val & 255;
            // Single-digit values get a leading zero, so 0x0a prints as "0a" and the output is
            // always 32 characters.
            if (val < 16) {
                sbForStr.append("0");
            }
            sbForStr.append(Integer.toHexString(val));
        }
        return sbForStr.toString();
    }

}
