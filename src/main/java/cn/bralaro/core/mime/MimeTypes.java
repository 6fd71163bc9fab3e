package cn.bralaro.core.mime;

import android.text.TextUtils;

import cn.bralaro.core.FileCategory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Maps lowercase file extensions to category names, and category names to FileCategory ids.
 */
public class MimeTypes {
	private static final Map<String, Integer> categoryIds = new HashMap<String, Integer>();

	private static final Map<String, String> extensionCategories = new HashMap<String, String>();

	private static final Set<String> extraCategories = new HashSet<String>();

	static {
		// Keys must be lowercase with no dot, because getExtension lowercases before lookup.
		// Several extensions share a category, e.g. "doc", "docx" and "wps" all give "word".
		extensionCategories.put("pdf", "pdf");
		extensionCategories.put("ppt", "ppt");
		extensionCategories.put("pptx", "ppt");
		extensionCategories.put("doc", "word");
		extensionCategories.put("docx", "word");
		extensionCategories.put("wps", "word");
		extensionCategories.put("xls", "xls");
		extensionCategories.put("xlsx", "xls");
		extensionCategories.put("mp3", "audio");
		extensionCategories.put("wav", "audio");
		extensionCategories.put("ogg", "audio");
		extensionCategories.put("mid", "audio");
		extensionCategories.put("midi", "audio");
		extensionCategories.put("wma", "audio");
		extensionCategories.put("aac", "audio");
		extensionCategories.put("ra", "audio");
		extensionCategories.put("amr", "audio");
		extensionCategories.put("aiff", "audio");
		extensionCategories.put("ogm", "audio");
        extensionCategories.put("m4a", "audio");
        extensionCategories.put("f4a", "audio");
        extensionCategories.put("flac", "audio");
        extensionCategories.put("ape", "audio");

		extensionCategories.put("avi", "video");
		extensionCategories.put("rm", "video");
		extensionCategories.put("wmv", "video");
		extensionCategories.put("mov", "video");
		extensionCategories.put("3gp", "video");
		extensionCategories.put("mp4", "video");
		extensionCategories.put("m4v", "video");
		extensionCategories.put("mkv", "video");
		extensionCategories.put("asf", "video");
		extensionCategories.put("flv", "video");
		extensionCategories.put("rmvb", "video");
        extensionCategories.put("mpeg", "video");
		extensionCategories.put("divx", "video");
		extensionCategories.put("xvid", "video");
        extensionCategories.put("vob", "video");
        extensionCategories.put("f4v", "video");
        extensionCategories.put("webm", "video");
        extensionCategories.put("mpg", "video");
        extensionCategories.put("vid", "video");

		extensionCategories.put("png", "image");
		extensionCategories.put("gif", "image");
		extensionCategories.put("jpg", "image");
		extensionCategories.put("jpeg", "image");
		extensionCategories.put("bmp", "image");
		extensionCategories.put("wbmp", "image");

		extensionCategories.put("apk", "apk");

		categoryIds.put("pdf", FileCategory.PDF);
		categoryIds.put("ppt", FileCategory.PPT);
		categoryIds.put("word", FileCategory.WORD);
		categoryIds.put("xls", FileCategory.XLS);
		categoryIds.put("audio", FileCategory.AUDIO);
        // No extension maps to "audio_album" or "gallery_video". They are reached only through an
        // explicit category, as in FileInfo.create, and "audio_album" shares the AUDIO id.
        categoryIds.put("audio_album", FileCategory.AUDIO);
		categoryIds.put("video", FileCategory.VIDEO);
		categoryIds.put("image", FileCategory.IMAGE);
		categoryIds.put("apk", FileCategory.APK);
        categoryIds.put("gallery_video", FileCategory.GALLERY_VIDEO);

        categoryIds.put("folder", FileCategory.FOLDER);
		categoryIds.put("other", FileCategory.OTHER);
		categoryIds.put("avatar", FileCategory.AVATAR);
        categoryIds.put("browser", FileCategory.BROWSER);
        // Fixed pictures of AvatarItem's transfer peers: the Discover pages and a PC.
        categoryIds.put("discover_photo", FileCategory.BROWSER);
        categoryIds.put("history_pc_photo", FileCategory.AVATAR);

        // FileInfo checks this set when it is built. "audio", "pdf", "other" and the document
        // categories are not extra.
        extraCategories.add("audio_album");
		extraCategories.add("video");
		extraCategories.add("image");
		extraCategories.add("apk");
        extraCategories.add("gallery_video");

		extraCategories.add("avatar");
        extraCategories.add("browser");
	}

	public static int getCategoryId(FileInfo f) {
        // The category must be a key of categoryIds, since the lookup result is unboxed to int.
        return categoryIds.get(f.getCategory());
	}

	/**
	 * A missing, empty or unknown extension gives "other", e.g. "a/b.MP4" gives "video" and
	 * "readme" gives "other".
	 */
	public static String getCategory(String path) {
		String ext = getExtension(path);
		String cat = null;
		if (!TextUtils.isEmpty(ext)) {
			if (extensionCategories.containsKey(ext)) {
				cat = extensionCategories.get(ext);
			}
		}
		cat = cat != null ? cat : "other";
		return cat;
	}

    public static boolean isExtraCategory(String cat) {
        return extraCategories.contains(cat);
    }

	private static String getExtension(String path) {
		String ext = "";

		if (!TextUtils.isEmpty(path)) {
			// Only the last dot counts, so "x.tar.gz" gives "gz", and a trailing dot gives "".
			int idx = path.lastIndexOf(".");
			try {
				ext = idx < 0 ? "" : path.substring(idx + 1).toLowerCase(Locale.ROOT);
			} catch (IndexOutOfBoundsException e) {
			}
		}
		return ext;
	}
}
