/*
 * Exercises DriveRecorder against the camera server; freshCamera restarts that server before each
 * test, which brings back the sample card and the default settings. publicCalls runs the public
 * API in one order, because several calls change camera state that later steps read or depend on.
 * rules checks XML parsing and the file lists filtered by type, and changes nothing. The call
 * helper makes each callback request blocking by polling with TestSupport.waitFor, and leaves the
 * reply data in mData for the assertions that follow.
 */
package com.pelvino.xcameracar.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.camera.DriveRecorder.Command;
import com.pelvino.xcameracar.camera.DriveRecorder.LyCmd;
import com.pelvino.xcameracar.factory.ConfFactory;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.standin.CameraStandIn;
import com.pelvino.xcameracar.utils.FileUtils;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriveRecorderTest {
    private final DriveRecorder mRec = DriveRecorder.getInstance();
    private CameraStandIn mCamera;
    /**
     * Data of the last reply that call received, read by the assertions right after it.
     */
    private Object mData;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mCamera = TestSupport.freshCamera();
    }

    /** Each public call of DriveRecorder against the camera stand-in. */
    @Test
    public void publicCalls() throws Exception {
        // connection answers 0 and leaves an SCameraInfo in mData with the camera's model string
        // and a firmware version.
        assertEquals(0, call(cb -> mRec.connection(cb)));
        assertEquals("658-Xcamera_Car", ((SCameraInfo) mData).getCameraVersion());
        assertNotNull(((SCameraInfo) mData).getFwVersion());
        assertEquals(0, call(cb -> mRec.changeCameraModel(DriveRecorder.CAMERA_MODEL_CAPTURE, cb)));
        // GET_MODEL reports the mode as Status: 0 after the switch to capture, 1 after the switch
        // to record.
        assertEquals(0, state(new Command().setCmd(LyCmd.GET_MODEL)));
        assertEquals(0, call(cb -> mRec.changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, cb)));
        assertEquals(1, state(new Command().setCmd(LyCmd.GET_MODEL)));
        int[] pushes = {0};
        // Counts only pushes with positive seconds, so the check after release can see whether
        // times still arrive.
        mRec.addRecordeTimeListener(seconds -> pushes[0] += seconds > 0 ? 1 : 0);
        assertEquals(0, call(cb -> mRec.take(true, cb)));
        TestSupport.waitFor(() -> pushes[0] > 0);

        // Relative count: capture must add exactly one entry to the type 3 list.
        int photos = files(3).size();
        assertEquals(0, call(cb -> mRec.capture(cb)));
        assertEquals(photos + 1, files(3).size());
        assertEquals(0, call(cb -> mRec.setting("2002", "1", cb)));
        assertEquals(0, ((SCResponse) mData).getStateCode());
        assertEquals("1", preferences().get("2002"));
        // The name and password contain a space, &, #, + and %, so they must survive being encoded
        // into the request unchanged.
        assertEquals(0, call(cb -> mRec.setCameraWifi("Cam Test&1", "pw#12+34%", cb)));
        assertEquals("Cam Test&1", mCamera.getWifiName());
        assertEquals("pw#12+34%", mCamera.getWifiPassword());
        // A plate in non-Latin script checks that the car number round-trips through UTF-8.
        assertEquals(0, call(cb -> mRec.setCarNum("กข 1234", cb)));
        assertEquals("กข 1234", mCamera.getCarNum());
        // Sets the camera clock far from now so that synchronizeTime has a visible effect; the
        // year check proves both set commands took.
        assertEquals(0, state(new Command().setCmd(LyCmd.SET_DATA).setStr("2000-01-01")));
        assertEquals(0, state(new Command().setCmd(LyCmd.SET_TIME).setStr("12:00:00")));
        assertEquals(2000, mCamera.getCameraTime().getYear());
        mRec.synchronizeTime();
        // synchronizeTime takes no callback, so the test polls until the camera clock is within a
        // minute of the phone's.
        TestSupport.waitFor(() -> Math.abs(Duration.between(LocalDateTime.now(), mCamera.getCameraTime()).getSeconds()) < 60);

        List<FileBean> loops = files(1);
        // Tries both delete forms: the callback form answers 0 with data 0, and the boolean form
        // gives true once and false for a file already gone. The ordered list must then lack
        // exactly its first two entries, so the card needs at least three loop files.
        assertEquals(0, call(cb -> mRec.deleteMediaFile(loops.get(0).getFpath(), cb)));
        assertEquals(0, mData);
        assertTrue(mRec.deleteMediaFile(loops.get(1).getFpath()));
        assertFalse(mRec.deleteMediaFile(loops.get(1).getFpath()));
        assertEquals(loops.subList(2, loops.size()), files(1));
        try { // format and reset last; then the other tests get a camera just switched on
            // Formatting empties all three file types; reset then puts setting 2002 back to 0
            // after the earlier change to 1.
            assertEquals(0, call(cb -> mRec.formatCameraSDCard(cb)));
            assertEquals(0, files(1).size() + files(2).size() + files(3).size());
            assertEquals(0, call(cb -> mRec.reSetCamera(cb)));
            assertEquals("0", preferences().get("2002"));

            // After release no more recording-time pushes may arrive: the looper runs for 2.5
            // seconds and the count must stay the same.
            mRec.release();
            int before = pushes[0];
            long until = System.currentTimeMillis() + 2500;
            TestSupport.waitFor(() -> System.currentTimeMillis() > until);
            assertEquals(before, pushes[0]);
        } finally {
            // Restarts the camera even when an assertion fails, so a formatted or reset camera
            // never reaches another test.
            TestSupport.freshCamera();
        }
    }

    /** parseParamsValue, LyDataPack.getStrings, the camera file list filtered by type and "eve". */
    @Test
    public void rules() throws Exception {
        // A repeated Cmd keeps its last Status (2002 gives 2), an empty Status becomes "0", and
        // the map has one entry for each distinct Cmd.
        Map<String, String> map = mRec.parseParamsValue("<Function>\n<Cmd>2002</Cmd>\n<Status>1</Status>\n"
                + "<Cmd>2003</Cmd>\n<Status></Status>\n<Cmd>2002</Cmd>\n<Status>2</Status>\n</Function>");
        assertEquals(2, map.size());
        assertEquals("2", map.get("2002"));
        assertEquals("0", map.get("2003"));
        // Mismatched tags give null rather than a partial map.
        assertNull(mRec.parseParamsValue("<Function><Cmd>1</Status>"));
        assertArrayEquals(new String[]{"658", "1.0.0"}, new DriveRecorder.LyDataPack(
                "<Function>\n<String>658</String>\n <String>x</String>\n<String>1.0.0</String>\n</Function>").getStrings());

        // Type 1 lists loop recordings in ascending name order without the _eve files; type 2
        // lists only _eve names; type 3 lists photos.
        assertEquals(Arrays.asList("2026_0115_081500_001.MOV", "2026_0115_082000_002.MOV", "2026_0116_173000_003.MOV"),
                names(1));
        assertEquals(Arrays.asList("2026_0115_081812_004_eve.MOV", "2026_0116_174105_005_eve.MOV"), names(2));
        List<String> photos = names(3);
        // containsAll allows extra photos, but every name must still end in .JPG.
        assertTrue(photos.containsAll(Arrays.asList("2026_0115_081930_006.JPG", "2026_0116_173512_007.JPG")));
        assertTrue(photos.stream().allMatch(n -> n.endsWith(".JPG")));
    }

    /** Makes the call with a callback and runs the main looper until it answers: the code; the data goes to mData. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private int call(Consumer<ISCameraCallBack> call) throws InterruptedException {
        // Slot 0 holds the boxed code and stays null until the callback runs; slot 1 holds the
        // data.
        Object[] got = new Object[2];
        call.accept((code, data) -> {
            got[0] = code;
            got[1] = data;
        });
        // Runs the main looper until the callback has stored a code, and fails when
        // TestSupport.waitFor times out.
        TestSupport.waitFor(() -> got[0] != null);
        mData = got[1];
        return (int) got[0];
    }

    /** sendCommand's reply: the camera's Status. */
    private int state(Command command) throws InterruptedException {
        // The request itself must succeed with code 0; the camera's own Status is then read from
        // the SCResponse.
        assertEquals(0, call(cb -> mRec.sendCommand(command, cb)));
        return ((SCResponse) mData).getStateCode();
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> preferences() throws InterruptedException {
        assertEquals(0, call(cb -> mRec.getPreferences(cb)));
        return (Map<String, String>) mData;
    }

    @SuppressWarnings("unchecked")
    private List<FileBean> files(int type) throws InterruptedException {
        // Lists the files of one type under the camera's SD path, built from ConfFactory.PATH_FUN.
        assertEquals(0, call(cb -> mRec.getCameraMediaFile(FileUtils.getSdPath(ConfFactory.PATH_FUN), type, cb)));
        return (List<FileBean>) mData;
    }

    private List<String> names(int type) throws InterruptedException {
        return files(type).stream().map(FileBean::getName).collect(Collectors.toList());
    }
}
