/*
 * Robolectric tests that work a slide-show page's menu actions and check what each leaves behind:
 * started intents, the clipboard, toasts, dialogs, renamed files, media-store rows and the bitmap
 * on screen. Each test opens a file with the statically imported slide-show helpers and fires menu
 * items by id. It then reads the result through the shadow application, the latest dialog or the
 * latest toast. next() removes the intent it returns from the queue of started activities, so each
 * action's intent has to be read right after that action and before the next action runs.
 */
package app.gallery.pager;

import static com.mivetec.gallery.albums.activity.SlideShowActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.*;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.SlideShowActivity;
import com.mivetec.gallery.albums.crop.ImageCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import app.gallery.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class MediaPagerAdapterTest {
    /**
     * Takes the oldest activity start recorded by the shadow application. Robolectric returns null
     * when none is queued, so a missing start shows up as a NullPointerException in the caller
     * rather than a failed assertion.
     */
    static Intent next() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    /**
     * Collects the visible texts of the latest dialog's window in layout order and returns them as
     * one List.toString string, so a check can look for a fragment with contains. It needs a
     * dialog to have been shown already.
     */
    static String dialogTexts() {
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void actionsSendWhatTheCodeBuilds() throws Exception {
        String path = Host.picture("a.jpg").getPath();
        SlideShowActivity show = open("a.jpg");
        act(show, R.id.action_share);
        assertEquals(Intent.ACTION_SEND, next().getAction());
        act(show, R.id.action_set_as);
        // The started intent carries the attach-data request inside EXTRA_INTENT, as a chooser
        // does, so the test unwraps it before checking the action.
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) next().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        act(show, R.id.action_edit);
        Intent edit = next();
        assertEquals(ImageCropActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the shown file's absolute path as a plain string extra, the same path
        // Host.picture wrote to.
        assertEquals(path, edit.getStringExtra("path"));
        act(show, R.id.action_copy_path);
        assertEquals(path, show.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        act(show, R.id.action_facebook);
        // The package manager knows no such app, so the action ends in this toast instead of a
        // started activity.
        assertEquals("facebook is not installed.", ShadowToast.getTextOfLatestToast());
        act(show, R.id.action_print);
        // Only checks that something was logged under the PrintManager tag; the printed content
        // itself is not inspected.
        assertFalse(ShadowLog.getLogsForTag("PrintManager").isEmpty());
        act(show, R.id.action_details);
        assertTrue(dialogTexts().contains("Name : a.jpg"));
        act(show, R.id.action_copy_to);
        assertTrue(dialogTexts().contains("Select album"));
        act(show, R.id.action_move_to);
        // Move-to records the selected paths in the static AppConstants.movePaths list, with the
        // shown file first.
        assertEquals(path, AppConstants.movePaths.get(0));
    }

    @Test
    public void renameChangesTheRealFile() throws Exception {
        File a = Host.picture("a.jpg"), b = Host.picture("b.jpg");
        long kept = b.length();
        SlideShowActivity show = open("a.jpg");
        // The empty name and "b" (which would clash with the existing b.jpg) must leave a.jpg
        // where it is, so a.exists() must equal true for them; only "sea" renames, so the third
        // pass expects false.
        for (String name : new String[]{"", "b", "sea"}) {
            act(show, R.id.action_rename);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit1)).setText(name);
            yes();
            assertEquals(!name.equals("sea"), a.exists());
        }
        assertEquals(kept, b.length()); // another file's name is not taken over
        File sea = new File(a.getParent(), "sea.jpg");
        assertTrue(sea.exists());
        // The media store must follow the rename, with one row for the new path and none left for
        // the old one.
        assertEquals(1, rows(sea.getPath()));
        assertEquals(0, rows(a.getPath()));
        // The adapter's static path list is updated as well, so the pager still points at the
        // renamed file at index 0.
        assertEquals(sea.getPath(), MediaPagerAdapter.mediaPaths.get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotateTurnsTheShownPicture() throws Exception {
        Bitmap mark = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.BLUE);
        // 2500 = 50 × 50 pixels. i % 50 is x and i / 50 is y, so the top-left quarter of the blue
        // 100×100 bitmap turns red. For example, i = 51 paints (1, 1).
        for (int i = 0; i < 2500; i++) {
            mark.setPixel(i % 50, i / 50, Color.RED);
        }
        // PNG is lossless and ignores the quality value, so pure red and pure blue survive and the
        // red > 128 test in corner() cannot be ambiguous.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "r.png"))) {
            mark.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SlideShowActivity show = open("r.png");
        // Before any rotation, only the top-left quarter is red.
        assertEquals("0", corner(show));
        act(show, R.id.action_rotate_right);
        // A quarter turn to the right moves the red quarter from top left to top right.
        assertEquals("1", corner(show));
        act(show, R.id.action_rotate_left);
        assertEquals("0", corner(show));
        act(show, R.id.action_rotate_180);
        // The left turn brought it back to "0"; a half turn from there moves it to the bottom
        // right.
        assertEquals("2", corner(show));
    }

    /** The quarters of the shown picture that are red: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    static String corner(SlideShowActivity show) {
        // The page's ImageView must hold a BitmapDrawable, or the cast fails. Its bitmap is the
        // rotated one actually on screen.
        Bitmap shown = ((BitmapDrawable) ((ImageView) page(show, R.id.imgDisplay)).getDrawable()).getBitmap();
        String red = "";
        for (int i = 0; i < 4; i++) {
            // Samples the centre of each quarter. i % 3 == 0 (i = 0 or 3) gives x at width/4,
            // otherwise 3·width/4; i < 2 gives y at height/4, otherwise 3·height/4. For example, i
            // = 2 reads (3w/4, 3h/4), the bottom right. Blue has a red channel of 0, so it never
            // passes.
            if (Color.red(shown.getPixel(shown.getWidth() * (i % 3 == 0 ? 1 : 3) / 4, shown.getHeight() * (i < 2 ? 1 : 3) / 4)) > 128) {
                red += i;
            }
        }
        // Indices are appended in order, so two red quarters would read "01" and none reads "".
        return red;
    }

    @Test
    public void videoPageOpensWithAnotherApp() throws Exception {
        // An empty file is enough, since no assertion depends on the video's content.
        new File(Environment.getExternalStorageDirectory(), "v.mp4").createNewFile();
        SlideShowActivity show = open("v.mp4");
        page(show, R.id.video_bg).performClick();
        Intent view = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // Rotate and print are refused for a video page, and each refusal replaces the latest
        // toast.
        act(show, R.id.action_rotate_right);
        assertEquals("Can't rotate video file.", ShadowToast.getTextOfLatestToast());
        act(show, R.id.action_print);
        assertEquals("Can't print video file.", ShadowToast.getTextOfLatestToast());
    }
}
