/*
 * Detects a link to the drive recorder: Wi-Fi must be on, a network must be available, and the
 * Wi-Fi remote IP must equal LY_IP.
 */
package com.pelvino.xcameracar.ui.camera;

import android.content.Context;
import android.text.TextUtils;

import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.utils.NetUtils;

/**
 * 车载行车记录仪
 */

public class SCamera {

    /**
     * Same value as DriveRecorder.LY_IP, so both classes compare against one address.
     */
    public final static String LY_IP = DriveRecorder.LY_IP;

    /**
     * 判断连接的设备是否是车载行车记录仪
     */
    public static boolean isConnection(Context context) {

        return NetUtils.isWifiOpened(context)
                && NetUtils.isNetworkAvailable(context)
                && TextUtils.equals(NetUtils.getWifiRemoteIp(context), LY_IP);
    }
}
