/*
 * Checks MainActivity's first launch and navigation with camera Wi-Fi off. The one test confirms a
 * permission activity is started, that tabs and pager follow each other both ways, and that back
 * presses go through closing the select bar, returning to page 0, showing the exit tip, then
 * finishing on a quick second press.
 */
package com.pelvino.xcameracar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.factory.Constant;
import com.pelvino.xcameracar.model.MessageEvent;
import com.pelvino.xcameracar.ui.activity.MainActivity;
import com.pelvino.xcameracar.utils.EventBusUtils;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.cameraWifi(false);
    }

    /** Three pages, tabs and pager follow each other, storage asked, back in its three steps. */
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first activity started is the permission request.
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ViewPager pager = activity.findViewById(R.id.vp_container);
        ViewGroup tabs = activity.findViewById(R.id.tab_ground);
        assertEquals(3, pager.getAdapter().getCount());
        // Tab clicks move the pager, and moving the pager selects only the matching tab.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(2).isSelected());

        // A TAG_CAMERA_SELECT event with true turns on select mode, which shows the operate bar.
        EventBusUtils.post(new MessageEvent(Constant.TAG_CAMERA_SELECT, true));
        View operate = activity.findViewById(R.id.media_operate);
        assertEquals(View.VISIBLE, operate.getVisibility());
        // First back press closes select mode but stays on page 1.
        activity.onBackPressed();
        assertEquals(View.GONE, operate.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // Second back press returns to page 0; the third only shows the exit tip.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exittip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(5); // a second press within 2 s, though not in the same millisecond
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
