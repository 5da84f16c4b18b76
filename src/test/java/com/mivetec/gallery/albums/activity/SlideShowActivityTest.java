/*
 * Tests the full-screen viewer and offers static helpers other tests can use: open starts the
 * viewer on given files, act runs a toolbar item, yes confirms the latest dialog, page finds a
 * view on the current pager page and rows counts media-store rows for a path. One test reaches the
 * viewer from an album grid, swipes, moves a picture to the vault and deletes one. The other times
 * the slideshow on the main looper's clock.
 */
package com.mivetec.gallery.albums.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.securityquestion.SecurityQuestion;

import java.io.File;
import java.time.Duration;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;
import app.gallery.pager.MediaPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class SlideShowActivityTest {
    /** Opens the viewer on the files as the album grids do. */
    public static SlideShowActivity open(String... names) throws Exception {
        Host.mediaStore();
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(new File(Environment.getExternalStorageDirectory(), name).getPath());
        }
        // The list is handed over through a separate instance, not the intent, and index 0 is the
        // starting picture. The activity that actually runs is the one Host.startNext returns.
        new SlideShowActivity().setImages(paths, 0);
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        Host.app().startActivity(new Intent(Host.app(), SlideShowActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return Host.startNext();
    }

    public static void act(SlideShowActivity show, int item) throws Exception {
        ((Toolbar) show.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        Host.settle();
    }

    public static void yes() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
    }

    /** A view of the page on screen. */
    public static View page(SlideShowActivity show, int id) {
        ViewPager pager = show.findViewById(R.id.pager);
        // A laid-out page's left edge equals its index times the pager width, so the child at
        // currentItem × width is the page on screen.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(id);
            }
        }
    }

    public static int rows(String path) {
        try (Cursor c = Host.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    static void idle(int ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String title(SlideShowActivity show) {
        // Concatenating with "" turns a null title into "null" instead of failing.
        return "" + show.getSupportActionBar().getTitle();
    }

    @After
    public void done() {
        // Cleared after each test, so only the test that sets the property gets activity contexts.
        System.clearProperty("robolectric.createActivityContexts");
    }

    @Test
    public void viewerFromAlbumGrid() throws Exception {
        // an activity has a display, as on a device: the picture view asks for it on a drag
        System.setProperty("robolectric.createActivityContexts", "true");
        Host.mediaStore();
        for (String name : "a b c".split(" ")) {
            Host.picture("Camera/" + name + ".jpg");
        }
        RecyclerView albums = Host.launch().findViewById(R.id.recyclerView);
        // Child 0 of the launcher list is the create tile, so child 1 is the Camera album.
        albums.getChildAt(1).findViewById(R.id.rootview).performClick();
        RecyclerView grid = Host.<InnerPhotoAlbumActivity>startNext().findViewById(R.id.recyclerView);
        grid.getChildAt(0).findViewById(R.id.img_inneradapter).performClick();
        SlideShowActivity show = Host.startNext();
        assertEquals("1 / 3", title(show));
        View pager = show.findViewById(R.id.pager);
        long t = SystemClock.uptimeMillis();
        // Twelve events 10 ms apart: action 0 (down) at x 290, then action 2 (moves), then action
        // 1 (up) at x 15, since 290 − 11 × 25 = 15. This 275-pixel leftward drag pages forward to
        // 2 / 3.
        for (int i = 0; i < 12; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? 0 : i == 11 ? 1 : 2, 290 - i * 25, 200, 0));
        }
        Host.settle();
        assertEquals("2 / 3", title(show));

        // The path is read before the action because the action changes the list.
        String path = MediaPagerAdapter.mediaPaths.get(1);
        // With no security set up, a confirmed vault opens SecurityQuestion and leaves the file in
        // place. Once preferences mark the setup as done with a PIN, the second vault needs no
        // dialog: it moves the file into APP_FOLDER, drops its row and shrinks the list to 2 / 2.
        act(show, R.id.action_vault);
        yes();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(path).exists());
        PhotoGalleryPrefs.putBoolean(show, AppConstants.SECURITY_QUESTION_SET_KEY, true);
        PhotoGalleryPrefs.putString(show, "passwordpin", "1234");
        act(show, R.id.action_vault);
        assertTrue(new File(AppConstants.APP_FOLDER, new File(path).getName()).exists());
        assertEquals(0, rows(path));
        assertEquals("2 / 2", title(show));

        // Index 1 is now the last picture. A confirmed delete removes both the file and its row
        // and leaves 1 / 1.
        path = MediaPagerAdapter.mediaPaths.get(1);
        act(show, R.id.action_delete);
        yes();
        assertFalse(new File(path).exists());
        assertEquals(0, rows(path));
        assertEquals("1 / 1", title(show));
    }

    @Test
    public void slideshowAdvancesAndStopsOnATapOrAtTheEnd() throws Exception {
        for (String name : "a b c".split(" ")) {
            Host.picture(name + ".jpg");
        }
        SlideShowActivity show = open("a.jpg", "b.jpg", "c.jpg");
        Toolbar bar = show.findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_slideshow, 0);
        // Starting the slideshow hides the toolbar, and within 3100 ms it moves on by one picture.
        assertTrue(show.isSlideshowRunning());
        assertEquals(View.GONE, bar.getVisibility());
        idle(3100);
        assertEquals("2 / 3", title(show));

        // A tap stops it and shows the toolbar again, and 6100 ms later it is still on 2 / 3.
        page(show, R.id.imgDisplay).performClick();
        assertFalse(show.isSlideshowRunning());
        assertEquals(View.VISIBLE, bar.getVisibility());
        idle(6100);
        assertEquals("2 / 3", title(show));
        // stopped: a tap hides the controls, the next shows them
        page(show, R.id.imgDisplay).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        page(show, R.id.imgDisplay).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Started again, it reaches 3 / 3 and stops on its own at the end, showing the toolbar.
        bar.getMenu().performIdentifierAction(R.id.action_slideshow, 0);
        idle(6100);
        assertEquals("3 / 3", title(show));
        assertFalse(show.isSlideshowRunning());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
