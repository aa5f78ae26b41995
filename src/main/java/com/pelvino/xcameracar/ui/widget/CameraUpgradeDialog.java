/*
 * Shows a firmware's version and notes, and on the upgrade button asks DriveRecorder to send the
 * firmware file at its path, with its version, to the camera. setFirmware must be called before
 * upgrade is tapped, since onClick reads mFirmware. The result callback shows a success or failure
 * toast and closes the dialog in either case.
 */
package com.pelvino.xcameracar.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.camera.ISCameraCallBack;
import com.pelvino.xcameracar.camera.SCResponse;
import com.pelvino.xcameracar.model.FirmwareInfoModel;
import com.pelvino.xcameracar.utils.ToastTool;

/**
 * Offers a downloaded firmware to the connected camera: upgrade sends the file and has the camera
 * apply it, cancel closes.
 */
public class CameraUpgradeDialog extends AppCompatDialog implements View.OnClickListener {
    private TextView mVersionView;
    private TextView mDescView;
    private Button mUpgradeButton;
    private FirmwareInfoModel mFirmware;

    public CameraUpgradeDialog(Context context) {
        super(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth);
        setTitle(R.string.firmware_upgrade_title);
        setContentView(R.layout.dialog_camera_upgrade);
        mVersionView = findViewById(R.id.tv_version);
        mDescView = findViewById(R.id.tv_desc);
        mUpgradeButton = findViewById(R.id.btn_upgrade);
        mUpgradeButton.setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setFirmware(FirmwareInfoModel firmware) {
        mFirmware = firmware;
        // The version text goes through the firmware_version format string, the same one the
        // firmware list uses.
        mVersionView.setText(getContext().getString(R.string.firmware_version, firmware.getVersion()));
        mDescView.setText(firmware.getDesc());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
            return;
        }
        // Disabled while the file goes to the camera, so one tap sends it once.
        mUpgradeButton.setEnabled(false);
        mUpgradeButton.setText(R.string.firmware_upgrading);
        DriveRecorder.getInstance().upgradeFirmware(mFirmware.getPath(), mFirmware.getVersion(), new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int code, SCResponse data) {
                // Success needs CODE_SUCCESS and a response state code of 0; because of the
                // short-circuit, data is read only when the code matches.
                boolean done = code == DriveRecorder.CODE_SUCCESS && data.getStateCode() == 0;
                ToastTool.showShort(getContext(), done ? R.string.firmware_upgrade_done : R.string.firmware_upgrade_fail);
                // Closes on both outcomes, and the button stays disabled in this dialog instance.
                dismiss();
            }
        });
    }
}
