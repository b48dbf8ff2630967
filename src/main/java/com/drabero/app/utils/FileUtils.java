/*
 * Locates files in an app folder on external storage and copies asset files into memory or onto
 * disk. getFile is an instance method reached through the single INSTANCE, while the asset helpers
 * are static. Both asset methods pass the actual byte copying to copyStream in
 * com.drabero.utils.FileUtils and close their streams in finally through close.
 */
package com.drabero.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * assets 读取与本地文件位置
 */
public class FileUtils {

    /**
     * 拍照、裁剪等临时图片所在目录（外部存储上）
     */
    private static final String DIR_NAME = "drabero";

    /**
     * The only instance, created when the class loads; getFile has no per-instance state.
     */
    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 外部存储 drabero 目录下名为 name 的文件，目录不存在时先建好
     */
    public File getFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns only a path; the file itself is not created.
        return new File(dir, name);
    }

    /**
     * 以 UTF-8 读出 assets 里的文本文件，读不到时返回 null
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Fully qualified because that class shares this class's simple name.
            com.drabero.utils.FileUtils.copyStream(in, out);
            // The whole asset is held in memory before it is decoded, so this suits small text
            // files.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike, so the asset stream is never left open.
            close(in);
        }
    }

    /**
     * 把 assets 里的 assetPath 复制成文件 destPath（已存在则覆盖），失败时只打印异常
     */
    public static void CopyAssetsToSdCard(Context context, String assetPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            // getParentFile is null when destPath has no directory part, for example "a.png".
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            in = context.getAssets().open(assetPath);
            // FileOutputStream truncates an existing file, which is how overwriting happens.
            out = new FileOutputStream(dest);
            com.drabero.utils.FileUtils.copyStream(in, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Swallows close errors, so a failed close on in does not skip closing out.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
