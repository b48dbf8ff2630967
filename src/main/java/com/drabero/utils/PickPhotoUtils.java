/*
 * Starts the camera with a file to write into and, when the result comes back, turns the Uri the
 * caller kept into a path that is returned only if the file holds data. takePhoto must run first,
 * and its returned Uri must be kept by the caller across the activity result. From Android 7.0 the
 * camera gets a FileProvider content Uri, while the caller still keeps the plain file Uri.
 */
package com.drabero.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调用相机拍照，并在拍照返回后取得照片文件
 */
public class PickPhotoUtils {

	/**
	 * 清单里 FileProvider 的 authorities，与 PersonSettingFragment 用的相同
	 */
	private static final String FILE_PROVIDER = "com.drabero.app.fileprovider";

	/**
	 * 打开相机，照片写到 com.drabero.app.utils.FileUtils.getFile 所在目录下的一个新文件，结果以 requestCode 回到 activity。
	 * 返回该文件的 file:// Uri，调用方保存下来，拍照返回后交给 onPhotoTaken。
	 * Android 7.0 起交给相机的是 FileProvider 的 content:// Uri。
	 */
	public static Uri takePhoto(Activity activity, int requestCode) {
		File file = com.drabero.app.utils.FileUtils.getInstance().getFile("IMG_" + System.currentTimeMillis() + ".jpg");
		// Returned even on Android 7.0 and later, where the camera gets a content Uri, so
		// onPhotoTaken can usually take the file branch and read the path directly.
		Uri fileUri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= 24) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, FILE_PROVIDER, file));
			// The grant flags let the camera app write into the FileProvider Uri; without them it
			// cannot open the file.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		}
		activity.startActivityForResult(intent, requestCode);
		return fileUri;
	}

	/**
	 * 拍得照片的本地路径；uri 为 null、文件不存在或为空（相机被取消）时返回 null
	 */
	public static String onPhotoTaken(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// For content Uris the path is read from the DATA column; a null cursor or an empty
			// result leaves path null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		} else {
			path = uri.getPath();
		}
		if (path == null) {
			return null;
		}
		File file = new File(path);
		// A missing or zero-length file is treated as no photo.
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		return path;
	}
}
