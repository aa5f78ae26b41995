/*
 * Tests the firmware flow end to end: checking the vendor server for newer firmware, downloading
 * it through FirmwareDownloadService, listing it in FirmwareActivity and sending it to the camera.
 * setUp resets shared statics and leaves the phone online but off the camera's Wi-Fi, so a
 * network-change broadcast starts the firmware check. Robolectric does not run started services by
 * itself, so runService takes the next queued service intent and runs create and startCommand by
 * hand. cameraUpgrade puts the shared camera back to its start firmware before it asserts
 * anything.
 */
package com.pelvino.xcameracar.camera.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.camera.CameraParamPresenter;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.SCameraInfo;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.EventModel;
import com.pelvino.xcameracar.model.FirmwareDownloadModel;
import com.pelvino.xcameracar.model.FirmwareModel;
import com.pelvino.xcameracar.presenter.FrmCheckUpdate;
import com.pelvino.xcameracar.presenter.impl.ISObjectPresenterView;
import com.pelvino.xcameracar.ui.activity.FirmwareActivity;
import com.pelvino.xcameracar.ui.activity.MainActivity;
import com.pelvino.xcameracar.ui.widget.CameraUpgradeDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    private static final String MODEL = Constant.CAMERA_MODEL;
    /**
     * A relative path, so it resolves against the working directory; it is read to copy the
     * firmware into place and to compute its MD5.
     */
    private static final File BIN = new File("stubs/server/vendor/firmware/" + MODEL + "/1.1.0.bin");

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.cameraWifi(false);
        mApp = RuntimeEnvironment.getApplication();
    }

    /** A network comes up off the camera's Wi-Fi: newer firmware stored and downloaded, else the camera cleared. */
    @Test
    public void firmwareCheck() throws Exception {
        FirmwareUpdateHelper helper = new FirmwareUpdateHelper(mApp);
        // With the stored camera on 1.0.0, starting MainActivity and then reporting a network off
        // the camera's Wi-Fi makes the app ask the vendor and store the offered 1.1.0.
        helper.putCameraInfo(MODEL, "1.0.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.cameraWifi(false);
        TestSupport.waitFor(() -> helper.getFirmwareCount() == 1);
        assertEquals("1.1.0", helper.getAllFirmwareInfo().get(0).getVersion());
        // The check also queues a download service, which is run here by hand until the file
        // exists.
        runService();
        TestSupport.waitFor(() -> FirmwareUpdateHelper.firmwareFileExists(mApp, MODEL, "1.1.0"));

        // The camera now reports a version newer than anything offered, so the next check must
        // clear both the stored firmware and the camera entry.
        helper.putCameraInfo(MODEL, "9.0.0");
        TestSupport.cameraWifi(false);
        TestSupport.waitFor(() -> helper.getFirmwareCount() == 0);
        assertTrue(helper.getAllCameraInfo().isEmpty());
    }

    /** Icon marked, list downloads with progress; a downloaded one closes it and the camera page offers the upgrade. */
    @Test
    public void firmwareList() throws Exception {
        offered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the storage permission
        View icon = main.findViewById(R.id.iv_firmware);
        // The firmware icon is selected while firmware is stored, marking an update as available.
        assertTrue(icon.isSelected());
        icon.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        FirmwareActivity list = Robolectric.buildActivity(FirmwareActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        assertEquals(list.getString(R.string.firmware_tap_download), state(rows));

        // Tapping the row starts the download; an UPDATE_FIRMWARE_DOWNLOAD event with arg 40 must
        // then show as 40% in the row.
        rows.getChildAt(0).performClick();
        EventModel progress = new EventModel(MODEL, Constant.UPDATE_FIRMWARE_DOWNLOAD);
        progress.arg = 40;
        progress.send();
        TestSupport.waitFor(() -> "40%".equals(state(rows)));
        // Running the service completes the download, and the row switches to firmware_downloaded.
        runService();
        TestSupport.waitFor(() -> list.getString(R.string.firmware_downloaded).equals(state(rows)));

        // On the camera's Wi-Fi, tapping a downloaded row finishes the list, and an upgrade dialog
        // appears.
        TestSupport.cameraWifi(true);
        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CameraUpgradeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Connecting offers the downloaded firmware; upgrade sends it and the camera then reports that version. */
    @Test
    public void cameraUpgrade() throws Exception {
        offered();
        // Puts the vendor's 1.1.0 file where the helper looks for downloaded firmware, so
        // connecting offers it without any download.
        File file = FirmwareUpdateHelper.firmwareFile(mApp, MODEL, "1.1.0");
        file.getParentFile().mkdirs();
        Files.copy(BIN.toPath(), file.toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.cameraWifi(true);
        // Connecting with downloaded firmware newer than the camera's opens CameraUpgradeDialog,
        // with the title, the version and the vendor's release notes.
        main.findViewById(R.id.btn_conn).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CameraUpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.firmware_upgrade_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(main.getString(R.string.firmware_version, "1.1.0"),
                ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString()
                .startsWith("Faster start of recording after power-on."));
        // Upgrade sends the file; the dialog closes when it is done, and the result toast is read
        // at once, before later steps can show another.
        dialog.findViewById(R.id.btn_upgrade).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        String toast = ShadowToast.getTextOfLatestToast();

        String[] fw = new String[2];
        // Reconnects to read the firmware version the camera now reports.
        DriveRecorder.getInstance().connection((code, info) -> fw[0] = ((SCameraInfo) info).getFwVersion());
        TestSupport.waitFor(() -> fw[0] != null);
        // The camera stand-in is shared: back to its start firmware 1.0.0.
        File old = File.createTempFile("fw_", ".bin");
        // Sends the empty temp file with version 1.0.0; the reply code is kept so that it can be
        // checked after the restore.
        DriveRecorder.getInstance().upgradeFirmware(old.getPath(), "1.0.0", (code, reply) -> fw[1] = "" + code);
        TestSupport.waitFor(() -> fw[1] != null);
        old.delete();
        // The assertions come after the restore, so a failing one still leaves the shared camera
        // on 1.0.0.
        assertEquals(main.getString(R.string.firmware_upgrade_done), toast);
        assertEquals("1.1.0", fw[0]);
        assertEquals("" + DriveRecorder.CODE_SUCCESS, fw[1]);
    }

    /** App start off the camera's Wi-Fi keeps the camera model's settings table from the vendor. */
    @Test
    public void cameraParams() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The settings table arrives asynchronously after app start; getParams stays empty until
        // then.
        TestSupport.waitFor(() -> CameraParamPresenter.getParams(mApp).length > 0);
        CameraParamPresenter.Param[] params = CameraParamPresenter.getParams(mApp);
        assertEquals(4, params.length);
        assertEquals("2002", params[0].cmd);
        assertEquals("Resolution", params[0].name);
        assertArrayEquals(new String[] {"1080P", "720P"}, params[0].values);
    }

    /** Rules: checkUpdate's numeric ordering; a download whose MD5 differs leaves no file. */
    @Test
    public void rules() throws Exception {
        // Parts are compared as numbers, so 1.10.0 is newer than 1.9.0; a missing part acts as 0,
        // so 1.0 to 1.0.1 is an update and 1.0 to 1.0.0 is not.
        assertTrue(FirmwareUpdateHelper.checkUpdate("1.9.0", "1.10.0"));
        assertFalse(FirmwareUpdateHelper.checkUpdate("1.10.0", "1.9.0"));
        assertFalse(FirmwareUpdateHelper.checkUpdate("1.0.0", "1.0.0"));
        assertTrue(FirmwareUpdateHelper.checkUpdate("1.0", "1.0.1"));
        assertFalse(FirmwareUpdateHelper.checkUpdate("1.0.1", "1.0"));
        assertFalse(FirmwareUpdateHelper.checkUpdate("1.0", "1.0.0"));

        FirmwareDownloadModel model = new FirmwareDownloadModel();
        model.remoteUrl = Constant.SERVER + "/firmware/" + MODEL + "/1.1.0.bin";
        model.version = "1.1.0";
        model.cameraModel = MODEL;
        // With this hash the MD5 does not match, so after the download the service must keep no
        // file and stop itself for start id 1.
        model.hash = "0123456789abcdef0123456789abcdef";
        FirmwareDownloadService.addDownloadTask(mApp, model);
        FirmwareDownloadService service = runService();
        // getStopSelfId equals 1 once the service has called stopSelf for the start id that
        // runService passed.
        TestSupport.waitFor(() -> shadowOf(service).getStopSelfId() == 1);
        assertFalse(FirmwareUpdateHelper.firmwareFileExists(mApp, MODEL, "1.1.0"));
        // The same download with the right hash is kept.
        model.hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(BIN.toPath()))));
        // Here the hash is the MD5 of BIN, written as 32 lowercase hex digits with zero padding,
        // the same form as the wrong hash above.
        FirmwareDownloadService.addDownloadTask(mApp, model);
        runService();
        TestSupport.waitFor(() -> FirmwareUpdateHelper.firmwareFileExists(mApp, MODEL, "1.1.0"));
    }

    /** Stores the firmware the vendor offers for the camera model, as the firmware check does. */
    private void offered() throws Exception {
        FirmwareUpdateHelper helper = new FirmwareUpdateHelper(mApp);
        // Asks the vendor for firmware newer than 1.0.0 for the model; success stores it, and
        // failure is ignored, so the wait below would then time out.
        new FrmCheckUpdate(new ISObjectPresenterView<FirmwareModel>() {
            @Override
            public void onObjSuccess(FirmwareModel firmware) {
                helper.putFirmwareInfo(firmware);
            }

            @Override
            public void onObjFail(int errorCode) {
            }
        }).checkUpdate(MODEL, "1.0.0");
        TestSupport.waitFor(() -> helper.getFirmwareCount() == 1);
    }

    private FirmwareDownloadService runService() {
        // Takes the next service intent the app started; Robolectric records started services
        // instead of running them.
        Intent intent = shadowOf(mApp).getNextStartedService();
        // startCommand(0, 1) uses start id 1, the id that rules expects back from getStopSelfId.
        return Robolectric.buildService(FirmwareDownloadService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Reads the state text of the first row only, since each test stores one firmware.
     */
    private static String state(RecyclerView rows) {
        return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_state)).getText().toString();
    }
}
