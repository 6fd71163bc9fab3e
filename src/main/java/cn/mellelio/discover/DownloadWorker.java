/*
 * Fetches queued audio items over HTTP into a temp file, one at a time on a single background
 * thread. For each item, downloadFile opens the temp file and tries a ranged resume from its
 * current length, falling back to a full fetch when the server cannot resume. On success the temp
 * file is renamed to its final name, the item is finished and removed in DownloadManager, and the
 * media scanner is told. Failures become error codes on the item instead of exceptions.
 */
package cn.mellelio.discover;

import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.storage.FileStream;
import cn.bralaro.core.utils.MediaFileScanner;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.bralaro.core.utils.StorageUtil;
import cn.mellelio.discover.DownloadUtil.RangeRequestNotSupportedException;
import cn.mellelio.event.DiscoverVideoEvent;
import cn.mellelio.statistics.EventTracker;
import cn.mellelio.ui.download.DiscoverAudioItem;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;

public class DownloadWorker {

	/**
	 * startDownloadThread sets this to true and DownloadLoop sets it back to false when its loop
	 * ends, so a new thread may start only after that.
	 */
	public static AtomicBoolean workerRunning = new AtomicBoolean(false);

	/**
	 * Always returns 0; callers learn of a failure only through the item's error code, -202 for
	 * any exception escaping downloadFile.
	 */
	public static int downloadItem(DiscoverAudioItem item) {
		try{
			downloadFile(item);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.exception("DiscoverClient",
					"downloadDiscoverMusics url  :", e);
			DownloadManager.getInstance().setErrorCode(item.tag, -202);
		}
		return 0;
	}


	public static void startDownloadThread() {
		// With compareAndSet only one of several concurrent callers wins, so at most one worker
		// thread runs.
		if (workerRunning.compareAndSet(false, true)) {
			Runnable worker = createWorker();
			Thread workThread = new Thread(worker,"download-discover-thread");
			workThread.start();
		}
	}

	private static void downloadWhole(DiscoverAudioItem item, OutputStream output) throws IOException {
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		BufferedInputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(item.downloadUrl).openConnection();
			// This is -1 when the server sends no length; the space check and the progress
			// percentage then use that value.
			item.bytes = connection.getContentLength();
			int responseCode = connection.getResponseCode();
			inputStream = responseCode == 200 ? connection.getInputStream() : null;
			// Only 200 brings the file; any other code deletes the temp file and sets error 3.
			if (responseCode == 200 && inputStream != null) {
				//检查空间大小
				if (StorageUtil.hasEnoughSpace(AppContext.getContext(), item.bytes)) {
				Logger.error("DiscoverClient", item.filePath +"item.getStatus()="+item.getStatus());
				// When the item is cancelled while connecting, nothing is written; finally still
				// closes the output.
				if (item.getStatus() == -1){
					inputStream.close();
					connection.disconnect();
					return;
				}
					
					if(connection.getResponseCode() == 200) {
						byte[] buffer = new byte[1024];
						in = new BufferedInputStream(inputStream);
						long downloaded = 0;
						int len;
						long lastUpdated = System.currentTimeMillis();
						long currentTime;
						// The scanned flag is checked after every 1024-byte read, so a cancel
						// stops the copy within one buffer. Progress is reported at most every 500
						// ms.
						while ((len = in.read(buffer)) != -1 && !item.isScanned()) {
							output.write(buffer, 0, len);
							downloaded += len;
							currentTime = System.currentTimeMillis();
							if (currentTime - lastUpdated >= 500) {
								DownloadManager.getInstance().updateDownloadedBytes(item.tag, downloaded);
								lastUpdated = currentTime;
							}
						}
					}
				}else{
					// At this point filePath names the temp file that downloadFile set.
					SdCardFileUtils.deleteFile(item.filePath, true);
					DownloadManager.getInstance().setErrorCode(item.tag,-201);//由于手机内存空间不足，下载中断，请清理出更多内存
				}
			} else {
				SdCardFileUtils.deleteFile(item.filePath, true);
				DownloadManager.getInstance().setErrorCode(item.tag, 3);
			}

		}catch (IOException e) {
			throw e;
		}finally {
			// Closes the output that downloadFile passed in, so it cannot be written again after
			// this method.
			try {
				if (output != null){
					output.flush();
					output.close();
				}
				if (inputStream != null){
					inputStream.close();
				}
				IOUtils.closeQuietly(in);
			}catch (IOException e){
				Logger.error("DiscoverClient", "@closeStream close stream failure :" + e);
			}
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Continues the download from readSize using a Range header. If the server does not answer 206
	 * (a 200 with Accept-Ranges: bytes will do from offset 0), this throws so the caller falls back
	 * to downloadWhole.
	 */
	private static void resumeDownload(DiscoverAudioItem item, OutputStream output, long readSize) throws RangeRequestNotSupportedException, IOException {
		HttpURLConnection connection = null;
		BufferedInputStream in = null;
		try {
			Logger.debug("DiscoverClient", "continue downloading--item.size=" + item.bytes);
			connection = (HttpURLConnection) new URL(item.downloadUrl).openConnection();
			String range = "bytes=" + readSize + "-";
			connection.setRequestProperty("Range", range);
			// Checked before getResponseCode sends the request, so a cancelled item makes no
			// network round trip.
			if (item.getStatus() == -1){
				connection.disconnect();
				return;
			}
			Logger.debug("DiscoverClient", "Range : " + range + "--item.size=" + item.bytes);
			if (connection.getResponseCode() == 200 || connection.getResponseCode() == 206) {
				String acceptRanges = connection.getHeaderField("Accept-Ranges");
				// Example: with 4096 bytes saved, a 200 reply throws even if it advertises ranges;
				// with 0 saved, a 200 with Accept-Ranges: bytes goes on as a fresh download.
				if ((readSize > 0 || !"bytes".equalsIgnoreCase(acceptRanges)) && connection.getResponseCode() != 206) {
					Logger.error("DiscoverClient", "Server doesn't support range ");
					throw new RangeRequestNotSupportedException();
				}

				Logger.debug("DiscoverClient", "Sever support range");

				byte[] buffer = new byte[2048];
				int len;
				// For a 206 the content length covers only the rest, so adding the offset gives
				// the full size, e.g. 4096 saved plus 6000 remaining is 10096.
				item.bytes = readSize + connection.getContentLength();
				in = new BufferedInputStream(connection.getInputStream());

				long lastUpdated = System.currentTimeMillis();
				long currentTime;
				while ((len = in.read(buffer)) != -1 && !item.isScanned()) {
					output.write(buffer, 0, len);
					readSize += len;

					currentTime = System.currentTimeMillis();
					if (currentTime - lastUpdated >= 500) {
						DownloadManager.getInstance().updateDownloadedBytes(item.tag, readSize);
						lastUpdated = currentTime;
					}
				}
				Logger.debug("DiscoverClient", "download finished");
			} else {
				// Any other status, such as 416 for an offset at or past the end, records error
				// -203 and returns without throwing.
				DownloadManager.getInstance().setErrorCode(item.tag,-203);//服务器异常
				Logger.error("DiscoverClient", "Server return error. code " + connection.getResponseCode());
			}
		} finally {
			IOUtils.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Errors are logged and ignored, so a scan failure does not affect the finished download.
	 */
	public static void scanFile(File output) {
		try{
			MediaFileScanner.scanFile(output);
		}catch (Exception e){
			Logger.error("DiscoverClient", "MediaFileScanner.sanning(output, androidContext) , output=" + output);
		}
	}

	private static Runnable createWorker() {
		return new DownloadLoop();
	}

	/**
	 * An empty downloadUrl returns at once, with no error code set. Otherwise the order is: temp
	 * name, resume or full fetch, then rename and finish unless it failed or the scanned flag is set.
	 */
	private static void downloadFile(DiscoverAudioItem item) {

		if (TextUtils.isEmpty(item.downloadUrl)) return;
		// Every attempt derives the same temp name from the song name, so a retry finds the
		// partial file and resumes from its length.
		String fileName = FileNames.getTempFileName(item.songName, item.urlMd5);
		Logger.error("DiscoverClient", "time=" + System.currentTimeMillis() + "---urlStr=" + item.downloadUrl + "\n-------fileName=" + fileName);

		String savePath = BackgroundTaskManager.getInstance().getSavePath(item.name, fileName);
		item.filePath=savePath;
		File saveFile = new File(savePath);
		// Its length becomes the Range offset; a missing file gives offset 0.
		boolean exists = saveFile.exists();
		long savedFileSize = 0;
		if (exists) {
			savedFileSize = saveFile.length();
		}
		OutputStream output = null;
		Logger.error("DiscoverClient", "time saveFile.exists() mode=" + exists + ",savedFileSize=" + savedFileSize);
		try {
			FileStream ofos = BackgroundTaskManager.getInstance().openFile(savePath, exists);
			File tempFile = new File(ofos.getPath());
			output = ofos.getOutputStream();

			// Both calls are ignored if the item was cancelled and left the manager before this
			// point.
			DownloadManager.getInstance().setItemFilePath(item.tag, tempFile.getAbsolutePath());
			DownloadManager.getInstance().startTotalCalculator(item.tag);
		try {
				resumeDownload(item, output, savedFileSize);
			} catch (RangeRequestNotSupportedException e) {
				output.close(); // the whole body replaces the saved part instead of following it
				output = BackgroundTaskManager.getInstance().openFile(savePath, false).getOutputStream();
				downloadWhole(item, output);
			}
			Logger.error("DiscoverClient",item.filePath +"=="+"item.getStatus()="+item.getStatus()+"--pause="+item.isScanned()+"--taskid="+item.tag);
			if (item.getStatus() == 3) {
				// failed: the error code is set; the partial file stays for a resume
			} else if (!item.isScanned()) {
                // The final name is built from the song name and extension, e.g. song with mp3
                // gives song.mp3, under the same item.name location as the temp file.
                String name = FileNames.getFileName(item.songName, item.urlMd5, item.fileExt);
                String fileName2 = BackgroundTaskManager.getInstance().getSavePath(item.name, name);
                File renameTargetFile = new File(fileName2);
                SdCardFileUtils.renameFile(tempFile, renameTargetFile);
                item.filePath = renameTargetFile.getAbsolutePath();
                DownloadManager.getInstance().setItemFilePath(item.tag, renameTargetFile.getAbsolutePath());
                DownloadManager.getInstance().finishItem(item.tag);
				DownloadWorker.scanFile(renameTargetFile);
                Logger.error("DiscoverClient", "save path xxxxxxxxxxxxxxxxxxxxxxxxxxxx:" + item.filePath + "=renameTargetFile=" + renameTargetFile);
                DownloadManager.getInstance().removeItem(item);
                EventTracker.trackContextType(AppContext.getContext(),"cacheMediaSuccess",item.name);
            }else{
				EventTracker.trackContextType(AppContext.getContext(),"cancelCacheMedia",item.name);

			}
			// For video items this event is posted on every outcome that gets this far, whether
			// finished, failed or cancelled.
			if (item.name.equals("video")){
				EventBus.getDefault().post(new DiscoverVideoEvent(item.tag));
			}

		} catch (MalformedURLException e) {
			DownloadManager.getInstance().setErrorCode(item.tag, -202);
			Logger.exception("DiscoverClient", "downloadFile url MalformedURLException :", e);
		} catch (IOException e) {//ENOSPC eg:java.io.IOException: No space left on device
			Logger.error("DiscoverClient", "@downloadFile Exception: " + e.getMessage());
			Logger.exception("DiscoverClient", e.getMessage(), e);
			// A message containing ENOSPC, which the platform gives when storage fills mid-write,
			// maps to -201 like the space check; any other I/O error is -202.
			if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
				DownloadManager.getInstance().setErrorCode(item.tag, -201);
			} else {
				DownloadManager.getInstance().setErrorCode(item.tag, -202);
			}
		} finally {
			Logger.error("DiscoverClient", "finally disconnect start");
			if (output != null) {
				try {
					output.flush();
					output.close();
				} catch (IOException io) {
					io.printStackTrace();
				}
			}
			Logger.error("DiscoverClient", "finally disconnect end");
			// If flush threw before close was reached, closeQuietly still closes the stream.
			IOUtils.closeQuietly(output);
			Logger.error("DiscoverClient", "finally close stream end");
		}
	}

}
