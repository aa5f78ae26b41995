/*
 * Covers the guide, the photo viewer, the about page and the help pages, with pictures read from a
 * fixed folder relative to the working directory. started and text are package-wide helpers that
 * LocalMediaTest also calls. Each test builds the activity a click started from the intent that
 * started returns, then waits for pictures to load before checking them.
 */
package com.pelvino.xcameracar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.ui.activity.GuideActivity;
import com.pelvino.xcameracar.ui.activity.HelpActivity;
import com.pelvino.xcameracar.ui.activity.MainActivity;
import com.pelvino.xcameracar.ui.activity.PhotoViewActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Relative prefix, resolved against the working directory; picture names are appended to it.
     */
    private static final String FAQ = "stubs/server/vendor/FAQ/XcameraCar-";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.cameraWifi(false);
    }

    /** The next activity the app started for cls, skipping earlier ones. */
    static Intent started(Activity activity, Class<?> cls) {
        Intent intent;
        // If no started activity matches, getNextStartedActivity returns null and getComponent
        // throws.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Help link opens the guide; three steps with picture, tip and n/3; next; finish on the last. */
    @Test
    public void guide() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_help).performClick();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started(main, GuideActivity.class)).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_container);
        int[] tips = {R.string.guide_step_1, R.string.guide_step_2, R.string.guide_step_3};
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pager.getCurrentItem());
            View page = guide.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + i).getView();
            ImageView cover = page.findViewById(R.id.iv_cover);
            TestSupport.waitFor(() -> cover.getDrawable() != null);
            assertEquals(guide.getString(tips[i]), text(page.findViewById(R.id.tv_tip)));
            // The index label shows the step counted from 1 over three.
            assertEquals((i + 1) + "/3", text(page.findViewById(R.id.tv_index)));
            View next = page.findViewById(R.id.btn_next);
            // Only the last step's button reads finish; pressing it there closes the guide.
            assertEquals(guide.getString(i == 2 ? R.string.guide_finish : R.string.next_step), text(next));
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's debounce take the next tap
        }
        assertTrue(guide.isFinishing());
    }

    /** The photo viewer shows the image, zoomable, and a tap closes it. */
    @Test
    public void photoView() throws Exception {
        String path = new File(FAQ + "manual-en.png").getAbsolutePath();
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra(PhotoViewActivity.EXTRA_PATH, path)).setup().get();
        PhotoView photo = activity.findViewById(R.id.photoview);
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        assertTrue(photo.canZoom());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        TestSupport.waitFor(activity::isFinishing);
    }

    /** About page shows the version; install and use guides fetch the picture per language, zoomable. */
    @Test
    public void aboutAndHelp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_container)).setCurrentItem(2);
        // The version label reads the version string, a colon, then 1.0.0.
        assertEquals(main.getString(R.string.version) + ":1.0.0",
                text(main.findViewById(R.id.tv_version)));
        main.findViewById(R.id.install).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started(main, HelpActivity.class)).setup().get();
        assertEquals(help.getString(R.string.install_guide), text(help.findViewById(R.id.tv_title)));
        shows(help, "install-en.png");
        PhotoView image = help.findViewById(R.id.image_view);
        // The help picture can zoom up to 4 times.
        assertEquals(4f, image.getMaximumScale(), 0.01f);
        help.findViewById(R.id.iv_change).performClick();
        // The change button opens a popup; its th item switches the picture to install-th.png.
        shadowOf(help.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.th).performClick();
        shows(help, "install-th.png");

        main.findViewById(R.id.use).performClick();
        help = Robolectric.buildActivity(HelpActivity.class, started(main, HelpActivity.class)).setup().get();
        assertEquals(help.getString(R.string.use_guide), text(help.findViewById(R.id.tv_title)));
        shows(help, "manual-en.png");
    }

    /** Waits until the help page shows the vendor stand-in's picture of that name (the four differ in size). */
    private static void shows(HelpActivity help, String name) throws Exception {
        PhotoView image = help.findViewById(R.id.image_view);
        // Pictures are told apart by file size, compared with the file the shown bitmap was
        // decoded from.
        long size = new File(FAQ + name).length();
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable && size == new File(
                shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath()).length());
        // The progress bar is hidden once the picture has loaded.
        assertEquals(View.GONE, help.findViewById(R.id.progress_bar).getVisibility());
    }
}
