/*
 * Drives the camera settings screen end to end against the camera that TestSupport sets up. The
 * single test starts MainActivity with camera Wi-Fi off so the parameters load, then joins the
 * Wi-Fi, connects, and builds CamSettingsActivity from the intent the settings button starts. Rows
 * of ll_settings are opened by index: the first params.length rows are choice dialogs for camera
 * parameters, and the four rows after them are, in order, Wi-Fi, car number, format and reset.
 * open() clicks a row and returns the newest dialog, and ok() fills and confirms it; both read the
 * shared mList, so settings() must assign it first.
 */
package com.pelvino.xcameracar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.camera.CameraParamPresenter;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.standin.CameraStandIn;
import com.pelvino.xcameracar.ui.activity.CamSettingsActivity;
import com.pelvino.xcameracar.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CamSettingsTest {
    /**
     * Camera returned by reset, read back to check what the Wi-Fi and car number dialogs wrote to
     * it.
     */
    private CameraStandIn mCamera;
    /**
     * Container of the settings rows; open and ok both use it, so settings() assigns it before
     * calling either.
     */
    private ViewGroup mList;

    @Before
    public void setUp() throws Exception {
        mCamera = TestSupport.reset();
    }

    /** Settings button -> current values; change one; Wi-Fi; car number; format; reset. */
    @Test
    public void settings() throws Exception {
        TestSupport.cameraWifi(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With Wi-Fi off at launch, the wait ensures params is non-empty before any index into it
        // below.
        TestSupport.waitFor(() -> CameraParamPresenter.getParams(main).length > 0);
        TestSupport.cameraWifi(true);
        main.findViewById(R.id.btn_conn).performClick();
        View button = main.findViewById(R.id.iv_setting);
        TestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        mList = Robolectric.buildActivity(CamSettingsActivity.class, intent).setup().get().findViewById(R.id.ll_settings);
        CameraParamPresenter.Param[] params = CameraParamPresenter.getParams(main);
        TextView row = (TextView) mList.getChildAt(0);
        // The row reads "name: value" with a non-empty value only once current values have arrived
        // from the camera.
        TestSupport.waitFor(() -> row.getText().toString().startsWith(params[0].name + ": ") && row.getText().length() > params[0].name.length() + 2);

        ListView choices = open(0).getListView();
        // 1 minus the checked position picks the other of the first two entries, e.g. checked 0
        // gives 1 and checked 1 gives 0, so the choice always differs from the current value.
        int which = 1 - choices.getCheckedItemPosition();
        choices.performItemClick(null, which, which);
        TestSupport.waitFor(() -> row.getText().toString().equals(params[0].name + ": " + params[0].values[which]));

        try {
            // The Wi-Fi dialog's first two fields, in layout order, take name and password.
            ok(open(params.length), "CarCamTest", "pw-5678");
            assertEquals("CarCamTest", mCamera.getWifiName());
            assertEquals("pw-5678", mCamera.getWifiPassword());
            ok(open(params.length + 1), "AB-1234");
            assertEquals("AB-1234", mCamera.getCarNum());

            // Format takes no input; afterwards the camera's lists for media types 1 to 3 must all
            // come back empty.
            ok(open(params.length + 2));
            List<List<FileBean>> lists = new ArrayList<>();
            for (int type = 1; type <= 3; type++) {
                // Each callback appends its list, so the wait below counts three answers.
                DriveRecorder.getInstance().getCameraMediaFile("", type, (code, files) -> lists.add(files));
            }
            TestSupport.waitFor(() -> lists.size() == 3);
            for (List<FileBean> files : lists) assertTrue(files.isEmpty());

            ok(open(params.length + 3));
            // Defaults pair with params by index, so this loop needs params to have at most four
            // entries.
            String[] defaults = {"1080P", "1 min", "On", "Medium"};
            for (int i = 0; i < params.length; i++) {
                TextView r = (TextView) mList.getChildAt(i);
                String shown = params[i].name + ": " + defaults[i];
                // r and shown are fresh locals on each pass, so the lambda checks this row's own
                // value.
                TestSupport.waitFor(() -> r.getText().toString().equals(shown));
            }
        } finally {
            TestSupport.freshCamera(); // the sample card again for the other tests
        }
    }

    /**
     * Idling the main looper lets the click's dialog appear; the cast fails if the row opens a
     * dialog that is not an AlertDialog.
     */
    private AlertDialog open(int row) {
        mList.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the dialog's fields, presses OK and waits for the "done" toast. */
    private void ok(AlertDialog dialog, String... texts) throws Exception {
        // Fields are gathered depth first, so texts[i] goes to the i-th EditText in layout order;
        // with no texts OK is pressed on an untouched dialog.
        List<EditText> edits = new ArrayList<>();
        edits(dialog.getWindow().getDecorView(), edits);
        for (int i = 0; i < texts.length; i++) edits.get(i).setText(texts[i]);
        // Counting before the press makes the wait react only to a toast shown after it.
        int toasts = ShadowToast.shownToastCount();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(mList.getContext().getString(R.string.settings_done), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Recursive walk: EditTexts are collected themselves and never searched into, other ViewGroups
     * are searched child by child.
     */
    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
