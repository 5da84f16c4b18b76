/*
 * Serves a "feed" folder on external storage through a local PicasaFeedServer and plants an
 * account with a token in Robolectric's AccountManager. The first test walks the sign-in button
 * through denied permission, an unknown account, an account without a token and a good account,
 * then checks thumbnails, saved prefs and that a tap opens the slideshow. The second starts with a
 * stored name but no token and expects a 401; it then empties the albums and expects the no-media
 * view. await() polls a condition while idling the main looper.
 */
package photos.gallery;

import static android.Manifest.permission.GET_ACCOUNTS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;
import com.mivetec.gallery.albums.activity.SlideShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.gallery.GenericPrefs;
import picasa.PicasaFeedServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePhotosTest {
    static final String NAME = "me@gmail.com";
    PicasaFeedServer server;

    @Before
    public void setUp() throws Exception {
        Host.mediaStore();
        // Three pictures go in "Auto Backup" and one in "Trip". The later checks expect exactly
        // the three Auto Backup pictures in the grid.
        for (String p : new String[]{"Auto Backup/a.jpg", "Auto Backup/b.jpg", "Auto Backup/c.jpg", "Trip/d.jpg"}) {
            Host.picture("feed/" + p);
        }
        server = new PicasaFeedServer(new File(Environment.getExternalStorageDirectory(), "feed"));
        // start() returns the port, which is published, with the loopback address, in the
        // picasa.base system property.
        System.setProperty("picasa.base", "http://127.0.0.1:" + server.start());
        Account account = new Account(NAME, "com.google");
        shadowOf(AccountManager.get(Host.app())).addAccount(account);
        // Only this account gets a token ("tok" under type "lh2"). A saved pref is later compared
        // against that value.
        AccountManager.get(Host.app()).setAuthToken(account, "lh2", "tok");
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so it is stopped after every test.
        server.stop();
    }

    static void await(BooleanSupplier done) throws Exception {
        Host.settle();
        // Polls at most 200 times, 50 ms apart, which is about 10 s. Host.settle() runs before and
        // after the loop.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Host.settle();
    }

    // grid tiles showing a loaded picture, not the placeholder
    static int thumbnails(RecyclerView grid) {
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cover = grid.getChildAt(i).findViewById(R.id.album_cover);
            // The shadow reports -1 for a drawable not created from a resource. A loaded picture
            // therefore counts, while the resource placeholder does not.
            n += shadowOf(cover.getDrawable()).getCreatedFromResId() == -1 ? 1 : 0;
        }
        return n;
    }

    static void open(Activity drawer, int entry) throws Exception {
        ListView list = drawer.findViewById(R.id.drawer_list);
        list.performItemClick(list.getChildAt(entry), entry, entry);
        Host.settle();
    }

    @Test
    public void signInLoadsAutoBackupAndTapOpensViewer() throws Exception {
        SlidingDrawer drawer = Host.launch();
        // Entry 4 of the drawer list is the Google Photos screen.
        open(drawer, 4);
        View login = drawer.findViewById(R.id.btn_google_login);
        assertTrue(login.isShown());
        login.performClick();
        assertEquals("Please give permission to access google photos", ShadowToast.getTextOfLatestToast());
        // Without GET_ACCOUNTS the click only raises a toast and starts no account picker.
        assertNull(shadowOf(drawer).getNextStartedActivityForResult());

        shadowOf(Host.app()).grantPermissions(GET_ACCOUNTS);
        login.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(drawer).getNextStartedActivityForResult();
        shadowOf(drawer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "x@gmail.com"));
        assertEquals("PICK_ACCOUNT_REQUEST - selected account x@gmail.com not found", ShadowToast.getTextOfLatestToast());
        // an account whose token can't be had
        shadowOf(AccountManager.get(Host.app())).addAccount(new Account("you@gmail.com", "com.google"));
        login.performClick();
        pick = shadowOf(drawer).getNextStartedActivityForResult();
        shadowOf(drawer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", "you@gmail.com"));
        Host.settle();
        // The toast ends with the error from Robolectric's account manager, which has no
        // authenticator for the "com.google" type.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("No authenticator specified for com.google"));
        login.performClick();
        pick = shadowOf(drawer).getNextStartedActivityForResult();
        // The picker is started with request code 1298.
        assertEquals(1298, pick.requestCode);
        shadowOf(drawer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", NAME));
        RecyclerView grid = drawer.findViewById(R.id.google_photos);
        await(() -> thumbnails(grid) == 3);
        assertEquals(3, thumbnails(grid));
        // On success both the token and the account name are saved through GenericPrefs.
        assertEquals("tok", GenericPrefs.getPref(drawer, String.class, "google_account_token", ""));
        assertEquals(NAME, GenericPrefs.getPref(drawer, String.class, "google_account_NAME", ""));
        assertFalse(login.isShown());
        assertFalse(drawer.findViewById(R.id.images_loader).isShown());
        // signing in again on the same screen loads the photos again, to the end
        drawer.signInHelper.requestAccountPicker();
        // The login button is hidden by now, so the picker is requested through signInHelper
        // directly.
        pick = shadowOf(drawer).getNextStartedActivityForResult();
        shadowOf(drawer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("authAccount", NAME));
        await(() -> !drawer.findViewById(R.id.images_loader).isShown());
        // Still 3 items, so the second load replaces the grid rather than appending to it.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertFalse(drawer.findViewById(R.id.images_loader).isShown());

        View item = grid.getChildAt(1);
        // Targets the centre of the second tile: a DOWN then an UP at the same point 50 ms apart,
        // sent through the grid so its touch handling sees a tap.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(SlideShowActivity.class.getName(), shadowOf(drawer).peekNextStartedActivity().getComponent().getClassName());
        SlideShowActivity viewer = Host.startNext();
        // The viewer's title shows the tapped position counted from 1 (tile index 1 becomes 2)
        // over the 3 photos.
        assertEquals("2 / 3", viewer.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void storedAccountWithoutTokenIsRefusedAndEmptyAlbumShowsNoPhotos() throws Exception {
        SlidingDrawer drawer = Host.launch();
        // Only the account name is stored, with no token, so the feed request gets a 401 from the
        // local server.
        GenericPrefs.putPref(drawer, "google_account_NAME", NAME);
        open(drawer, 4);
        await(() -> !ShadowLog.getLogsForTag("Volly Eror").isEmpty());
        assertEquals("AuthFailureError HTTP response code: 401", ShadowLog.getLogsForTag("Volly Eror").get(0).msg);
        // The same error text is both logged under the "Volly Eror" tag and shown as a toast.
        assertEquals("AuthFailureError HTTP response code: 401", ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.findViewById(R.id.images_loader).isShown());
        assertFalse(drawer.findViewById(R.id.btn_google_login).isShown());
        assertFalse(drawer.findViewById(R.id.noMediaLayout).isShown());

        File feed = new File(Environment.getExternalStorageDirectory(), "feed");
        new File(feed, "Trip/d.jpg").delete();
        // Removes Trip's picture and folder, then every Auto Backup file, leaving that folder
        // empty.
        new File(feed, "Trip").delete();
        for (File f : new File(feed, "Auto Backup").listFiles()) {
            f.delete();
        }
        // With a token stored the request is accepted, and the empty feed should bring up the
        // no-media view.
        GenericPrefs.putPref(drawer, "google_account_token", "tok");
        open(drawer, 4);
        await(() -> drawer.findViewById(R.id.noMediaLayout).isShown());
        assertTrue(drawer.findViewById(R.id.noMediaLayout).isShown());
        assertFalse(drawer.findViewById(R.id.images_loader).isShown());
    }
}
