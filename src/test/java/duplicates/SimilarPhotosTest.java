/*
 * Plants pictures on external storage and opens the similar-photos screen from the drawer, then
 * waits for the scan. From there it drives the toolbar menu and checkboxes and checks the rendered
 * list, the scan notification, the files left on disk and the media store rows. screen() flattens
 * the recycler into group titles and box marks, and it also collects each CheckBox it meets so a
 * test can click them. setUp empties the groups held by DuplicateUtils' result store, so results
 * from another test cannot show.
 */
package duplicates;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotosTest {
    SlidingDrawer drawer;
    /**
     * Grows with every screen() call; it is cleared before a render whose boxes are to be clicked,
     * so its indices match that render.
     */
    List<CheckBox> boxes = new ArrayList<>();

    @Before
    public void setUp() {
        // The result store is reached through a static call, so its groups outlive a test unless
        // they are reset here.
        DuplicateUtils.getResultStore().setGroups(null);
        Host.mediaStore();
    }

    // Group titles, then each photo's box: "x" checked, "o" not
    List<String> screen(View view) {
        List<String> out = new ArrayList<>();
        // CheckBox is tested before TextView because CheckBox is itself a TextView; in the other
        // order every box would be read as its text.
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
            out.add(((CheckBox) view).isChecked() ? "x" : "o");
        } else if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(screen(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    // The user opens "Similar photos" in the drawer
    void open() {
        ListView list = drawer.findViewById(R.id.drawer_list);
        // Needs the fourth drawer row to be laid out, since its child view is passed to the click.
        list.performItemClick(list.getChildAt(3), 3, 3);
    }

    List<String> shown() {
        // Runs the UI work posted to the main looper, so the recycler shows the latest state
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen(drawer.findViewById(R.id.recycler_view_similar));
    }

    List<String> settled() throws Exception {
        Host.settle();
        return shown();
    }

    Menu menu() {
        return ((Toolbar) drawer.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void scanSelectAllAndDelete() throws Exception {
        // a and b get close first colours (30,120,200 and 36,126,200) and the same second colour,
        // while c differs in both. The expected result is one group holding a and b only.
        File a = Host.picture("Camera/a.jpg", Color.rgb(30, 120, 200), Color.YELLOW);
        File b = Host.picture("Camera/b.jpg", Color.rgb(36, 126, 200), Color.YELLOW);
        File c = Host.picture("Camera/c.jpg", Color.GRAY, Color.RED);
        drawer = Host.launch();
        open();
        NotificationManager nm = drawer.getSystemService(NotificationManager.class);
        // The scan runs off the main thread, so this polls for notification 1 up to 400 times, 50
        // ms apart, which is at most 20 s.
        for (int i = 0; i < 400 && shadowOf(nm).getNotification(1) == null; i++) Thread.sleep(50);
        // (?s) lets . match line breaks, so multi-line notification text still matches.
        assertTrue(shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT).matches("(?s)(Scanning|Sorting).*"));
        assertEquals(Arrays.asList("2 similar photos", "o", "o"), settled());
        Notification done = shadowOf(nm).getNotification(1);
        assertEquals("Similar photos scan finished", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.filemanager.globalFileexplorer.ANDROID", done.getChannelId());

        // select all, then select none: nothing to delete
        menu().performIdentifierAction(R.id.action_rescan, 0);
        // The first press checks every box except the first of each group, and the second press
        // clears them. The delete action is visible only while something is checked.
        assertEquals(Arrays.asList("2 similar photos", "o", "x"), shown());
        assertTrue(menu().findItem(R.id.action_delete).isVisible());
        menu().performIdentifierAction(R.id.action_rescan, 0);
        assertEquals(Arrays.asList("2 similar photos", "o", "o"), shown());
        assertFalse(menu().findItem(R.id.action_delete).isVisible());
        menu().performIdentifierAction(R.id.action_delete, 0);
        // With no box checked, delete only raises this toast and the list stays as it was.
        assertEquals("Selecte Photo first", ShadowToast.getTextOfLatestToast());
        menu().performIdentifierAction(R.id.action_rescan, 0);
        // After selecting all again, only b, the second of the group, is deleted. That leaves a
        // alone, so the group no longer qualifies and the list is empty.
        menu().performIdentifierAction(R.id.action_delete, 0);
        assertEquals(Arrays.asList(), settled());
        assertEquals("Delete Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(true, false, true), Arrays.asList(a.exists(), b.exists(), c.exists()));
        // The media store went from 3 rows to 2, since its rows follow the files on disk.
        assertEquals(2, drawer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void sortOrdersKeptGroupsAndHandSelection() throws Exception {
        List<File> files = new ArrayList<>();
        // Builds two groups: n1 and n2 (green/black, fresh timestamps) and o1 to o3 (red/white).
        // The o files get a fixed lastModified that is earlier than the fresh files.
        for (String name : new String[]{"n1", "n2", "o1", "o2", "o3"}) {
            boolean old = name.startsWith("o");
            files.add(Host.picture("P/" + name + ".jpg", old ? Color.RED : Color.GREEN, old ? Color.WHITE : Color.BLACK));
            if (old) files.get(files.size() - 1).setLastModified(1_000_000_000_000L);
        }
        drawer = Host.launch();
        // Each pair is a sort order and the photo count expected in the first group under that
        // order. Newest puts the fresh 2-photo group first and oldest puts the 3-photo group
        // first; by size, largest puts the 3-photo group first and smallest the 2-photo group.
        String[][] orders = {{DuplicateUtils.SORT_DATE_NEWEST, "2"}, {DuplicateUtils.SORT_DATE_OLDEST, "3"},
                {DuplicateUtils.SORT_SIZE_LARGEST, "3"}, {DuplicateUtils.SORT_SIZE_SMALLEST, "2"}};
        for (String[] order : orders) {
            // commit() writes synchronously, so the order is in place before the screen is
            // reopened and rescans.
            drawer.getSharedPreferences("similar_photos", 0).edit().putString("sort_order", order[0]).commit();
            open();
            List<String> shown = settled();
            // 7 rows: 2 group titles plus 5 boxes.
            assertEquals(order[0], 7, shown.size());
            assertEquals(order[0], order[1] + " similar photos", shown.get(0));
        }
        menu().performIdentifierAction(R.id.action_rescan, 0);
        boxes.clear();
        assertEquals(Arrays.asList("2 similar photos", "o", "x", "3 similar photos", "o", "x", "x"), shown());
        // Unchecks the last box of the 3-photo group. That leaves one checked photo in each group,
        // 2 in all.
        boxes.get(boxes.size() - 1).performClick();
        assertEquals(2, DuplicateUtils.selectedPhotos.size());
        menu().performIdentifierAction(R.id.action_delete, 0);
        // Deleting one photo from each group leaves the 2-photo group with a single photo, so it
        // disappears. The 3-photo group keeps two photos and still shows, and 3 of the 5 files
        // remain.
        assertEquals(Arrays.asList("2 similar photos", "o", "o"), settled());
        int left = 0;
        for (File f : files) left += f.exists() ? 1 : 0;
        assertEquals(3, left);
    }
}
