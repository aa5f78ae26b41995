/*
 * Runs firmware downloads as a started service. Each addDownloadTask call starts the service with
 * one parcelled model. The requests are queued on a single worker thread and run in arrival order.
 * Each download streams into a temporary file while it computes the MD5 and posts progress events.
 * The file takes its final name only if the hash matches. A refresh event is posted whatever the
 * result, and the service stops itself after its latest request finishes.
 */
package com.pelvino.xcameracar.camera.firmware;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.EventModel;
import com.pelvino.xcameracar.model.FirmwareDownloadModel;
import com.pelvino.xcameracar.utils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads firmware files one at a time to where FirmwareUpdateHelper looks for them. Posts
 * UPDATE_FIRMWARE_DOWNLOAD (modelTag: camera model, arg: percent) while downloading and
 * REFRESH_FIRMWARE_LIST when a download ends; a file whose MD5 differs from the hash is dropped.
 */
public class FirmwareDownloadService extends Service {
    private static final String EXTRA_TASK = "task";

    /**
     * A single thread means two downloads never write at the same time, even for the same model
     * and version.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static void addDownloadTask(Context context, FirmwareDownloadModel model) {
        context.startService(new Intent(context, FirmwareDownloadService.class).putExtra(EXTRA_TASK, model));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final FirmwareDownloadModel model = intent.getParcelableExtra(EXTRA_TASK);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(model);
                // stopSelf(startId) stops the service only when startId is the most recent one, so
                // it stays alive while later tasks are still queued.
                stopSelf(startId);
            }
        });
        // If the process is killed, the service is not restarted and queued tasks are lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks already submitted may still finish, but no new ones are accepted.
        mExecutor.shutdown();
    }

    private void download(FirmwareDownloadModel model) {
        File file = FirmwareUpdateHelper.firmwareFile(this, model.cameraModel, model.version);
        // Writing to a .tmp file means the final file, whose existence checkFirmwareUpdate tests,
        // appears only after a hash match.
        File tmp = new File(file.getPath() + ".tmp");
        // Creates files/firmware/<model>/ on first use.
        tmp.getParentFile().mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(model.remoteUrl).openConnection();
            connection.setConnectTimeout(30 * 1000);
            // This is -1 when the server sends no length; the percent then stays 0 and is posted
            // only once.
            long length = connection.getContentLength();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream is = connection.getInputStream(); OutputStream os = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8 * 1024];
                long done = 0;
                int read;
                int percent = -1;
                while ((read = is.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                    md5.update(buffer, 0, read);
                    done += read;
                    // Posted only when the percent changes, e.g. 25 for 1 KiB of 4 KiB.
                    int now = length > 0 ? (int) (done * 100 / length) : 0;
                    if (now != percent) {
                        percent = now;
                        EventModel event = new EventModel(model.cameraModel, Constant.UPDATE_FIRMWARE_DOWNLOAD);
                        event.arg = percent;
                        event.send();
                    }
                }
            }
            // BigInteger(1, …) reads the digest as positive, and %032x pads it, so a digest with
            // leading zero bytes still gives 32 hex digits.
            String hash = String.format("%032x", new BigInteger(1, md5.digest()));
            // The case is ignored, so an uppercase hash from the server still matches.
            if (hash.equalsIgnoreCase(model.hash)) {
                tmp.renameTo(file);
            } else {
                MLog.log("固件校验失败: " + model.remoteUrl);
            }
        } catch (Exception e) {
            MLog.log("固件下载失败: " + e);
        }
        // After a successful rename the .tmp no longer exists; otherwise this removes a partial or
        // rejected download.
        tmp.delete();
        // Posted after success, hash mismatch and errors alike, so listeners refresh in every
        // case.
        new EventModel(model.cameraModel, Constant.REFRESH_FIRMWARE_LIST).send();
    }
}
