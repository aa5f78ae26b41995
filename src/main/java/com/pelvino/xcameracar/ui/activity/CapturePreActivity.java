/*
 * Shows one still image fetched from the camera URL and lets the user save it to a timestamped
 * DCIM file or share it. On create, a worker thread deletes any file at the path
 * FileUtils.getGlideImg gives for that URL. The UI thread then loads the URL into the image view
 * with Glide's memory and disk caches turned off. Saving and sharing both go through saveImg. It
 * copies the file at getGlideImg's path to mNewPath on a worker thread, then posts a message that
 * mHandler handles on the UI thread. onDestroy removes the copy unless the download button was
 * pressed.
 */
package com.pelvino.xcameracar.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.utils.FileUtils;
import com.pelvino.xcameracar.utils.IntentUtils;
import com.pelvino.xcameracar.utils.StrUtils;
import com.pelvino.xcameracar.utils.ToastTool;

import java.io.File;

public class CapturePreActivity extends AppCompatActivity {
    private final static String TAG = CapturePreActivity.class.getSimpleName();

    /**
     * The same string is both what Glide loads and the key passed to getGlideImg, so the load and
     * the later copy refer to one cached path.
     */
    private final static String URL = DriveRecorder.LY_HOST + "?custom=1&cmd=2018";

    /**
     * Message codes that saveImg forwards to mHandler to choose what happens once the copy step
     * has finished.
     */
    private final static int MSG_SHARE = 1;
    private final static int MSG_DOWNLOAD = 2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv)
    ImageView mImageView;

    /**
     * Set once per onCreate, so every save or share in one visit targets the same file. After the
     * first save the copy is skipped, but the message is still sent.
     */
    private String mNewPath;
    /**
     * Only the download button sets this. A copy made just for sharing is deleted in onDestroy.
     */
    private boolean isDownload = false;

    private Unbinder mUnbinder;

    /**
     * Built on the main thread as a field initialiser, so messages sent from saveImg's worker
     * thread run here on the UI thread, where the toast and share intent can be started.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHARE:
                    IntentUtils.share(CapturePreActivity.this, FileBean.TYPE_PHOTO, mNewPath);
                    break;
                case MSG_DOWNLOAD:
                    ToastTool.showShort(CapturePreActivity.this, R.string.the_picture_has_been_saved_to_the_phone_album);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_pre);
        mUnbinder = ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The file delete runs off the UI thread. The Glide call is then posted back with
        // runOnUiThread because Glide's into() has to run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = FileUtils.getGlideImg(CapturePreActivity.this, URL);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                runOnUiThread(() -> {
                    Glide.with(CapturePreActivity.this)
                            .load(URL)
                            .apply(new RequestOptions().skipMemoryCache(true))
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                            .into(mImageView);
                });
            }
        }).start();

        // The timestamp from StrUtils.formatTime makes the name unique per visit, for example
        // Capture-<formatted time>.jpg under the DCIM subfolder.
        mNewPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator + "SJCAMCAR" + File.separator + "Capture-" + StrUtils.formatTime(System.currentTimeMillis()) + ".jpg";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    /**
     * Every selected item, whatever its id, goes to share().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        share();
        return true;
    }

    /**
     * The flag is set right away, before the worker thread has copied the file.
     */
    @OnClick(R.id.iv_download)
    public void onClick(View view) {
        saveImg(MSG_DOWNLOAD);
        isDownload = true;
    }

    private void share() {
        saveImg(MSG_SHARE);
    }

    private void saveImg(int msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The copy and the broadcast happen only when mNewPath does not exist yet. The
                // media-scan broadcast lets the gallery index the new file. The message is sent in
                // both cases, so a repeated share reuses the earlier copy.
                String cacheImgPath = FileUtils.getGlideImg(CapturePreActivity.this, URL);
                File file = new File(mNewPath);
                if (!file.exists()) {
                    FileUtils.copyFile(cacheImgPath, mNewPath);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(mNewPath)));
                    sendBroadcast(intent);
                }
                mHandler.sendEmptyMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Only a file that was never downloaded, for example one made by sharing alone, is removed
        // here.
        if (!isDownload) {
            File file = new File(mNewPath);
            if (file.exists()) {
                file.delete();
            }
        }
        mUnbinder.unbind();
        super.onDestroy();
    }
}
