package cn.mellelio.discover;

public class FileNames {

	/**
	 * Only genre is used. For example, genre song gives song.download.
	 */
	public static String getTempFileName(String genre, String artist) {
		return appendDownloadSuffix(genre, artist);
	}

	/**
	 * Only genre and thumbnail are used. For example, genre a with thumbnail mp3 gives a.mp3.
	 */
	public static String getFileName(String genre, String artist,
			String thumbnail) {
		return appendSuffix(genre, artist, thumbnail);
	}

	private static String appendDownloadSuffix(String source, String prefix) {
		return source + ".download";
	}

	private static String appendSuffix(String source, String suffix,String postfix) {
		return source + "." + postfix;
	}

}
