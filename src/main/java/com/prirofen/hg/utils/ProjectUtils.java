/*
 * Reads a text file from the app's assets fully into memory and decodes it as UTF-8, returning an
 * empty string on any read error.
 */
package com.prirofen.hg.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 项目通用工具类
 */
public class ProjectUtils {

	/**
	 * 读取assets中的文本文件（UTF-8）
	 * @param context
	 * @param fileName
	 * @return 文本内容，读取失败时为空串
	 */
	public static String getAssetsText(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads in 1 KB chunks; length tells how much of the buffer each read filled.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			in.close();
			return baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
