/*
 * Robolectric tests of the launcher's album grid. They cover photo and video albums shown as "Name
 * (count)" tiles, search filtering, the sort dialog by name, folder date and item count, drawer
 * entries that open other screens, and ad views that depend on the purchase flag. Tiles are read
 * as the joined visible texts of each laid-out grid child, so only tiles currently attached to the
 * RecyclerView are seen. Every action is followed by Host.settle, so background loading and posted
 * work finish before the grid is read.
 */
package com.mivetec.gallery.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import com.mivetec.gallery.albums.activity.About_usActivity;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Before
    public void setUp() {
        Host.mediaStore();
    }

    /**
     * Reads only children the RecyclerView has laid out, which is why the 32-folder test compares
     * just the first few tiles.
     */
    static List<String> tiles(SlidingDrawer drawer) {
        RecyclerView grid = drawer.findViewById(R.id.recyclerView);
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(String.join(" ", Host.texts(grid.getChildAt(i))).trim());
        }
        return tiles;
    }

    static List<String> sorted(List<String> list) {
        // A null comparator sorts by natural order, in place, so the returned list is the one
        // passed in. This gives order-independent comparisons.
        list.sort(null);
        return list;
    }

    static void search(SlidingDrawer drawer, String text) throws Exception {
        // The query goes through SlidingDrawer's static search field; settling lets the filtering
        // finish before tiles are read.
        SlidingDrawer.searchField.setText(text);
        Host.settle();
    }

    static void sort(SlidingDrawer drawer, int by, int order) throws Exception {
        Toolbar toolbar = drawer.findViewById(R.id.toolbar);
        // Opens the sort dialog from the toolbar menu, picks the key and order by view id, then
        // confirms with the positive button.
        toolbar.getMenu().performIdentifierAction(R.id.action_sort, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(by).performClick();
        dialog.findViewById(order).performClick();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    static void drawerEntry(SlidingDrawer drawer, int position) throws Exception {
        ListView list = drawer.findViewById(R.id.drawer_list);
        // The position doubles as the item id for the click.
        list.performItemClick(list.getChildAt(position), position, position);
        Host.settle();
    }

    @Test
    public void photoAlbumsAreListedSearchedAndSorted() throws Exception {
        Host.picture("Camera/a.jpg");
        Host.picture("Camera/b.jpg");
        Host.picture("Beach/c.jpg");
        Host.picture("Zoo/d.jpg");
        Host.picture(".hidden/e.jpg");
        SlidingDrawer drawer = Host.launch();
        // The .hidden folder yields no tile. After sorting, "+ Create Album" comes first because
        // '+' sorts before any letter.
        assertEquals(Arrays.asList("+ Create Album", "Beach (1)", "Camera (2)", "Zoo (1)"), sorted(tiles(drawer)));

        search(drawer, "cam");
        assertEquals(Arrays.asList("Camera (2)"), tiles(drawer));
        search(drawer, "nothing");
        // A search with no match leaves no tiles at all, not even the create tile.
        assertEquals(Arrays.asList(), tiles(drawer));
        search(drawer, "");

        sort(drawer, R.id.name, R.id.descending);
        // The create tile stays first whichever order the albums are sorted in.
        assertEquals(Arrays.asList("+ Create Album", "Zoo (1)", "Camera (2)", "Beach (1)"), tiles(drawer));
        sort(drawer, R.id.name, R.id.ascending);
        assertEquals(Arrays.asList("+ Create Album", "Beach (1)", "Camera (2)", "Zoo (1)"), tiles(drawer));
    }

    @Test
    public void albumsSortByFolderDate() throws Exception {
        Host.picture("Old/a.jpg");
        Host.picture("New/b.jpg");
        Host.picture("Mid/c.jpg");
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Old").setLastModified(1262304000000L);  // Fri Jan 01 2010
        new File(storage, "Mid").setLastModified(1420070400000L);  // Thu Jan 01 2015
        new File(storage, "New").setLastModified(1589155200000L);  // Mon May 11 2020
        // The folder times are set after the pictures were written, so file writes cannot change
        // them and only the folder dates decide the order.
        SlidingDrawer drawer = Host.launch();

        sort(drawer, R.id.lastmodified, R.id.descending);
        assertEquals(Arrays.asList("+ Create Album", "New (1)", "Mid (1)", "Old (1)"), tiles(drawer));
        sort(drawer, R.id.lastmodified, R.id.ascending);
        assertEquals(Arrays.asList("+ Create Album", "Old (1)", "Mid (1)", "New (1)"), tiles(drawer));
    }

    @Test
    public void videoAlbumsAreListedSearchedAndSorted() throws Exception {
        // .3gp counts as video as well as .mp4, so Movies holds two items.
        video("Movies/a.mp4");
        video("Movies/b.3gp");
        video("Clips/c.mp4");
        Host.picture("Camera/a.jpg");
        SlidingDrawer drawer = Host.launch();
        // Entry 1 switches the grid to video albums. That list has no create tile, and the
        // photo-only Camera folder is absent.
        drawerEntry(drawer, 1);
        assertEquals(Arrays.asList("Clips (1)", "Movies (2)"), sorted(tiles(drawer)));

        search(drawer, "mov");
        assertEquals(Arrays.asList("Movies (2)"), tiles(drawer));
        search(drawer, "");
        sort(drawer, R.id.name, R.id.descending);
        assertEquals(Arrays.asList("Movies (2)", "Clips (1)"), tiles(drawer));
    }

    @Test
    public void albumsSortByCount() throws Exception {
        for (int i = 0; i < 32; i++) { // 32 folders of 1, 2, 3, 1, 2, 3, ... photos and as many videos
            for (int j = 0; j <= i % 3; j++) {
                for (String name : new String[]{j + ".jpg", j + ".mp4"}) {
                    video(String.format("A%02d/%s", i, name));
                    // All files share one modification time, so only the item count can order
                    // these albums.
                    new File(Environment.getExternalStorageDirectory(), String.format("A%02d/%s", i, name)).setLastModified(1000000);
                }
            }
        }
        SlidingDrawer drawer = Host.launch();
        sort(drawer, R.id.numberofphotos, R.id.descending);
        // Folders with i % 3 == 2 (A02, A05, …) hold three photos and lead when sorted descending.
        // The tile count of 3 shows that only the .jpg files are counted in photo view.
        assertEquals(Arrays.asList("+ Create Album", "A02 (3)", "A05 (3)"), tiles(drawer).subList(0, 3));
        sort(drawer, R.id.numberofphotos, R.id.ascending);
        // Ascending puts the one-photo folders first, where i % 3 == 0: A00, A03.
        assertEquals(Arrays.asList("+ Create Album", "A00 (1)", "A03 (1)"), tiles(drawer).subList(0, 3));
        drawerEntry(drawer, 1);
        sort(drawer, R.id.numberofphotos, R.id.descending);
        assertEquals(Arrays.asList("A02 (3)", "A05 (3)"), tiles(drawer).subList(0, 2));
        sort(drawer, R.id.numberofphotos, R.id.ascending);
        assertEquals(Arrays.asList("A00 (1)", "A03 (1)"), tiles(drawer).subList(0, 2));
    }

    @Test
    public void aboutOpensWithItsTitle() throws Exception {
        SlidingDrawer drawer = Host.launch();
        // Drawer entry 6 starts the about screen, which startNext then creates.
        drawerEntry(drawer, 6);
        About_usActivity about = Host.startNext();
        assertEquals("About us", about.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void adsRunThroughTheStandInUntilPurchased() throws Exception {
        Host.picture("Camera/a.jpg");
        SlidingDrawer drawer = Host.launch();
        // With the counter preset to 6, opening an album is expected to show an interstitial
        // dialog whose content view is an AdView.
        PhotoGalleryPrefs.putInt(drawer, "interstitialcount", 6);
        InnerPhotoAlbumActivity album = openAlbum(drawer);
        assertEquals(View.VISIBLE, album.findViewById(R.id.mBannerAdview).getVisibility());
        // Once the banner is visible, the loading shimmer is hidden.
        assertEquals(View.GONE, album.findViewById(R.id.shimmer_view_container).getVisibility());
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0) instanceof AdView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The purchase flag hides the banner and stops the interstitial, even with the same
        // counter value.
        PhotoGalleryPrefs.putBoolean(drawer, AppConstants.IS_APP_PURCHASED_KEY, true);
        PhotoGalleryPrefs.putInt(drawer, "interstitialcount", 6);
        album = openAlbum(drawer);
        assertEquals(View.GONE, album.findViewById(R.id.mBannerAdview).getVisibility());
        // Either no dialog was ever made, or the latest one is the interstitial already dismissed
        // above.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static InnerPhotoAlbumActivity openAlbum(SlidingDrawer drawer) throws Exception {
        RecyclerView grid = drawer.findViewById(R.id.recyclerView);
        // Child 0 is the create tile, so child 1 is the first real album.
        grid.getChildAt(1).findViewById(R.id.rootview).performClick();
        return Host.startNext();
    }

    /**
     * Writes 1024 zero bytes. The listing only depends on the name and extension, not on the
     * content.
     */
    static void video(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
    }
}
