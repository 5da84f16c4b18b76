/*
 * Runs the hide-and-unhide cycle through the SlidingDrawer screen. It hides two Camera photos from
 * an album, opens the hidden list from the drawer, and unhides one photo and then the rest. Last,
 * it checks the list empties once a hidden photo is deleted in the slideshow.
 */
package app.albums.adapter;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;
import com.mivetec.gallery.albums.activity.SlideShowActivity;
import com.mivetec.gallery.albums.activity.SlideShowActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

@RunWith(RobolectricTestRunner.class)
public class HiddenPhotosAdapterTest {
    String ext = Environment.getExternalStorageDirectory().getPath();
    SlidingDrawer drawer;

    @Test
    public void hideTwoThenUnhideThemFromTheDrawer() throws Exception {
        Host.mediaStore();
        for (String name : new String[]{"a", "b", "c"}) Host.picture("Camera/" + name + ".jpg");
        // With the security question flag and a PIN stored, hiding goes ahead instead of asking
        // for setup.
        PhotoGalleryPrefs.putBoolean(Host.app(), AppConstants.SECURITY_QUESTION_SET_KEY, true);
        PhotoGalleryPrefs.putString(Host.app(), "passwordpin", "1234");
        ActivityController<SlidingDrawer> screen = Robolectric.buildActivity(SlidingDrawer.class).setup();
        drawer = screen.get();
        Host.settle();
        // Opens the album holding the three Camera photos.
        drawer.findViewById(R.id.rootview).performClick();
        Activity album = Host.startNext();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        for (int i = 0; i < 2; i++) { // hidden one at a time: each hide keeps the paths of the earlier ones
            grid.getChildAt(0).findViewById(R.id.img_inneradapter).performLongClick();
            album.findViewById(R.id.lnr_hide).performClick();
            Host.settle();
        }
        assertEquals(1, photos().size());
        assertEquals(3, new File(AppConstants.APP_FOLDER).list().length);
        // When it is unhidden later, this file lands in DCIM, as the final media store check
        // shows.
        Host.picture(".PhotoGallery1/old.jpg").setLastModified(0); // no stored path for it

        ListView entries = drawer.findViewById(R.id.drawer_list);
        // Drawer entry 2 opens the hidden list, which shows the two hidden photos plus old.jpg.
        entries.performItemClick(entries.getChildAt(2), 2, 2);
        Host.settle();
        RecyclerView hidden = drawer.findViewById(R.id.recyclerView_displayhidephotos);
        // Name of the first listed hidden file, used below to check that it returns under Camera.
        String first = new File(((HiddenPhotosAdapter) hidden.getAdapter()).photoPaths.get(0)).getName();
        assertEquals(3, hidden.getChildCount());
        hidden.getChildAt(0).findViewById(R.id.img_hidephotos).performLongClick();
        assertEquals("Unhide", drawer.<android.widget.TextView>findViewById(R.id.ic_unlock).getText().toString()); // the button says what it does
        // Unhiding the one selected photo puts it back at its Camera path and removes its tile.
        tap(R.id.ic_unlock);
        assertTrue(photos().contains(ext + "/Camera/" + first));
        assertEquals(2, hidden.getChildCount());

        hidden.getChildAt(0).findViewById(R.id.img_hidephotos).performLongClick();
        // Two select-all taps switch everything off, so unlocking with nothing selected only shows
        // a toast and keeps both tiles.
        tap(R.id.ic_selectall);
        tap(R.id.ic_selectall);
        tap(R.id.ic_unlock);
        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());
        assertEquals(2, hidden.getChildCount());
        tap(R.id.ic_selectall);
        tap(R.id.ic_unlock);
        assertEquals(0, hidden.getChildCount());
        // Rows are sorted by _data: the photos with stored paths return to Camera, and old.jpg
        // goes to DCIM.
        assertEquals(Arrays.asList(ext + "/Camera/a.jpg", ext + "/Camera/b.jpg", ext + "/Camera/c.jpg", ext + "/DCIM/old.jpg"), photos());

        Host.picture(".PhotoGallery1/d.jpg"); // hidden, then deleted in the viewer: back on the screen the vault is empty
        // Pausing and resuming reloads the hidden list so that d.jpg appears.
        screen.pause().resume();
        Host.settle();
        hidden.getChildAt(0).findViewById(R.id.img_hidephotos).performClick();
        SlideShowActivity show = Host.startNext();
        SlideShowActivityTest.act(show, R.id.action_delete);
        SlideShowActivityTest.yes();
        screen.pause().resume();
        Host.settle();
        // After the delete in the slideshow and another resume, the list is empty and the empty
        // message is visible.
        assertEquals(0, hidden.getChildCount());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.txt_msg).getVisibility());
    }

    void tap(int id) throws Exception {
        drawer.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Reads every _data path from the images media store, sorted by path so tests can compare
     * ordered lists.
     */
    List<String> photos() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = Host.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, "_data");
        while (cursor.moveToNext()) paths.add(cursor.getString(0));
        cursor.close();
        return paths;
    }
}
