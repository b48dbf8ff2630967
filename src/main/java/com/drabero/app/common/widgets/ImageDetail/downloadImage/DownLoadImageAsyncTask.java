/*
 * doInBackground fetches the file through Glide, copies it byte for byte into a time-stamped file
 * and broadcasts a media scan. It returns the file, or null on any exception. onPostExecute turns
 * that result into exactly one callback.
 */
package com.drabero.app.common.widgets.ImageDetail.downloadImage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the picture at the given URL into DCIM/Camera (fetched through Glide, so a cached picture
 * is not downloaded again), tells the gallery about it and reports the file, or the failure, on
 * the main thread. A cancelled task reports nothing.
 */
public class DownLoadImageAsyncTask extends AsyncTask<String, Void, File> {

    private final Context context;
    private final ImageDownLoadCallBack callBack;

    public DownLoadImageAsyncTask(Context context, ImageDownLoadCallBack callBack) {
        // The application context keeps the task from holding on to an activity that may close
        // while the download runs.
        this.context = context.getApplicationContext();
        this.callBack = callBack;
    }

    @Override
    protected File doInBackground(String... urls) {
        try {
            // This is a blocking get, which is allowed because it runs on the background thread.
            // SIZE_ORIGINAL asks for the full-size image file, not a resized one.
            File cached = Glide.with(context).load(urls[0])
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            if (!dir.exists()) {
                // If the folder cannot be made, opening the output stream below throws, and the
                // catch reports failure.
                dir.mkdirs();
            }
            // The name is built from the current time to the second, with the pattern
            // yyyyMMdd_HHmmss.
            String name = "IMG" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
            File file = new File(dir, name);
            InputStream in = new FileInputStream(cached);
            try {
                OutputStream out = new FileOutputStream(file);
                // On success the output stream is already closed. If copying throws, the finally
                // block deletes the partial file and closes the stream.
                boolean copied = false;
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    copied = true;
                } finally {
                    if (!copied) {
                        file.delete();
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
            // The scan request lets the gallery list the new picture.
            Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scan.setData(Uri.fromFile(file));
            context.sendBroadcast(scan);
            return file;
        } catch (Exception e) {
            // Any failure, including the Glide fetch, ends up as a null result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        // Runs on the main thread and uses null to choose between the two callbacks.
        if (file != null) {
            callBack.onDownLoadSuccess(file);
        } else {
            callBack.onDownLoadFailed();
        }
    }
}
