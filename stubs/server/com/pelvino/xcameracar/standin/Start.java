/*
 * Starts CameraStandIn on ports 80 and 3333 and VendorStandIn on 8091, runs Screen through JUnit,
 * prints each failure's trace, and exits with 0 on success or 1 on failure.
 */
package com.pelvino.xcameracar.standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelvino.xcameracar.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the camera and vendor-server stand-ins on this machine, launches MainActivity
 * under Robolectric (the command's system properties point the app at the stand-ins) and saves the screen as
 * target/screenshots/MainActivity.png.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        new CameraStandIn().start(80, 3333);
        new VendorStandIn().start(8091);
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.out.println(result.wasSuccessful() ? "saved target/screenshots/MainActivity.png" : "failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {
        @Test
        public void mainActivity() throws Exception {
            View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            new File("target/screenshots").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screenshots/MainActivity.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
