/*
 * Covers the album's local list, built from files in the app's media folder while camera Wi-Fi is
 * off, and the LocalFile and FileBean models. localMedia creates empty files, opens the album
 * page, checks that the three loop videos fill the first list newest first, then deletes one in
 * select mode and one from LocalMediaPreViewActivity, whose title shows position over total. click
 * and confirm idle the main looper after each press so queued work ends before the next step.
 * models checks LocalFile ordering and that FileBean time values survive a Parcel round trip.
 */
package com.pelvino.xcameracar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvino.xcameracar.R;
import com.pelvino.xcameracar.TestSupport;
import com.pelvino.xcameracar.factory.ConfFactory;
import com.pelvino.xcameracar.model.FileBean;
import com.pelvino.xcameracar.model.LocalFile;
import com.pelvino.xcameracar.ui.activity.LocalMediaPreViewActivity;
import com.pelvino.xcameracar.ui.activity.MainActivity;
import com.pelvino.xcameracar.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.cameraWifi(false);
    }

    /** Album's local list (loop videos newest first, urgent, photos); select and delete; preview n/total, share, delete. */
    @Test
    public void localMedia() throws Exception {
        String dir = FileUtils.getSdPath(ConfFactory.PATH_FUN);
        // The first three are loop videos in expected display order, the fourth an urgent video
        // ("_eve") and the last a photo.
        String[] names = {"2026_0117_081500_003.mp4", "2026_0116_081500_002.mp4", "2026_0115_081500_001.mp4",
                "2026_0115_090000_004_eve.mp4", "2026_0115_100000_006.JPG"};
        // createNewFile returns false for a file that exists, so this also checks the folder
        // starts without them.
        for (String name : names) assertTrue(new File(dir, name).createNewFile());
        assertTrue(new File(dir, ".nomedia").createNewFile()); // a name too short for a date
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_container)).setCurrentItem(1);
        // Waits until the photo's name shows once, taking that as the lists having loaded.
        TestSupport.waitFor(() -> shown(main, names[4]) == 1);
        RecyclerView list = main.findViewById(R.id.rv_list);
        // The first rv_list found holds exactly the three loop videos, in the order of names.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) assertEquals(names[i], PagesTest.text(item(list, i).findViewById(R.id.tv_name)));
        // Every name, urgent video and photo included, appears exactly once in the window; the
        // name is the failure message.
        for (String name : names) assertEquals(name, 1, shown(main, name));

        click(main.findViewById(R.id.iv_select));
        assertEquals(View.VISIBLE, main.findViewById(R.id.media_operate).getVisibility());
        // Deletes the oldest loop video; the next check shows names[1] is untouched.
        click(item(list, 2));
        click(main.findViewById(R.id.iv_delete));
        confirm();
        assertFalse(new File(dir, names[2]).exists());
        assertTrue(new File(dir, names[1]).exists());
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, main.findViewById(R.id.media_operate).getVisibility());

        // Of the two left, item 1 is names[1], so the preview title reads position 2 of 2, counted
        // from 1.
        click(item(list, 1));
        LocalMediaPreViewActivity preview = Robolectric.buildActivity(LocalMediaPreViewActivity.class,
                PagesTest.started(main, LocalMediaPreViewActivity.class)).setup().get();
        View title = preview.findViewById(R.id.tv_title);
        assertEquals("2/2", PagesTest.text(title));
        click(preview.findViewById(R.id.iv_share));
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(names[1]));
        click(preview.findViewById(R.id.iv_delete));
        confirm();
        assertFalse(new File(dir, names[1]).exists());
        assertTrue(new File(dir, names[0]).exists());
        // Deleting from the preview leaves names[0] alone, so the title drops to 1/1.
        assertEquals("1/1", PagesTest.text(title));
    }

    /** Local files of one day ordered by their time, newest first; a media item keeps its time through a Parcel. */
    @Test
    public void models() {
        LocalFile early = new LocalFile(new File("2026_0115_081500_001.mp4"));
        LocalFile late = new LocalFile(new File("2026_0115_090000_002.mp4"));
        // compareTo returns 1 for the earlier file and -1 for the later, so an ascending sort puts
        // the newest first.
        assertEquals(1, early.compareTo(late));
        assertEquals(-1, late.compareTo(early));

        FileBean bean = new FileBean();
        bean.setTime("2026/01/15 08:15:00");
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading back what was just written.
        parcel.setDataPosition(0);
        FileBean copy = FileBean.CREATOR.createFromParcel(parcel);
        assertEquals(bean.getFullTimecode(), copy.getFullTimecode());
        assertEquals(bean.getTimeOfDay(), copy.getTimeOfDay());
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item not laid out, so a missing
        // item fails here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int shown(MainActivity main, String name) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains name, ignoring case, so the
        // count covers every such view.
        main.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /** Clicks, then lets ButterKnife's debounce take the next click. */
    private static void click(View view) {
        // performClick returns true only when a click listener ran.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
