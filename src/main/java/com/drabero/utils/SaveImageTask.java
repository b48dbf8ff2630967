/*
 * Writes a Bitmap to the DCIM/Camera folder of external storage on a background thread and tells
 * the media scanner about it. doInBackground returns the saved file's absolute path, or "-1" on
 * failure. onPostExecute then records that path in AppConfig, but only for tasks created with
 * showSaveResult false.
 */
package com.drabero.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

//异步保存图片
public class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
	private Boolean showSaveResult = true;
	private Context context;
	private String saveFileName;
	public SaveImageTask(Context context, boolean showSaveResult, String saveFileName) {
		this.context = context;
		this.showSaveResult = showSaveResult;
		this.saveFileName = saveFileName;
	}

	/* 保存好,操作UI */
	@Override
	protected void onPostExecute(final String path) {
		// "-1" is the failure value from doInBackground; path is not null, since doInBackground
		// returns either "-1" or an absolute path.
		if (!showSaveResult && !path.equals("-1")) {
			AppConfig.setArtScodeLocalPath(path);
		}
	}
	
	@Override
	protected String doInBackground(Bitmap... params) {
		// Stays "-1" if anything throws, which onPostExecute reads as failure.
		String filename = "-1";
		try {
			String photourl = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
			File dir = new File(photourl);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Without a given name, one is built from the current time as IMG, then
			// yyyyMMdd_HHmmss, then .jpg, so two saves in the same second share a name.
			if (ToolUtils.isEmpty(saveFileName)) {
				long dateTaken = System.currentTimeMillis();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String filename2 = dateFormat.format(new Date(dateTaken));
				saveFileName = "IMG" + filename2 + ".jpg";
			}
			
			File file = new File(dir.getAbsolutePath(), saveFileName);
			// An existing file is not overwritten and no scan is sent, but its path is still
			// returned as a success.
			if (!file.exists()) {
				FileOutputStream out;
				out = new FileOutputStream(file);
				try {
					params[0].compress(Bitmap.CompressFormat.JPEG, 80, out); // 压缩成80%质量的JPEG图片
					out.flush();
				} finally {
					out.close();
				}

				// Asks the media scanner to index the new file so gallery apps list it.
				Intent intent_media_scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent_media_scanner.setData(uri);
				context.sendBroadcast(intent_media_scanner);// 通知图库更新
			}
			filename = file.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return filename;
	}
}
