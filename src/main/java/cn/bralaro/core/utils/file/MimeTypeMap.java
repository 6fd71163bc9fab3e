/*
 * Maps file extensions to MIME type strings through a static table that is filled once when the
 * class loads, and resolves a File or a name against it. getMimeTypeOfFile lower-cases the file
 * name and hands it to getMimeType. getMimeType reduces its input with FileNameUtils.getExtension
 * and looks up the result. The two methods report a miss differently: null for a null File or a
 * directory, and an empty string for a name whose extension has no entry.
 */
package cn.bralaro.core.utils.file;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.bralaro.core.log.Logger;

public class MimeTypeMap {
    /**
     * Every key has a leading dot and is lower case, so a lookup hits only when getExtension
     * yields that same form.
     */
    public static final Map<String, String> EXTENSION_TO_MIME = new HashMap<String, String>();

    static {
        EXTENSION_TO_MIME.put(".png", "image/png");
        EXTENSION_TO_MIME.put(".gif", "image/gif");
        EXTENSION_TO_MIME.put(".jpg", "image/jpeg");
        EXTENSION_TO_MIME.put(".jpeg", "image/jpeg");
        EXTENSION_TO_MIME.put(".bmp", "image/bmp");
        EXTENSION_TO_MIME.put(".wbmp", "image/wbmp");

        EXTENSION_TO_MIME.put(".mp3", "audio/mp3");
        EXTENSION_TO_MIME.put(".wav", "audio/wav");
        EXTENSION_TO_MIME.put(".ogg", "audio/x-ogg");
        EXTENSION_TO_MIME.put(".mid", "audio/mid");
        EXTENSION_TO_MIME.put(".midi", "audio/midi");
        EXTENSION_TO_MIME.put(".wma", "audio/wma");
        EXTENSION_TO_MIME.put(".aac", "audio/aac");
        EXTENSION_TO_MIME.put(".ra", "audio/ra");
        EXTENSION_TO_MIME.put(".amr", "audio/amr");
        EXTENSION_TO_MIME.put(".au", "audio/au");
        EXTENSION_TO_MIME.put(".aiff", "audio/aiff");
        // .ogg is put twice, and this later put replaces audio/x-ogg, so lookups return audio/ogg.
        EXTENSION_TO_MIME.put(".ogg", "audio/ogg");
        EXTENSION_TO_MIME.put(".ogm", "audio/ogm");
        EXTENSION_TO_MIME.put(".m4a", "audio/m4a");
        EXTENSION_TO_MIME.put(".f4a", "audio/f4a");
        EXTENSION_TO_MIME.put(".flac", "audio/flac");
        EXTENSION_TO_MIME.put(".ape", "audio/x-ape");

        EXTENSION_TO_MIME.put(".mpeg", "video/mpeg");
        EXTENSION_TO_MIME.put(".rm", "video/rm");
        EXTENSION_TO_MIME.put(".rmvb", "video/rmvb");
        EXTENSION_TO_MIME.put(".avi", "video/avi");
        EXTENSION_TO_MIME.put(".wmv", "video/wmv");
        EXTENSION_TO_MIME.put(".mp4", "video/mp4");
        EXTENSION_TO_MIME.put(".3gp", "video/3gp");
        EXTENSION_TO_MIME.put(".m4v", "video/m4v");
        EXTENSION_TO_MIME.put(".flv", "video/flv");
        EXTENSION_TO_MIME.put(".fla", "video/fla");
        EXTENSION_TO_MIME.put(".f4v", "video/f4v");
        EXTENSION_TO_MIME.put(".mov", "video/mov");
        EXTENSION_TO_MIME.put(".mpg", "video/mpg");
        EXTENSION_TO_MIME.put(".asf", "video/asf");
        EXTENSION_TO_MIME.put(".rv", "video/rv");
        EXTENSION_TO_MIME.put(".mkv", "video/x-matroska");

        // Non-media extensions share the same table. For instance, .apk and .lca both map to the
        // Android package archive type, and .docx, .pptx and .xlsx reuse the types of .doc, .ppt
        // and .xls.
        EXTENSION_TO_MIME.put(".jar", "application/java-archive");
        EXTENSION_TO_MIME.put(".jad", "text/vnd.sun.j2me.app-descriptor");
        EXTENSION_TO_MIME.put(".htm", "text/html");
        EXTENSION_TO_MIME.put(".html", "text/html");
        EXTENSION_TO_MIME.put(".php", "text/php");
        EXTENSION_TO_MIME.put(".txt", "text/plain");
        EXTENSION_TO_MIME.put(".csv", "text/csv");
        EXTENSION_TO_MIME.put(".xml", "text/xml");
        EXTENSION_TO_MIME.put(".vcf", "contacts/vcf");
        EXTENSION_TO_MIME.put(".apk", "application/vnd.android.package-archive");
        EXTENSION_TO_MIME.put(".lca", "application/vnd.android.package-archive");
        EXTENSION_TO_MIME.put(".doc", "application/msword");
        EXTENSION_TO_MIME.put(".docx", "application/msword");
        EXTENSION_TO_MIME.put(".ppt", "application/mspowerpoint");
        EXTENSION_TO_MIME.put(".pptx", "application/mspowerpoint");
        EXTENSION_TO_MIME.put(".xls", "application/msexcel");
        EXTENSION_TO_MIME.put(".xlsx", "application/msexcel");
        EXTENSION_TO_MIME.put(".pdf", "application/pdf");
        EXTENSION_TO_MIME.put(".epub", "application/epub+zip");

        EXTENSION_TO_MIME.put(".zip", "compressor/zip");
        EXTENSION_TO_MIME.put(".rar", "compressor/rar");
        EXTENSION_TO_MIME.put(".gz", "application/gzip");
        EXTENSION_TO_MIME.put(".ics", "ics/calendar");
        EXTENSION_TO_MIME.put(".p12", "application/x-pkcs12");
        EXTENSION_TO_MIME.put(".cer", "application/x-x509-ca-cert");
        EXTENSION_TO_MIME.put(".crt", "application/x-x509-ca-cert");
    }

    public static String getMimeTypeOfFile(File file) {
        String mimetype = null;

        // Each invalid-input branch logs and leaves mimetype null, so a null File or a directory
        // returns null instead of reaching the lookup.
        if (file == null) {
            Logger.error("MimeParser", "file is invalid in getMimeTypeOfFile");
        } else if (file.isDirectory()) {
            Logger.warn("MimeParser", "can not get mimetype for a folder");
        } else {
            String extension = file.getName().toLowerCase(Locale.ROOT);
            mimetype = getMimeType(extension);
        }

        return mimetype;
    }

    public static String getMimeType(String extension) {
        extension = FileNameUtils.getExtension(extension);
        // No value in the table is null, so this containsKey test is what turns a miss into an
        // empty string rather than null.
        if (EXTENSION_TO_MIME.containsKey(extension)) {
            return EXTENSION_TO_MIME.get(extension);
        } else {
            return "";
        }
    }
}
