/*
 * Turns Android Wi-Fi broadcasts into camera connect and disconnect callbacks on a
 * WifiStateChangeListener. startListen registers a receiver for Wi-Fi and connectivity intents.
 * The receiver reports disconnect when Wi-Fi is switched off, when the network is not CONNECTED,
 * or when the network's remote IP is not DriveRecorder.LY_IP. It reports connect only when the
 * remote IP is the camera's. Two 0/1 flags ensure that each callback fires once per change of
 * state, not once per broadcast. stopListen unregisters the receiver and drops the listener, after
 * which no callbacks are made.
 */
package com.pelvino.xcameracar.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.interfaces.WifiStateChangeListener;
import com.pelvino.xcameracar.utils.MLog;
import com.pelvino.xcameracar.utils.NetUtils;

public class WifiStateHelper {
    private final static String TAG = "WifiStateHelper>>>>>>";

    private Context mContext;

    /**
     * These flags hold 0 or 1 and the two methods below keep them as opposites once a callback has
     * fired. Both start at 0, so the first broadcast fires a callback whichever way it goes.
     */
    private int disconnect = 0;
    private int connect = 0;
    private WifiStateChangeListener mListener;


    public WifiStateHelper(Context mContext, WifiStateChangeListener listener) {
        super();
        this.mContext = mContext;
        this.mListener = listener;
    }

    public void startListen() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//如果wifi连接上路由
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// 监听wifi
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//连接网络
        this.mContext.registerReceiver(NetworkConnectChangedReceiver, filter);
    }

    /**
     * Unregisters the receiver and then nulls both the receiver and the listener. Any exception is
     * swallowed. Unregistering a receiver that was never registered throws
     * IllegalArgumentException, for example, so calling stopListen without startListen is
     * harmless.
     */
    public void stopListen() {
        try {
            if (this.NetworkConnectChangedReceiver != null) {
                mContext.unregisterReceiver(this.NetworkConnectChangedReceiver);
            }
            this.NetworkConnectChangedReceiver = null;
            mListener = null;
        } catch (Exception ex) {

        }
    }

    private BroadcastReceiver NetworkConnectChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the DISABLED state triggers a disconnect. Enabling, enabled and unknown states
            // (the -1 default) are ignored here, because a real connection shows up later as a
            // network state broadcast.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                //收到wifi打开和关闭的广播
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifistate) {
                    case WifiManager.WIFI_STATE_DISABLED:     //wifi为disabled状态, 未打开
                        MLog.log("wifi关闭");
                        disconnect();
                        break;
                }
            }
            // Any state other than CONNECTED counts as disconnected, including CONNECTING. A
            // broadcast that carries no NetworkInfo extra is ignored entirely.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {//监听网络状态改变（广播）
                //网络状态改变（4g,3g,wifi无链接,wifi已连接）
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    //判断wifi是否已连接上路由器

                    //如果没连接上路由器就为false,表示未连接wifi
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    if (isConnected) {//连接上wifi
                        //获取当前WiFi的远端IP
                        String ip = NetUtils.getWifiRemoteIp(mContext);
                        MLog.log("当前wifi IP>>>" + ip);
                        // A connected network counts as connect only when the remote IP is exactly
                        // the camera's, DriveRecorder.LY_IP. An empty IP or any other IP is treated as disconnect.
                        if (!TextUtils.isEmpty(ip) && ip.equals(DriveRecorder.LY_IP)) {
                            connect();
                        } else {
                            disconnect();
                        }

                    } else {
                        disconnect();
                    }
                }
            }
        }
    };

    /**
     * The callback is skipped when the listener is null or a disconnect has already been reported.
     * For example, Wi-Fi turning off and then a DISCONNECTED network broadcast produce one
     * disconnect() call, not two. Firing sets disconnect to 1 and resets connect to 0, so the next
     * camera connection will be reported.
     */
    private void disconnect() {
        if (mListener != null && disconnect == 0) {
            MLog.log("wifi断开连接");
            mListener.disconnect();
            disconnect = 1;
            connect = 0;
        }
    }

    /**
     * This mirrors disconnect(). Repeated CONNECTED broadcasts to the camera fire the listener
     * only once, until a disconnect resets connect to 0.
     */
    private void connect() {
        if (mListener != null && connect == 0) {
            MLog.log("wifi连接,并且是连接相机");
            mListener.connect();
            connect = 1;
            disconnect = 0;
        }
    }

}
