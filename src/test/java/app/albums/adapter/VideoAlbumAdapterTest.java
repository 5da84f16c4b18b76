/*
 * Exercises the video album screen against four small mp4 files. It covers search, sort,
 * selection, share, favourite, delete, hiding with its security checks, unhiding from the vault,
 * copying to an album and moving to a new one. Before each test, openMovies writes the files and
 * opens the Movies album. The helpers tap buttons, confirm dialogs, pick entries from the overflow
 * popup and read the video media store back as paths relative to storage.
 */
package app.albums.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.securityquestion.SecurityQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumAdapterTest {
    final File ROOT = Environment.getExternalStorageDirectory();
    Activity album;
    RecyclerView grid;
    VideoAlbumAdapter adapter;
    ListView drawer;

    @Before
    public void openMovies() throws Exception {
        Host.mediaStore();
        long time = 1000000;
        // Each file holds its own name as content. Times rise by 1000 ms in list order (x 1001000,
        // c 1002000, a 1003000, b 1004000), so in Movies c.mp4 is oldest and b.mp4 newest.
        for (String name : new String[]{"Clips/x.mp4", "Movies/c.mp4", "Movies/a.mp4", "Movies/b.mp4"}) {
            File file = new File(ROOT, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
            file.setLastModified(time += 1000);
        }
        open();
    }

    void open() throws Exception {
        drawer = Host.launch().findViewById(R.id.drawer_list);
        // Drawer entry 1 lists the video albums, and the row whose first text starts with Movies
        // is opened.
        drawer.performItemClick(null, 1, 1);
        Host.settle();
        RecyclerView albums = drawer.getRootView().findViewById(R.id.recyclerView);
        for (int i = 0; i < albums.getChildCount(); i++) {
            if (Host.texts(albums.getChildAt(i)).get(0).startsWith("Movies")) {
                albums.getChildAt(i).findViewById(R.id.rootview).performClick();
            }
        }
        album = Host.startNext();
        grid = album.findViewById(R.id.recyclerView);
        adapter = (VideoAlbumAdapter) grid.getAdapter();
    }

    View tile(int i) {
        return grid.getChildAt(i).findViewById(R.id.img_inneradapter);
    }

    void tap(int id) throws Exception {
        album.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Presses the positive button of the newest dialog, then settles.
     */
    static void yes() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.settle();
    }

    void more(String title) throws Exception {
        tap(R.id.lnr_more);
        // The last window in the list is the popup that the more button just opened.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = (ListView) find(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < menu.getCount(); i++) {
            // Clicks each entry whose text equals the title; with no match nothing is clicked and
            // the test goes on.
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(null, i, i);
            }
        }
        Host.settle();
    }

    /**
     * Depth-first search: returns view itself if it matches, else the first match among its
     * children in order, else null. The loop does not start when view itself matches.
     */
    static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = Host.app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data"}, null, null, "_data")) {
            while (cursor.moveToNext()) {
                // Drops the storage root and its slash, then any digits right before a dot, so
                // Movies/b12.mp4 reads as Movies/b.mp4.
                rows.add(cursor.getString(0).substring(ROOT.getPath().length() + 1).replaceAll("\\d+\\.", "."));
            }
        }
        return rows;
    }

    String path(String name) {
        return new File(ROOT, name).getPath();
    }

    @Test
    public void searchSortSelectShareFavouriteDelete() throws Exception {
        assertEquals(3, grid.getChildCount());
        Toolbar toolbar = album.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("B", false);
        Host.settle();
        assertEquals(Arrays.asList(path("Movies/b.mp4")), adapter.items);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("", false);
        toolbar.getMenu().performIdentifierAction(R.id.ic_sort, 0);
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.lastmodified)).setChecked(true);
        yes();
        assertEquals(Arrays.asList(path("Movies/c.mp4"), path("Movies/a.mp4"), path("Movies/b.mp4")), adapter.items);

        // Delete with nothing selected opens no dialog: the latest dialog is still the sort one.
        tap(R.id.lnr_delete);
        assertEquals(sort, ShadowDialog.getLatestDialog());
        tile(1).performLongClick();
        assertEquals(View.VISIBLE, album.findViewById(R.id.rlt_actionview).getVisibility());
        toolbar.getMenu().performIdentifierAction(R.id.ic_selectall, 0);
        Host.settle();
        tap(R.id.lnr_share);
        // Select all covers the three Movies files, each sent as a stream in one share intent.
        assertEquals(3, shadowOf(album).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        more("Favorite");
        // Favoriting ends selection mode and stores the three paths in one comma-separated pref.
        assertEquals(View.GONE, album.findViewById(R.id.rlt_actionview).getVisibility());
        assertEquals(3, PhotoGalleryPrefs.getString2(album, AppConstants.FAV_PHOTOS_VIDEOS_KEY).split(",").length);

        // After the sort, tile 1 is a.mp4, and deleting it removes both the file and its media
        // row.
        tile(1).performLongClick();
        tap(R.id.lnr_delete);
        yes();
        assertFalse(new File(path("Movies/a.mp4")).exists());
        assertEquals(Arrays.asList("Clips/x.mp4", "Movies/b.mp4", "Movies/c.mp4"), rows());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void hideNeedsTheSecuritySetup() throws Exception {
        // With no security flag set, confirming hide opens SecurityQuestion instead.
        tile(0).performLongClick();
        tap(R.id.lnr_hide);
        yes();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        // The flag alone is not enough: without a PIN, setup is asked for again.
        PhotoGalleryPrefs.putBoolean(album, AppConstants.SECURITY_QUESTION_SET_KEY, true);
        tap(R.id.lnr_hide);
        yes();
        assertEquals(SecurityQuestion.class.getName(), shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        PhotoGalleryPrefs.putString(album, "passwordpin", "1234");
        String hidden = adapter.items.get(0);
        // With both set, hide moves the file into the app folder without any dialog being answered
        // here.
        tap(R.id.lnr_hide);
        assertTrue(new File(AppConstants.APP_FOLDER, new File(hidden).getName()).exists());
        // Its media row is gone, leaving three, and the grid shows two.
        assertEquals(3, rows().size());
        assertEquals(2, grid.getChildCount());
        // The original path is kept in a pref, which unhiding relies on.
        assertTrue(PhotoGalleryPrefs.getString2(album, AppConstants.VIDEO_PATHS_KEY).contains(hidden));
        ((SearchView) ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("mp4", false);
        Host.settle();
        assertEquals(2, adapter.items.size());

        tile(0).performLongClick();
        tap(R.id.lnr_hide);
        // Hides the next video, then opens the vault from drawer entry 2 and unhides everything.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        Host.settle();
        RecyclerView vault = drawer.getRootView().findViewById(R.id.recyclerView_displayhidephotos);
        vault.getChildAt(0).findViewById(R.id.img_hidephotos).performLongClick();
        for (int id : new int[]{R.id.ic_selectall, R.id.ic_unlock}) {
            drawer.getRootView().findViewById(id).performClick();
            Host.settle();
        }
        // All four videos are back at their original paths.
        assertEquals(Arrays.asList("Clips/x.mp4", "Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4"), rows());
    }

    @Test
    public void copyToAlbumAndMoveToNewAlbum() throws Exception {
        String first = adapter.items.get(0);
        tile(0).performLongClick();
        more("Copy to");
        RecyclerView albums = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // The album picker rows flatten into a create entry followed by each album's name and item
        // count.
        assertEquals(Arrays.asList("+ Create Album", "Movies", "3", "Clips", "1"), Host.texts(albums));
        // Child 2 is the Clips row; copying finishes the album activity and leaves the file in
        // both folders.
        albums.getChildAt(2).performClick();
        Host.settle();
        assertTrue(album.isFinishing());
        String name = new File(first).getName();
        assertTrue(rows().contains("Clips/" + name) && rows().contains("Movies/" + name));

        // Reopens the album, since the previous activity finished.
        open();
        first = adapter.items.get(0);
        tile(0).performLongClick();
        more("Move to");
        albums = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        // The create entry asks for a name, and moving into New removes the original file.
        albums.getChildAt(0).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit1)).setText("New");
        yes();
        assertFalse(new File(first).exists());
        // New/ sorts after Movies/, so the moved file is the last row. The total of five is the
        // four originals plus the earlier copy.
        assertEquals(Arrays.asList("New/" + new File(first).getName()), rows().subList(rows().size() - 1, rows().size()));
        assertEquals(5, rows().size());
    }
}
