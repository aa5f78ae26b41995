package com.pelvino.xcameracar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.pelvino.xcameracar.camera.DriveRecorder;
import com.pelvino.xcameracar.standin.CameraStandIn;
import com.pelvino.xcameracar.standin.VendorStandIn;
import com.pelvino.xcameracar.ui.fragment.CamFragment;

import java.lang.reflect.Field;
import java.util.Map;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The stand-ins of stubs/server on this machine (the pom points the app's settings at them), and the phone's
 * Wi-Fi as the app sees it.
 */
public final class TestSupport {
    private static CameraStandIn sCamera;

    /** Starts the camera and vendor stand-ins once per JVM; returns the camera when this class loader started it. */
    private static synchronized CameraStandIn standIns() throws Exception {
        if (System.getProperty("xcameracar.standins") == null) {
            sCamera = new CameraStandIn();
            sCamera.start(80, DriveRecorder.LY_PORT);
            new VendorStandIn().start(8091);
            System.setProperty("xcameracar.standins", "started");
        }
        return sCamera;
    }

    /** A camera just switched on: the sample card and default settings again (the stand-in is shared by all tests). */
    public static synchronized CameraStandIn freshCamera() throws Exception {
        standIns().stop();
        sCamera = new CameraStandIn();
        sCamera.start(80, DriveRecorder.LY_PORT);
        return sCamera;
    }

    /**
     * What the app keeps in statics, as on a fresh start: a new event bus (activities of earlier tests stay registered
     * on the old one), no control mode, and FileProvider's roots (each test has its own external storage); the
     * stand-ins running. Returns the camera stand-in.
     */
    public static CameraStandIn reset() throws Exception {
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        field = FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
        CamFragment.isControl = false;
        return standIns();
    }

    /** On (true) or off the camera's Wi-Fi, with the phone still online; tells the app's receivers. */
    public static void cameraWifi(boolean joined) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = joined ? 0x0100007f : 0x0101a8c0; // 127.0.0.1 (the stand-in), or 192.168.1.1
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock too, until the condition holds; the stand-ins answer on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
