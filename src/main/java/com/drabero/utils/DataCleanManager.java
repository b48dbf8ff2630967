/*
 * Measures and empties the app's two cache directories, the internal one and the external one,
 * which is used only while external storage is mounted. Sizes come from a recursive walk over the
 * directory tree, summing file lengths, and are then turned into a short text with a unit.
 */
package com.drabero.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的统计与清理：应用内部缓存目录和外部存储上的缓存目录（图片缓存、网页缓存都在其中）。
 */
public class DataCleanManager {

	/**
	 * 缓存大小，例如 "0K"、"12.50KB"、"3.20MB"
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// getExternalCacheDir can return null even while storage is mounted; getFolderSize
			// counts null as 0.
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 删除两个缓存目录里的全部内容，目录本身保留
	 */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Each direct child is passed to FileUtils.delete, so the cache directories themselves
			// stay in place.
			FileUtils.delete(child);
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, and such a directory then counts as 0 bytes.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * 字节数转成带单位的文字，保留两位小数；不足 1KB 为 "0K"
	 */
	private static String getFormatSize(double size) {
		// Example: 5,000,000 bytes is 4882.81 KB, at least 1024, so it becomes 4.77 MB and the
		// text is "4.77MB".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
