/*
 * Launches camera capture, image picking and video picking through startActivityForResult, each
 * tagged with its own request code so the result handler can tell them apart. startCamera builds a
 * timestamped path under external storage, hands it to the camera as a FileProvider URI, and
 * stores it in the static filePath. getCameraAbsolutePath later returns that stored path, so it is
 * only meaningful after startCamera.
 */
package com.valbedor.kingoflove.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoUtils {

	// 定义三个激活相机或者选择相册的Code
	public static final int REQUEST_CODE_GET_IMAGE_BY_CAMERA = 0;
	public static final int REQUEST_CODE_GET_IMAGE_BY_SDCARD = 1;
	// 获取视频
	public static final int REQUEST_CODE_GET_VIDEO_BY_SDCARD = 2;
	// 定义激活相机或者选择相册的Action字符串
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private static final String VIDEO_UNSPECIFIED = "video/*";
	private static final String IMAGE_CAPTURE = MediaStore.ACTION_IMAGE_CAPTURE;
	/**
	 * Empty until startCamera runs; shared by every caller, so a second capture replaces the first
	 * path.
	 */
	private static String filePath = "";

	/**
	 * 指定照片路径
	 *
	 * @param activity 开启相机的activity
	 */
	public static void startCamera(Activity activity) {

		Intent intent = new Intent(IMAGE_CAPTURE);
		// 指定存储路径，这样就可以保存原图了
		File file = new File(getCameraPath(), getCameraFileName());

		filePath = getCameraPath() + getCameraFileName();
		// The authority is the package name plus ".fileprovider", which must match a provider the
		// app declares.
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
		// Grants the receiving camera app read access to the URI it is handed.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, REQUEST_CODE_GET_IMAGE_BY_CAMERA);
	}

	/**
	 * 从相册选择照片
	 *
	 * @param activity  启动相册的activity
	 */
	public static void startAlbum(Activity activity) {

		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		activity.startActivityForResult(i, REQUEST_CODE_GET_IMAGE_BY_SDCARD);
	}

	/**
	 * 从相册选择视频
	 *
	 * @param activity 启动相册的activity
	 */
	public static void startVideo(Activity activity) {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		i.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_UNSPECIFIED);
		activity.startActivityForResult(i, REQUEST_CODE_GET_VIDEO_BY_SDCARD);
	}

	/**
	 * 获取图片存储路径
	 *
	 * @return 图片的存储路径
	 */
	public static String getCameraPath() {
		// Ends with a separator so getCameraFileName can be appended directly.
		return Environment.getExternalStorageDirectory() + File.separator;
	}

	/**
	 * 获取图片名称
	 *
	 * @return 图片名称
	 */
	public static String getCameraFileName() {

		// Relative to getCameraPath, e.g. root + "DCIM/Camera/" + date name + ".jpg"; the folder
		// is not created here.
		return "DCIM/Camera/" + FileUtils.getFileNameWithDate() + ".jpg";
	}

	/**
	 * 获取照相后照片的绝对路径
	 *
	 * @return 照相后照片的绝对路径
	 */
	public static String getCameraAbsolutePath() {
		return filePath;
	}
}
