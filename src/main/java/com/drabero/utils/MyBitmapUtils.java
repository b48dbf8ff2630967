/*
 * Prepares bitmaps for display and upload. cutCircleBitmap draws a source through a BitmapShader
 * into a new ARGB_8888 bitmap shaped as a circle or a rounded rectangle. Both decode paths share
 * one private decoder that first reads only the image bounds, then picks a power-of-two sample
 * size so the long side fits a limit. saveCompressBitmap decodes with the smaller limit and writes
 * a JPEG to a temporary file.
 */
package com.drabero.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的裁圆、按尺寸解码与压缩保存
 */
public class MyBitmapUtils {

	/**
	 * 解码时长边的上限（像素），超过时按 2 的倍数缩小
	 */
	private static final int MAX_DECODE_SIDE = 2048;
	/**
	 * 压缩上传时长边的上限（像素）
	 */
	private static final int MAX_COMPRESS_SIDE = 1280;
	private static final int COMPRESS_QUALITY = 80;

	/**
	 * cornerRadius 为 0 时取中间的正方形裁成圆形，大于 0 时保留原尺寸只把四角裁成该半径（像素）的圆角
	 */
	public static Bitmap cutCircleBitmap(Bitmap source, int cornerRadius) {
		int width = source.getWidth();
		int height = source.getHeight();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap output;
		if (cornerRadius <= 0) {
			// The square side is the shorter edge; the source is not recycled here and stays owned
			// by the caller.
			int size = Math.min(width, height);
			output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Centers the square window on the source.
			Matrix matrix = new Matrix();
			// Example: a 300 x 200 source gives size 200 and a shift of -50, 0, so columns 50 to
			// 249 fill the circle.
			matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
			new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		} else {
			output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			new Canvas(output).drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
		}
		return output;
	}

	/**
	 * 解码图片文件，长边超过 2048 像素时缩小；不能解码时返回 null
	 */
	public static Bitmap decodeFile(File file) {
		return decodeFile(file.getPath(), MAX_DECODE_SIDE);
	}

	/**
	 * 把图片缩到长边不超过 1280 像素，以 JPEG（质量 80）存到临时目录，返回新文件路径；
	 * 图片不能解码或写不出时返回原路径
	 */
	public static String saveCompressBitmap(String path) {
		Bitmap bitmap = decodeFile(path, MAX_COMPRESS_SIDE);
		if (bitmap == null) {
			return path;
		}
		FileOutputStream out = null;
		try {
			// createTempFile puts the file in the system temporary directory with a generated
			// unique name, so repeated calls never overwrite each other.
			File dest = File.createTempFile("compress_", ".jpg");
			out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
			out.flush();
			return dest.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			// Recycled in finally, after compress has run or failed, so the decoded bitmap never
			// outlives this call.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static Bitmap decodeFile(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// With inJustDecodeBounds no pixels are loaded; a size of 0 or less means the file is
		// missing or not a decodable image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// For example a 4000 x 3000 photo with maxSide 1280 gets sampleSize 4, decoding at 1000 x 750.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		// The second pass must clear inJustDecodeBounds, or it would again return null without
		// pixels.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
