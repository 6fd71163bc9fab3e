package cn.mellelio.discover;

public class FileNames {

	/**
	 * Only songName is used. For example, songName song gives song.download.
	 */
	public static String getTempFileName(String songName, String urlMd5) {
		return appendDownloadSuffix(songName, urlMd5);
	}

	/**
	 * Only songName and fileExt are used. For example, songName a with fileExt mp3 gives a.mp3.
	 */
	public static String getFileName(String songName, String urlMd5,
			String fileExt) {
		return appendSuffix(songName, urlMd5, fileExt);
	}

	private static String appendDownloadSuffix(String source, String prefix) {
		return source + ".download";
	}

	private static String appendSuffix(String source, String suffix,String postfix) {
		return source + "." + postfix;
	}

}
