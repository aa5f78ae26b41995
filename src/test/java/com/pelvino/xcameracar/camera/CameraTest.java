/*
 * Robolectric UI tests that drive the app's main screens against the camera server that
 * TestSupport starts. Each test first calls TestSupport.reset, so event-bus registrations, control
 * mode and FileProvider roots from earlier tests do not carry over. connect switches the simulated
 * Wi-Fi between another network and the camera's. liveView puts the camera in capture mode before
 * opening CamControlActivity. capture follows a photo from the capture button through preview,
 * download and share. Camera replies arrive on other threads and are awaited with
 * TestSupport.waitFor, which also advances the main looper.
 */
package com.pelvino.xcameracar.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.camera.firmware.FirmwareUpdateHelper;
import com.pelvino.xcameracar.model.CameraModel;
import com.pelvino.xcameracar.ui.activity.CamControlActivity;
import com.pelvino.xcameracar.ui.activity.CapturePreActivity;
import com.pelvino.xcameracar.ui.activity.MainActivity;
import com.pelvino.xcameracar.ui.fragment.CamFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Connect button: off the camera's Wi-Fi a dialog opens the Wi-Fi settings; on it the camera is stored and live view opens. */
    @Test
    public void connect() throws Exception {
        TestSupport.cameraWifi(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.btn_conn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(main).getNextStartedActivity().getAction());

        TestSupport.cameraWifi(true);
        main.findViewById(R.id.btn_conn).performClick();
        // The connection finishes asynchronously, so the test waits until CamFragment.isControl is
        // set before it checks the started activity.
        TestSupport.waitFor(() -> CamFragment.isControl);
        assertEquals(CamControlActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Connecting must have stored exactly one camera, with the model string the camera reports
        // and a three-part numeric version.
        List<CameraModel> cameras = new FirmwareUpdateHelper(main).getAllCameraInfo();
        assertEquals(1, cameras.size());
        assertEquals("658-Xcamera_Car", cameras.get(0).model);
        assertTrue(cameras.get(0).version.matches("\\d+\\.\\d+\\.\\d+"));
    }

    /** Live view: record mode, recording on, stream playing, pushed recording time as hh:mm:ss; spinner when stopped. */
    @Test
    public void liveView() throws Exception {
        DriveRecorder recorder = DriveRecorder.getInstance();
        // -9 means no reply yet; each callback overwrites its slot with the result code, and the
        // waits below expect 0.
        int[] got = {-9, -9};
        // Puts the camera in capture mode first, so the later GET_MODEL check shows that opening
        // the live screen switched it to record mode.
        recorder.sendCommand(new DriveRecorder.Command().setCmd(DriveRecorder.LyCmd.MODE_CHANGE).setPar("0"),
                (code, response) -> got[0] = code);
        TestSupport.waitFor(() -> got[0] == 0); // capture mode: not recording
        recorder.connection((code, info) -> got[1] = code);
        TestSupport.waitFor(() -> got[1] == 0);

        ActivityController<CamControlActivity> controller = Robolectric.buildActivity(CamControlActivity.class).setup();
        View loading = controller.get().findViewById(R.id.pb_loading);
        TextView time = controller.get().findViewById(R.id.tv_time);
        // The spinner hides once the stream plays, and the time view fills from the recording time
        // the camera pushes; that time is still near zero because recording has just begun.
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        TestSupport.waitFor(() -> time.getText().length() > 0);
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:00:\\d\\d"));
        int[] mode = {-1};
        recorder.sendCommand(new DriveRecorder.Command().setCmd(DriveRecorder.LyCmd.GET_MODEL),
                (code, response) -> mode[0] = response.getStateCode());
        TestSupport.waitFor(() -> mode[0] >= 0);
        assertEquals(DriveRecorder.CAMERA_MODEL_RECORD, mode[0]);

        // Pausing the activity stops the stream: the spinner shows again and the time text is
        // cleared.
        controller.pause();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("", time.getText().toString());
    }

    /** Capture button: the camera takes it, the preview shows it, download saves it under DCIM/SJCAMCAR, share sends it. */
    @Test
    public void capture() throws Exception {
        // as on a phone, DCIM is under the storage root the FileProvider shares
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        CamControlActivity live = Robolectric.buildActivity(CamControlActivity.class).setup().get();
        // The capture result starts CapturePreActivity; Robolectric only records that intent, so
        // the test builds the activity from it.
        live.findViewById(R.id.btn_capture).performClick();
        TestSupport.waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        CapturePreActivity pre = Robolectric.buildActivity(CapturePreActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        ImageView image = pre.findViewById(R.id.iv);
        // The preview image loads asynchronously, so the test waits until the ImageView has a
        // drawable.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        pre.findViewById(R.id.iv_download).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pre.getString(R.string.the_picture_has_been_saved_to_the_phone_album), ShadowToast.getTextOfLatestToast());
        // Exactly one file must be in DCIM/SJCAMCAR, which holds because each test gets its own
        // external storage; a first byte of 0xFF is where a JPEG starts.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "SJCAMCAR").listFiles();
        assertEquals(1, saved.length);
        assertEquals((byte) 0xFF, Files.readAllBytes(saved[0].toPath())[0]); // a JPEG

        shadowOf(pre).clickMenuItem(R.id.share);
        TestSupport.waitFor(() -> shadowOf(pre).peekNextStartedActivity() != null);
        // The share menu starts a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT;
        // its stream extra must be set.
        Intent send = shadowOf(pre).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
