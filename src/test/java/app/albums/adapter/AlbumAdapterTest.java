/*
 * Drives the album screen's Create Album tile against external storage and checks the folders and
 * tile labels that result. It covers an empty name, choosing photos in a picker activity, and a
 * preset AppConstants.movePaths list that moves files without opening the picker.
 */
package app.albums.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class AlbumAdapterTest {
    RecyclerView albums;

    /**
     * Opens the name dialog from the first tile, types the name, presses the positive button, then
     * calls Host.settle before returning.
     */
    void create(String name) throws Exception {
        albums.getChildAt(0).findViewById(R.id.rltrootview).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit1)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
    }

    /**
     * Sorted in natural order, because File.list gives names in no fixed order.
     */
    static List<String> files(String folder) {
        List<String> names = Arrays.asList(new File(Environment.getExternalStorageDirectory(), folder).list());
        names.sort(null);
        return names;
    }

    @Test
    public void createAlbumFromTheTile() throws Exception {
        Host.mediaStore();
        // An empty movePaths makes naming an album open the picker instead of moving files at
        // once.
        AppConstants.movePaths = new ArrayList<>();
        // Distinct times give the tiles a fixed order; the result below shows tile 0 is a.jpg and
        // tile 2 is c.jpg.
        Host.picture("Camera/a.jpg").setLastModified(3000000);
        Host.picture("Camera/b.jpg").setLastModified(2000000);
        Host.picture("Shots/c.jpg").setLastModified(1000000);
        albums = Host.launch().findViewById(R.id.recyclerView);
        // An empty name starts no activity and creates no folder, so the root still lists only the
        // app folder and the two originals.
        create("");
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        assertEquals(Arrays.asList(".PhotoGallery1", "Camera", "Shots"), files(""));

        create("Trip");
        Activity picker = Host.startNext();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getChildCount());
        View first = grid.getChildAt(0).findViewById(R.id.img_inneradapter);
        // The long click starts selection on a.jpg and the third tile adds c.jpg. The two taps on
        // a.jpg toggle it off and back on, so done moves a.jpg and c.jpg.
        first.performLongClick();
        grid.getChildAt(2).findViewById(R.id.img_inneradapter).performClick();
        first.performClick();
        first.performClick();
        ((Toolbar) picker.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.ic_done, 0);
        Host.settle();
        assertEquals(Arrays.asList("a.jpg", "c.jpg"), files("Trip"));
        // The move leaves Camera with only b.jpg and Shots with nothing, so Shots gets no tile;
        // each label ends in a space.
        assertEquals(Arrays.asList("+ Create Album", "Trip (2) ", "Camera (1) "), Host.texts(albums));

        Host.picture("Shots/b.jpg");
        // Two preset paths share the file name b.jpg, so creating Best moves files straight away
        // without the picker.
        AppConstants.movePaths = new ArrayList<>(List.of(Environment.getExternalStorageDirectory() + "/Camera/b.jpg", Environment.getExternalStorageDirectory() + "/Shots/b.jpg"));
        create("Best");
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
        assertEquals(Arrays.asList("b.jpg"), files("Best"));
        assertEquals(Arrays.asList("b.jpg"), files("Shots")); // not moved over the first b.jpg
        // Camera, now emptied of its b.jpg, drops out, and Shots shows again with its own b.jpg.
        assertEquals(Arrays.asList("+ Create Album", "Shots (1) ", "Trip (2) ", "Best (1) "), Host.texts(albums));
    }
}
