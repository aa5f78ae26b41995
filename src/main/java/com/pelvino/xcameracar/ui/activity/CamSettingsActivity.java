/*
 * Builds its rows at runtime into one LinearLayout. It first adds a row for each entry in the
 * settings table kept by CameraParamPresenter, then four fixed rows. It reads the camera's current
 * values through DriveRecorder to label the table rows. Each change or action the user confirms
 * goes to DriveRecorder with the shared mResult callback. That callback shows a toast and reads
 * the values again, so the labels always follow the camera's last reported state.
 */
package com.pelvino.xcameracar.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.CameraParamPresenter;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.SCResponse;
import com.pelvino.xcameracar.utils.DUtils;
import com.pelvino.xcameracar.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera's settings from the kept settings table with their current values, plus Wi-Fi, car number,
 * SD card format and reset.
 */
public class CamSettingsActivity extends AppCompatActivity {

    private LinearLayout mList;
    /**
     * The two arrays run in parallel: mRows[i] is the row of mParams[i]. The fixed rows are not
     * kept here.
     */
    private CameraParamPresenter.Param[] mParams;
    private TextView[] mRows;
    /**
     * Maps a command number to the camera's value index as text. It is empty until the first read,
     * so the rows show bare names until then.
     */
    private Map<String, String> mValues = new HashMap<>();

    /**
     * Every camera call ends here: a toast, then the camera's values are read again.
     */
    private final ISCameraCallBack<SCResponse> mResult = new ISCameraCallBack<SCResponse>() {
        @Override
        public void callBack(int code, SCResponse response) {
            // A reply must both arrive and carry state 0. CODE_SUCCESS with a reply whose <Status>
            // is missing (-1) counts as failed; a success with no reply counts as done.
            boolean ok = code == DriveRecorder.CODE_SUCCESS && (response == null || response.getStateCode() == 0);
            ToastTool.showShort(CamSettingsActivity.this, ok ? R.string.settings_done : R.string.settings_failed);
            // The values are read again after a failure too, so no row keeps showing a value the
            // camera rejected.
            readValues();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_settings);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        mList = findViewById(R.id.ll_settings);
        // An empty table, before one was ever received, leaves only the four fixed rows.
        mParams = CameraParamPresenter.getParams(this);
        mRows = new TextView[mParams.length];
        for (int i = 0; i < mParams.length; i++) {
            final CameraParamPresenter.Param param = mParams[i];
            // The param captured for each row is the one for that iteration, so each row opens its
            // own setting.
            mRows[i] = addRow(param.name, v -> chooseValue(param));
        }
        addRow(getString(R.string.settings_wifi), v -> editWifi());
        addRow(getString(R.string.settings_car_num), v -> editCarNum());
        addRow(getString(R.string.settings_format), v -> confirm(R.string.settings_format_confirm,
                () -> DriveRecorder.getInstance().formatCameraSDCard(mResult)));
        addRow(getString(R.string.settings_reset), v -> confirm(R.string.settings_reset_confirm,
                () -> DriveRecorder.getInstance().reSetCamera(mResult)));
        readValues();
    }

    private TextView addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(this);
        // 16 dp is converted to pixels for the current screen density.
        int pad = DUtils.dip2Px(this, 16);
        row.setPadding(pad, pad, pad, pad);
        row.setTextSize(16);
        row.setText(text);
        row.setOnClickListener(listener);
        mList.addView(row);
        return row;
    }

    private void readValues() {
        DriveRecorder.getInstance().getPreferences(new ISCameraCallBack<Map<String, String>>() {
            @Override
            public void callBack(int code, Map<String, String> values) {
                // A failed read leaves the rows and mValues as they were.
                if (values == null) return;
                mValues = values;
                for (int i = 0; i < mParams.length; i++) {
                    int index = valueIndex(mParams[i]);
                    // An unknown value still shows the name with an empty value after the colon.
                    mRows[i].setText(mParams[i].name + ": " + (index >= 0 ? mParams[i].values[index] : ""));
                }
            }
        });
    }

    /**
     * Index of the camera's current value of the setting, -1 when unknown or outside the table.
     */
    private int valueIndex(CameraParamPresenter.Param param) {
        try {
            // A missing cmd gives parseInt(null), which throws NumberFormatException, so the
            // result is -1. With values {"Off","On"}, a reported "1" gives 1 and "5" gives -1.
            int index = Integer.parseInt(mValues.get(param.cmd));
            return index < param.values.length ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void chooseValue(final CameraParamPresenter.Param param) {
        new AlertDialog.Builder(this)
                .setTitle(param.name)
                .setSingleChoiceItems(param.values, valueIndex(param), (dialog, which) -> {
                    dialog.dismiss();
                    // The chosen position is sent as the value index in text, the same form
                    // valueIndex parses back.
                    DriveRecorder.getInstance().setting(param.cmd, "" + which, mResult);
                })
                .show();
    }

    private void editWifi() {
        final EditText ssid = new EditText(this);
        final EditText password = new EditText(this);
        ssid.setHint(R.string.settings_wifi_name);
        password.setHint(R.string.settings_wifi_password);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(ssid);
        box.addView(password);
        // Both fields are sent exactly as typed, including empty ones.
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_wifi)
                .setView(box)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> DriveRecorder.getInstance()
                        .setCameraWifi(ssid.getText().toString(), password.getText().toString(), mResult))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    private void editCarNum() {
        final EditText number = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_car_num)
                .setView(number)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> DriveRecorder.getInstance()
                        .setCarNum(number.getText().toString(), mResult))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Format and reset go through this dialog, so nothing runs unless the user presses OK.
     */
    private void confirm(int message, final Runnable action) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> action.run())
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
