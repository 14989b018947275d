/*
 * Helpers for writing a bitmap to a path as JPEG, taking the last segment of a URL, creating
 * directories and checking external storage state.
 */
package com.prirofen.hg.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 关于文件操作的工具类
 * 
 */
public class FileUtil {
	/**
	 * 将指定图片缓存到sd卡中
	 * 
	 * @param bitmap
	 * @param path
	 */
	public static boolean saveFileToSDCard(Bitmap bitmap, String path) {
		boolean isSuccess = false;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			// Quality 95; the result stays false when compress fails or opening or closing the
			// file throws IOException.
			isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("FileUtil", "文件缓存到sd卡失败");
		}
		return isSuccess;
	}

	/**
	 * 从url中得到文件名
	 * 
	 * @param url
	 * @return fileName
	 */
	public static String getFileNameFromUrl(String url) {
		// Example: "a/b/c.jpg" gives "c.jpg"; a string with no '/' is returned whole, since
		// lastIndexOf gives -1.
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}

	/**
	 * 在指定路径创建一个文件夹
	 * 
	 * @param dirName
	 * @return
	 */
	public static String createDirectory(String dirName) {
		File file = new File(dirName);
		if (!file.exists()) {
			// The path is returned whether or not mkdirs succeeded.
			file.mkdirs();
		}
		return file.toString();
	}

	/**
	 * 判断sdcard是否可用
	 * 
	 * @return
	 */
	public boolean isSDCardMounted() {
		// This and getSDCardBasePath are instance methods, so callers need a FileUtil object.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 返回sdcard的路径 如果不存在，则返回null
	 * 
	 * @return
	 */
	public String getSDCardBasePath() {
		if (isSDCardMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return null;
		}
	}

}
