/*
 * Queues one audio item for download, clearing its scanned flag first so the worker's read loops
 * do not stop at once.
 */
package cn.mellelio.discover;

import android.content.Context;

import cn.mellelio.ui.download.DiscoverAudioItem;

public class DownloadUtil {
	
	public static void addToDownloads(Context context,DiscoverAudioItem item){
		item.setScanned(false);
		DownloadManager.getInstance().addItems(item);
	}

	public static class RangeRequestNotSupportedException extends Exception {
	}

}
