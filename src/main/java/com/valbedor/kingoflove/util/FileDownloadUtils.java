/*
 * Downloads a URL to a file on a background thread and reports progress, completion and failure to
 * a listener. The worker writes the shared progress field and posts message codes to mHandler,
 * which reads progress and calls OnProgressListener on the thread that built the instance. Each
 * startDownload call sets the shared target fields and then starts a new thread. stopDownload sets
 * a volatile flag that the copy loop checks after each chunk.
 */
package com.valbedor.kingoflove.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadUtils {
	private Context context;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILURE = 3;

	/**
	 * Expected size in bytes, used as the progress denominator; the 10 MiB default holds until the
	 * four-argument startDownload replaces it, and 0 means use the server's Content-Length.
	 */
	private int fileSize = 10 * 1024 * 1024;
	private int progress = 0;
	private String fileUrl, filePath, fileName;
	private Thread downLoadThread;
	/**
	 * Volatile so the worker thread sees a stop request made from another thread.
	 */
	private volatile boolean interceptFlag = false;

	public FileDownloadUtils(Context context) {
		this.context = context;
	}

	OnProgressListener onProgressListener;

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case DOWN_UPDATE:
					// progress is read when the message is handled, so it may already be newer
					// than when the message was sent.
					if (onProgressListener != null)
						onProgressListener.downloadProgress(progress);
					break;

				case DOWN_OVER:
					if (onProgressListener != null)
						onProgressListener.downloadFinish();
					break;

				case DOWN_FAILURE:
					if (onProgressListener != null)
						onProgressListener.downloadFailure();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * fileSize overrides the Content-Length for progress; pass 0 to use the server value.
	 */
	public void startDownload(String fileUrl, String filePath, String fileName, int fileSize) {
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.interceptFlag = false;
		downLoadThread = new Thread(mDownloadFile);
		downLoadThread.start();
	}
	/**
	 * True until stopDownload is called; it does not report whether a thread is actually running.
	 */
	public boolean  isDownload(){
		return !interceptFlag;
	}
	public void stopDownload() {
		interceptFlag = true;
	}

	/**
	 * Keeps whatever fileSize was set before, either the 10 MiB default or a prior call's value.
	 */
	public void startDownload(String fileUrl, String filePath, String fileName) {
		this.fileUrl = fileUrl;
		this.filePath = filePath;
		this.fileName = fileName;
		this.interceptFlag = false;
		downLoadThread = new Thread(mDownloadFile);
		downLoadThread.start();
	}

	private Runnable mDownloadFile = new Runnable() {

		@Override
		public void run() {
			try {
				URL url = new URL(fileUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length;

				if (fileSize == 0) {
					length = conn.getContentLength();
				} else {
					length = fileSize;
				}

				InputStream is = conn.getInputStream();
				File file = new File(filePath);

				if (!file.exists()) {
					file.mkdirs();
				}
				// filePath is joined directly to fileName, so it needs a trailing separator, e.g.
				// "/sdcard/app/" + "a.apk".
				String apkPath = filePath + fileName;
				File apkFile = new File(apkPath);

				// An existing file is deleted first so the download starts from an empty file.
				if (apkFile.exists()) {
					FileUtils.deleteFile(apkFile);
				}
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte buf[] = new byte[1024 * 10];

				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of bytes read so far, e.g. 5,120,000 of 10,240,000 gives 50.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// read returns -1 at end of stream, which ends the loop with DOWN_OVER; a stop
					// request instead leaves through the while condition without DOWN_OVER.
					if (numread <= 0) {

						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}

					fos.write(buf, 0, numread);

				} while (!interceptFlag);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad URL and any I/O error are both reported through downloadFailure.
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILURE);
			}
		}
	};
	public interface OnProgressListener {

		/**
		 * 下载进度
		 */
		void downloadProgress(int progress);

		/**
		 * 下载完成
		 */
		void downloadFinish();

		/**
		 * 下载失败
		 */
		void downloadFailure();

	}

}
