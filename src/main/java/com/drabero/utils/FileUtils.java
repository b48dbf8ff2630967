/*
 * Provides file helpers: a channel-based copy from one file to another, a buffered copy between
 * streams, a recursive delete, and saving a stream to a path.
 */
package com.drabero.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {
	public static void copy(File src, File dst) throws IOException {
		// If opening the destination fails, the source stream is closed before the exception is
		// rethrown.
		FileInputStream inStream = new FileInputStream(src);
		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(dst);
		} catch (IOException e) {
			inStream.close();
			throw e;
		}

		FileChannel fcinStream = inStream.getChannel();
		FileChannel fcoutStream = outStream.getChannel();
		try {
			// Copies with repeated transferTo calls, starting at offset 0 and covering the source's
			// current size.
			long size = fcinStream.size();
			long position = 0;
			while (position < size) {
				long transferred = fcinStream.transferTo(position, size - position, fcoutStream);
				// Stops on a zero transfer so the loop cannot spin forever when no progress is
				// made.
				if (transferred <= 0)
					break;
				position += transferred;
			}
		} finally {
			inStream.close();
			outStream.close();
			if (fcinStream != null)
				fcinStream.close();
			if (fcoutStream != null)
				fcoutStream.close();
		}
	}

	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here;
		// the caller owns both.
		final byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer, 0, buffer.length)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	/**
	 * Files are deleted directly. Directories have their children removed first, because a
	 * directory must be empty to delete. Return values are ignored, so failures pass silently.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles gives null when the directory cannot be read; in that case only the
			// directory itself is tried.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	public static void save(String path, InputStream in) throws IOException {
		File destFile = new File(path);
		// Opening the output truncates any existing file at the path. The input stream is left
		// open for the caller.
		FileOutputStream out = new FileOutputStream(destFile);

		try {
			copyStream(in, out);

			out.flush();
		} finally {
			out.close();
		}
	}
}
