/*
 * Measures and empties cache folders by walking the file tree recursively. getSizeFromFile adds up
 * file lengths depth-first. cleanCustomCache deletes each entry under a folder, children before
 * parents, so the folder itself remains.
 */
package com.prirofen.hg.utils;

import java.io.File;

/**
 * 缓存管理：统计和清除缓存
 */
public class CacheManager {

	/**
	 * 文件或文件夹（含所有子文件）的大小
	 * @param file
	 * @return 字节数，不存在时为0
	 */
	public static long getSizeFromFile(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null on an I/O error or without read permission, so such a folder
		// counts as 0 bytes.
		if (files != null) {
			for (File child : files) {
				size += getSizeFromFile(child);
			}
		}
		return size;
	}

	/**
	 * 清除指定文件夹中的所有内容，文件夹本身保留
	 * @param filePath
	 */
	public static void cleanCustomCache(String filePath) {
		File[] files = new File(filePath).listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
	}

	private static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		// A directory is deleted only once it is empty, which is why children go first; a failed
		// delete is ignored.
		file.delete();
	}
}
