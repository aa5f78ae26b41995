/*
 * Reads the phone's Wi-Fi and connectivity state from system services, which it gets through the
 * application context.
 */
package com.pelvino.xcameracar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

    public static boolean isWifiOpened(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Dotted address of the Wi-Fi's DHCP server, "" when none.
     */
    public static String getWifiRemoteIp(Context context) {
        DhcpInfo dhcp = getWifiManager(context).getDhcpInfo();
        // A zero serverAddress counts as no DHCP server, so callers get "" rather than 0.0.0.0.
        if (dhcp == null || dhcp.serverAddress == 0) return "";
        int ip = dhcp.serverAddress;
        // The DHCP int holds the address low byte first, so the low byte is printed first:
        // 0x0101A8C0 prints as 192.168.1.1.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
