/*
 * Static file helpers over java.io and Android storage: folders under external storage, existence
 * checks, delete, a streaming copy, free space, readable sizes, and fetching a Glide download to a
 * local file.
 */
package com.pelvino.xcameracar.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * The folder dir under external storage, created when missing.
     */
    public static String getSdPath(String dir) {
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * Creates the target's folder; false when the copy fails.
     */
    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        // mkdirs does nothing when the folder already exists; FileOutputStream then creates or
        // overwrites the file itself.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks, writing only len bytes each time so the last partial chunk
            // carries no stale data.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getFileName(String path) {
        // A path with no slash returns the whole string, since lastIndexOf gives -1 and substring
        // then starts at 0.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Bytes free for the app on the storage holding dir.
     */
    public static long getFreeSize(String dir) {
        return new StatFs(dir).getAvailableBytes();
    }

    /**
     * Human size, e.g. 1.5MB.
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        // The thresholds use 1024; for example 1536 bytes is 1.5KB, and the 0.## pattern drops
        // trailing zeros, so 2048 is 2KB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String parseFileSize(long size) {
        return FormetFileSize(size);
    }

    /**
     * Path of Glide's downloaded copy of url ("" when it fails). Blocks: call it off the main thread.
     */
    public static String getGlideImg(Context context, String url) {
        try {
            // submit().get() waits for Glide to fetch the file into its disk cache, then returns
            // that cached file.
            return Glide.with(context).downloadOnly().load(url).submit().get().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
