/*
 * Builds and starts the Android intents for media. share and playVideo turn a local path into a
 * content URI through the app's FileProvider authority, and grant the receiving app read access to
 * it. imgDetails passes the path string unchanged to PhotoViewActivity. getUri is where a path
 * becomes a URI, so sharing and playback both need the path to lie under a root the FileProvider
 * declares, or getUriForFile throws.
 */
package com.pelvino.xcameracar.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.ui.activity.PhotoViewActivity;

import java.io.File;

public class IntentUtils {

    private static final String AUTHORITY = "com.pelvino.xcameracar.fileprovider";

    /**
     * type FileBean.TYPE_PHOTO or TYPE_VIDEO.
     */
    public static void share(Context context, int type, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == FileBean.TYPE_PHOTO ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Plays a local video in the phone's video player.
     */
    public static void playVideo(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, path), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * path is a camera URL or a local file path.
     */
    public static void imgDetails(Context context, String path) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(PhotoViewActivity.EXTRA_PATH, path);
        context.startActivity(intent);
    }

    private static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, AUTHORITY, new File(path));
    }
}
