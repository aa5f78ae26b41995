/*
 * Exercises the album's camera media lists, the download task and reactions to Wi-Fi changes
 * against the camera that TestSupport sets up. Most tests call start(), which opens MainActivity
 * on album page 1; helpers then find each camera list fragment by the tag a ViewPager adapter
 * gives it, nested album, then "camera" fragment, then page. list, item, name, text and down read
 * views of those lists, which only exist once items are bound, so checks go through waitFor.
 * downloadResults runs SDownloadTask directly against the camera host and a local HttpServer,
 * catching its finish callback in an array. mActivity is set by start() and read by every view
 * helper.
 */
package com.pelvino.xcameracar.ui;

import static com.pelvino.xcameracar.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.download.SDownloadTask;
import com.pelvino.xcameracar.camera.download.SDownloadTaskListener;
import com.pelvino.xcameracar.factory.ConfFactory;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.ui.activity.MainActivity;
import com.pelvino.xcameracar.ui.activity.PhotoViewActivity;
import com.pelvino.xcameracar.ui.fragment.AlbumFragment;
import com.pelvino.xcameracar.ui.fragment.CamFragment;
import com.pelvino.xcameracar.ui.fragment.CameraMediaLibFragment;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.pelvino.xcameracar.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaTest {
    /**
     * Set by start(); every view helper reads it, so start must run before any of them.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * The camera's lists with details; open a photo, refresh, download (a video too big for the phone's free
     * space, then two others), play, delete.
     */
    @Test
    public void cameraMedia() throws Exception {
        // freshCamera gives a camera whose card folder can be written to directly.
        File card = TestSupport.freshCamera().getCard();
        try (RandomAccessFile big = new RandomAccessFile(new File(card, "MOVIE/2026_0117_090000_008.MOV"), "rw")) {
            // The file is then far larger than the free space registered next, which is what makes
            // its download refused for space.
            big.setLength(32 << 20); // more than the link buffers while the refused download leaves it unread
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000); // 4 MB free
        TestSupport.cameraWifi(true);
        start();
        // The loop list needs at least three items, since positions 0 to 2 are used below.
        waitFor(() -> list(0).getChildCount() > 2 && list(1).getChildCount() > 0 && list(2).getChildCount() > 0);
        String a = name(0, 1), b = name(0, 2), photo = name(2, 0);
        // a must be a loop video (.MOV without "eve"), page 1's first item an urgent one
        // ("_eve."), and the first photo a JPG.
        assertTrue(a.endsWith(".MOV") && !a.contains("eve") && name(1, 0).contains("_eve.") && photo.endsWith(".JPG"));
        // The time column is built from the name's characters 0-3, 5-6 and 7-8 joined by "-", so a
        // name starting "YYYY_MMDD" shows "YYYY-MM-DD".
        assertEquals(a.substring(0, 4) + "-" + a.substring(5, 7) + "-" + a.substring(7, 9), text(item(0, 1), R.id.tv_time));
        waitFor(() -> ((ImageView) item(0, 0).findViewById(R.id.iv_thumb)).getDrawable() != null);

        item(2, 0).performClick();
        Intent open = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets the camera URL of the photo, LY_HOST + "PHOTO/" + its name, not a local
        // path.
        assertEquals(DriveRecorder.LY_HOST + "PHOTO/" + photo, open.getStringExtra(PhotoViewActivity.EXTRA_PATH));
        int photos = list(2).getAdapter().getItemCount();
        new URL(DriveRecorder.LY_HOST + "?custom=1&cmd=2017").openStream().close(); // a photo taken on the camera
        // Calling onRefresh directly reloads page 2, which then holds one photo more than counted
        // before.
        lib(2).onRefresh();
        waitFor(() -> list(2).getAdapter().getItemCount() == photos + 1);

        select(0, 0);
        mActivity.findViewById(R.id.iv_download).performClick();
        // Downloading the first loop item must end in the no-space tip with the dialog still
        // showing until its close button is pressed.
        waitFor(() -> tip().equals(mActivity.getString(R.string.enospc) + "!"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_close).performClick();
        File dir = new File(FileUtils.getSdPath(ConfFactory.PATH_FUN));
        // The refused download leaves nothing in the local folder; dir.list() would be null if the
        // folder did not exist.
        assertEquals(0, dir.list().length);

        // select() presses the select button again before tapping items 1 and 2.
        select(0, 1, 2);
        mActivity.findViewById(R.id.iv_download).performClick();
        waitFor(() -> tip().equals(mActivity.getString(R.string.downloadcompleted) + "!"));
        // A successful download closes the dialog itself with its progress bar at 100.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.pb_progress)).getProgress());
        // Local copies keep the camera name with .MOV replaced by .mp4.
        File fileA = new File(dir, a.replace(".MOV", ".mp4")), fileB = new File(dir, b.replace(".MOV", ".mp4"));
        assertTrue(fileA.length() > 0 && fileB.length() > 0);
        // down(i) is true while item i on page 0 shows its downloaded mark.
        waitFor(() -> down(1) && down(2));
        // Once downloaded, the size column shows the local copy's size as FormetFileSize formats
        // it.
        assertEquals(FileUtils.FormetFileSize(fileA.length()), text(item(0, 1), R.id.tv_size));

        // Tapping a downloaded video plays the local copy under XCameraCar/fun with ACTION_VIEW.
        item(0, 1).performClick();
        Intent play = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getData().getPath().endsWith("/XCameraCar/fun/" + fileA.getName()));

        EventBusUtils.post(new MessageEvent(Constant.TAG_FILE_ISDELETE, fileA.getPath())); // local copy deleted from the local list
        waitFor(() -> !down(1) && down(2));
        FileBean local = new FileBean();
        local.setFpath(fileB.getPath());
        // A FileBean carrying the local path clears the mark just as the plain path string did.
        EventBusUtils.post(new MessageEvent(Constant.TAG_FILE_ISDELETE, local)); // ... and from the preview
        waitFor(() -> !down(2));

        // Deleting a camera photo after confirming restores the count taken before the refresh and
        // makes its URL answer 404.
        select(2, 0);
        String gone = name(2, 0);
        mActivity.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(2).getAdapter().getItemCount() == photos);
        assertEquals(404, ((HttpURLConnection) new URL(DriveRecorder.LY_HOST + "PHOTO/" + gone).openConnection()).getResponseCode());
        // Not in a finally block, so it runs only when every check above passed.
        TestSupport.freshCamera();
    }

    /** A file the camera refuses is an error; one sent without its length is kept whole; a stalled one times out. */
    @Test
    public void downloadResults() throws Exception {
        // Registers the same free storage as cameraMedia before any download runs.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        File dir = new File(FileUtils.getSdPath(ConfFactory.PATH_FUN));
        dir.mkdirs();
        // A file the camera does not have finishes with a null path and ERROR_UNKNOWN, and no .mp4
        // copy is left behind.
        assertArrayEquals(new Object[]{null, SDownloadTask.ERROR_UNKNOWN},
                download(DriveRecorder.LY_HOST + "MOVIE/none.MOV", new File(dir, "none.MOV")));
        assertFalse(new File(dir, "none.mp4").exists());

        // 300000 zero bytes, served whole by one handler and announced but never sent by the
        // other.
        byte[] body = new byte[300000];
        CountDownLatch stalled = new CountDownLatch(1);
        // Port 0 lets the system choose a free loopback port, read back below to build host.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/chunked", ex -> {
            // A length of 0 makes the JDK server send the body chunked.
            ex.sendResponseHeaders(200, 0); // no Content-Length
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/stall", ex -> {
            // The full length is announced, then the handler holds the exchange until the latch
            // opens, so the client's read stalls.
            ex.sendResponseHeaders(200, body.length);
            try {
                stalled.await();
            } catch (InterruptedException e) {
                // test over
            }
        });
        // A pooled executor lets the stalled handler keep its thread while the server still
        // dispatches other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            File whole = new File(dir, "whole.jpg");
            // Without a length the task still reports its path with code 0 and writes all 300000
            // bytes.
            assertArrayEquals(new Object[]{whole.getPath(), 0}, download(host + "/chunked", whole));
            assertEquals(body.length, whole.length());
            Object[][] got = new Object[1][];
            // Running on its own thread lets join bound the wait to 60 s; if the task is still
            // running then, got[0] is null and the check fails.
            Thread thread = new Thread(() -> got[0] = download(host + "/stall", new File(dir, "stall.jpg")));
            thread.start();
            thread.join(60000);
            assertArrayEquals(new Object[]{null, SDownloadTask.ERROR_UNKNOWN}, got[0]);
        } finally {
            // Opening the latch lets the stalled handler return before the server stops.
            stalled.countDown();
            server.stop(0);
        }
    }

    /** A camera list whose view is destroyed (as a pager does) loads again with its new view. */
    @Test
    public void viewRecreated() throws Exception {
        TestSupport.cameraWifi(true);
        start();
        waitFor(() -> list(0).getAdapter().getItemCount() > 0);
        CameraMediaLibFragment lib = lib(0);
        // Detach destroys the fragment's view but keeps the fragment, as a pager moving away does.
        lib.getFragmentManager().beginTransaction().detach(lib).commitNow();
        EventBusUtils.post(new MessageEvent(Constant.TAG_DISCONNECT_CAMERA, null)); // list emptied meanwhile
        lib.getFragmentManager().beginTransaction().attach(lib).commitNow();
        // After reattach the new view must fill with items again.
        waitFor(() -> list(0).getAdapter().getItemCount() > 0);
    }

    /** Runs one download task: the path and error code it finished with. */
    private static Object[] download(String url, File file) {
        // got[0] is the path and got[1] the error code; both stay null if onFinishDownload is
        // never called, since run() works on the calling thread.
        Object[] got = new Object[2];
        new SDownloadTask(url, file.getPath(), new SDownloadTaskListener() {
            public void onStartDownload() {}

            public void onErrorDownload() {}

            public void onFinishDownload(String path, int errorCode) {
                got[0] = path;
                got[1] = errorCode;
            }

            public void onProgress(int taskId, int progress, long finish, long total, boolean isLast) {}
        }).run();
        return got;
    }

    /** Joining the camera's Wi-Fi shows the camera list; leaving returns to the local list and the camera page to connect. */
    @Test
    public void wifiChanges() throws Exception {
        TestSupport.cameraWifi(false);
        start();
        // isLocal is true while the album shows the phone's files; it changes without waiting when
        // camera Wi-Fi changes.
        assertTrue(album().isLocal());
        TestSupport.cameraWifi(true);
        assertFalse(album().isLocal());
        waitFor(() -> list(0).getAdapter().getItemCount() > 0);
        mActivity.findViewById(R.id.btn_conn).performClick();
        // isControl is a static flag on CamFragment, set once connecting succeeds.
        waitFor(() -> CamFragment.isControl);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.iv_back).getVisibility());

        TestSupport.cameraWifi(false);
        // Leaving the Wi-Fi shows a toast, switches the album to local, empties all three camera
        // lists and opens a dialog with the same message.
        assertEquals(mActivity.getString(R.string.disconnect_from_the_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(album().isLocal());
        for (int page = 0; page < 3; page++) assertEquals(0, list(page).getAdapter().getItemCount());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.disconnect_from_the_camera),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog ends control: the flag clears and the back and settings buttons
        // are hidden.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CamFragment.isControl);
        assertEquals(View.GONE, mActivity.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.iv_setting).getVisibility());
    }

    /** The app on the album page (the storage request it starts is taken off the queue). */
    private void start() {
        // setup() runs the activity up to resumed; the storage request it starts is popped so
        // later reads of started activities see only the app's own intents.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(mActivity).getNextStartedActivity();
        ((ViewPager) mActivity.findViewById(R.id.vp_container)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlbumFragment album() {
        // Tag form used for pager pages: "android:switcher:", the pager id, ":", the position.
        return (AlbumFragment) mActivity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":1");
    }

    /** The camera's list on page 0 (loop), 1 (urgent) or 2 (photos). */
    private CameraMediaLibFragment lib(int page) {
        // The camera lists sit two levels down: the album's "camera" child, then its pager page by
        // the same tag form.
        return (CameraMediaLibFragment) album().getChildFragmentManager().findFragmentByTag("camera")
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpage + ":" + page);
    }

    private RecyclerView list(int page) {
        // getView() is null while the fragment's view is destroyed, so this only works on an
        // attached page.
        return lib(page).getView().findViewById(R.id.rv_list);
    }

    private View item(int page, int position) {
        // getChildAt counts laid-out children, so position is among views on screen, not an
        // adapter position.
        return list(page).getChildAt(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String name(int page, int position) {
        return text(item(page, position), R.id.tv_name);
    }

    private boolean down(int position) {
        return item(0, position).findViewById(R.id.iv_down).getVisibility() == View.VISIBLE;
    }

    /** Select mode from the album's button, then the items tapped, each then showing its check mark. */
    private void select(int page, int... positions) throws Exception {
        // Every call presses the select button; check marks on item 0 show that select mode is on.
        mActivity.findViewById(R.id.iv_select).performClick();
        waitFor(() -> item(page, 0).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
        for (int position : positions) {
            item(page, position).performClick();
            // An item counts as selected once its check mark is drawn from checkbox_on_background.
            waitFor(() -> shadowOf(((ImageView) item(page, position).findViewById(R.id.iv_check)).getDrawable())
                    .getCreatedFromResId() == android.R.drawable.checkbox_on_background);
        }
    }

    /** The text of the download dialog last shown. */
    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog or no tv_tip exists, so waits comparing with tip() keep
        // polling rather than throwing.
        TextView tip = dialog == null ? null : dialog.findViewById(R.id.tv_tip);
        return tip == null ? "" : tip.getText().toString();
    }
}
