/*
 * Drives the single-album screen through real clicks. open() launches the app, clicks the Trip
 * tile and builds the album activity from the intent that click started. Helpers then read the
 * grid adapter's paths, press thumbnails, fill the sort dialog, open the "more" popup and read the
 * next started intent. The tests cover sorting and search, multi-selection with share and
 * wallpaper, delete with confirmation, pausing and resuming around a delete, the more-menu
 * actions, and hiding behind the PIN setup. Every test calls open() before using the fields.
 */
package com.mivetec.gallery.albums.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.DeleteOperation.Services.DeleteService;
import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.crop.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

@RunWith(RobolectricTestRunner.class)
public class InnerPhotoAlbumActivityTest {
    /**
     * All five fields are set by open(). albums is the launcher's list, grid the album's thumbnail
     * list, and dir the Trip folder.
     */
    InnerPhotoAlbumActivity a;
    ActivityController<InnerPhotoAlbumActivity> album;
    RecyclerView albums, grid;
    File dir;

    void open() throws Exception {
        Host.mediaStore();
        // The timestamps rise one minute per file in the order b, C, a. By date the order is
        // therefore b, C, a, and by name it is a, b, C, with the upper-case C showing that the
        // name sort ignores case.
        long t = 1_600_000_000_000L;
        for (String n : new String[]{"b", "C", "a"}) Host.picture("Trip/" + n + ".jpg").setLastModified(t += 60_000);
        Host.picture("Other/x.jpg");
        albums = Host.launch().findViewById(R.id.recyclerView);
        // Clicks the rootview of the tile whose first text starts with "Trip (", the label form
        // the launcher gives an album with its count.
        for (int i = 0; i < albums.getChildCount(); i++)
            if (Host.texts(albums.getChildAt(i)).get(0).startsWith("Trip (")) albums.getChildAt(i).findViewById(R.id.rootview).performClick();
        // The click only records the intent on the shadow application. buildActivity(...).setup()
        // creates, starts and resumes the activity for that intent, and keeping the controller
        // lets tests drive later lifecycle steps.
        album = Robolectric.buildActivity(InnerPhotoAlbumActivity.class, shadowOf(Host.app()).getNextStartedActivity()).setup();
        Host.settle();
        a = album.get();
        grid = a.findViewById(R.id.recyclerView);
        // albumPaths is static on the activity, and the parent of its first entry is the Trip
        // folder.
        dir = new File(InnerPhotoAlbumActivity.albumPaths.get(0)).getParentFile();
    }

    List<String> shown() {
        List<String> names = new ArrayList<>();
        // Reads the adapter's private paths list by reflection, so the names follow the adapter's
        // current order after sorting and searching, including items not laid out.
        for (String p : (List<String>) ReflectionHelpers.getField(grid.getAdapter(), "paths")) names.add(new File(p).getName());
        return names;
    }

    void press(int i, boolean longPress) {
        // i is a child position in the grid, so only thumbnails that are laid out can be pressed.
        View v = grid.getChildAt(i).findViewById(R.id.img_inneradapter);
        if (longPress) v.performLongClick(); else v.performClick();
    }

    void click(int id) throws Exception {
        a.findViewById(id).performClick();
        Host.settle();
    }

    Menu menu() {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Clicks one button of the newest dialog and settles. The dialog is returned so a caller can
     * still read its message after it closes.
     */
    AlertDialog answer(int button) throws Exception {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        Host.settle();
        return d;
    }

    /**
     * Opens the sort dialog from the toolbar item, clicks one view for the field and one for the
     * direction, and confirms with the positive button.
     */
    void sort(int by, int order) throws Exception {
        a.onOptionsItemSelected(menu().findItem(R.id.ic_sort));
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        d.findViewById(by).performClick();
        d.findViewById(order).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * The more popup is a window of its own, not a dialog, so the last root view registered with
     * WindowManagerGlobal is searched for its ListView. The item whose text equals title is
     * clicked, and if no item matches nothing is clicked.
     */
    void more(String title) throws Exception {
        click(R.id.lnr_more);
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] roots = g.getViewRootNames();
        ListView list = find(g.getRootView(roots[roots.length - 1]), ListView.class);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(title)) list.performItemClick(null, i, i);
        Host.settle();
    }

    /**
     * Depth-first search that returns the first view of the type, the root itself included. It
     * returns null when there is none.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Takes the next started intent, so each call uses it up, and returns null when there is none.
     * A chooser carries its inner intent in EXTRA_INTENT, so that intent's data URI is printed;
     * otherwise the EXTRA_STREAM list is printed, as in "android.intent.action.SEND_MULTIPLE [uri,
     * uri]".
     */
    String sent() {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getAction() + " " + (i.hasExtra(Intent.EXTRA_INTENT) ? i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData() : i.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void albumSortsSearchesAndSelects() throws Exception {
        open();
        assertEquals(Arrays.asList("a.jpg", "b.jpg", "C.jpg"), shown());
        sort(R.id.name, R.id.descending);
        assertEquals(Arrays.asList("C.jpg", "b.jpg", "a.jpg"), shown());
        sort(R.id.lastmodified, R.id.ascending);
        // Date ascending gives b, C, a, the order the timestamps were written in open().
        assertEquals(Arrays.asList("b.jpg", "C.jpg", "a.jpg"), shown());
        sort(R.id.lastmodified, R.id.descending);
        assertEquals(Arrays.asList("a.jpg", "C.jpg", "b.jpg"), shown());
        assertEquals("Last modifyDate", PhotoGalleryPrefs.getString2(a, "Nameofsorting"));

        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        // "C.J" matches C.jpg despite the upper-case J, so the filter ignores case. Clearing the
        // query brings all three back before selection starts.
        search.setQuery("C.J", false);
        Host.settle();
        assertEquals(Arrays.asList("C.jpg"), shown());
        search.setQuery("", false);
        Host.settle();

        View bar = a.findViewById(R.id.rlt_actionview);
        // The grid is now sorted by date descending (a, C, b), so positions 0 and 1 are a.jpg and
        // C.jpg, the two URIs shared below.
        press(0, true);
        press(1, false);
        assertTrue(bar.isShown() && menu().findItem(R.id.ic_selectall).isVisible());
        click(R.id.lnr_share);
        assertEquals("android.intent.action.SEND_MULTIPLE [content://com.mivetec.gallery.albums.provider/external_files/Trip/a.jpg, content://com.mivetec.gallery.albums.provider/external_files/Trip/C.jpg]", sent());
        // Pressing both again deselects them. With nothing selected, the action bar and select-all
        // are hidden and share only shows a toast.
        press(0, false);
        press(1, false);
        assertFalse(bar.isShown() || menu().findItem(R.id.ic_selectall).isVisible());
        click(R.id.lnr_share);
        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());

        // A long press starts selection on b.jpg and select-all takes all three. The second
        // select-all clears the selection and closes the bar.
        press(2, true);
        a.onOptionsItemSelected(menu().findItem(R.id.ic_selectall));
        Host.settle();
        click(R.id.lnr_share);
        assertEquals(3, shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        a.onOptionsItemSelected(menu().findItem(R.id.ic_selectall));
        assertFalse(bar.isShown());
    }

    @Test
    public void wallpaperAndDeleteWithConfirm() throws Exception {
        open();
        // In the default name order, position 0 is a.jpg. With one picture selected, wallpaper
        // opens a chooser for its content URI. With two selected, it starts nothing and shows a
        // toast.
        press(0, true);
        click(R.id.lnr_wallpaper);
        assertEquals("android.intent.action.CHOOSER content://com.mivetec.gallery.albums.provider/external_files/Trip/a.jpg", sent());
        press(1, false);
        click(R.id.lnr_wallpaper);
        assertNull(sent());
        assertEquals("Select no more than one", ShadowToast.getTextOfLatestToast());

        click(R.id.lnr_delete);
        // Cancelling keeps all three files, and the message counts the two selected ones. The
        // selection stays, so the second delete removes a.jpg and b.jpg.
        assertEquals("2 files deleted?", shadowOf(answer(AlertDialog.BUTTON_NEGATIVE)).getMessage());
        assertEquals(3, dir.list().length);
        click(R.id.lnr_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("C.jpg"), Arrays.asList(dir.list()));
        assertEquals(Arrays.asList("C.jpg"), shown());
        ((SearchView) menu().findItem(R.id.action_search).getActionView()).setQuery("jpg", false);
        Host.settle();
        assertEquals(Arrays.asList("C.jpg"), shown());
        sort(R.id.name, R.id.ascending);
        assertEquals(Arrays.asList("C.jpg"), shown());
        // Two rows remain, C.jpg and Other/x.jpg, so the delete also removed the rows of the
        // deleted files.
        assertEquals(2, a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void leavingAndComingBackKeepsOneDeleteReceiverAndTheRefresh() throws Exception {
        open();
        // Deletes a.jpg, then pauses and resumes the album. Next, a DeleteService built directly
        // and given b.jpg must leave no progress dialog showing.
        press(0, true);
        click(R.id.lnr_delete);
        answer(AlertDialog.BUTTON_POSITIVE);
        album.pause().resume();
        Host.settle();
        Robolectric.buildService(DeleteService.class, new Intent().putStringArrayListExtra("FILE_PATHS",
                new ArrayList<>(Arrays.asList(dir + "/b.jpg")))).create().startCommand(0, 1);
        Host.settle();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        album.pause().stop().destroy();
        Host.settle();
        // Of a, b and C, both a.jpg and b.jpg are gone, so after the album is destroyed the
        // launcher shows Trip with one picture.
        assertEquals("[+ Create Album, Other (1) , Trip (1) ]", Host.texts(albums).toString());
    }

    @Test
    public void moreMenuFavoriteEditCopyMove() throws Exception {
        // Added before open(), so Trip holds four pictures, and in name order sun.set.jpg comes
        // last. Its extra dot matters for the copy's name checked at the end.
        Host.picture("Trip/sun.set.jpg");
        open();
        press(0, true);
        press(1, false);
        more("Edit");
        assertEquals("Select no more than one", ShadowToast.getTextOfLatestToast());
        assertNull(sent());
        press(0, true);
        more("Favorite");
        assertFalse(a.findViewById(R.id.rlt_actionview).isShown());
        // Favorite stores a JSON array holding the single chosen path and closes the selection
        // bar.
        assertEquals("[\"" + dir + "/a.jpg\"]", PhotoGalleryPrefs.getString2(a, AppConstants.FAV_PHOTOS_VIDEOS_KEY));
        // Edit with only b.jpg selected starts ImageCropActivity, passing the file in the "path"
        // extra.
        press(1, true);
        more("Edit");
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(dir + "/b.jpg", crop.getStringExtra("path"));

        // Copy to and Move to both open an album picker that lists each album with its count. The
        // selected paths are already stored in the static AppConstants lists before any target is
        // chosen.
        press(2, true);
        more("Copy to");
        RecyclerView picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals("[+ Create Album, Other, 1, Trip, 4]", Host.texts(picker).toString());
        assertEquals(Arrays.asList(dir + "/C.jpg"), AppConstants.copyPaths);
        ShadowDialog.getLatestDialog().dismiss();
        more("Move to");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList(dir + "/C.jpg"), AppConstants.movePaths);
        ShadowDialog.getLatestDialog().dismiss();
        // Deselects C.jpg and selects sun.set.jpg. Picker child 1, the album after "+ Create
        // Album", is Other, and the copy's name must be sun followed by digits and .jpg.
        press(2, false);
        press(3, true);
        more("Copy to");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).getChildAt(1).performClick();
        Host.settle();
        assertTrue(Arrays.toString(new File(dir.getParentFile(), "Other").list()).matches(".*sun\\d+\\.jpg.*"));
        // Six rows: the five originals in Trip and Other plus the one copy.
        assertEquals(6, a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void hideAsksForTheSecuritySetupFirst() throws Exception {
        open();
        // Hiding first asks about the security setup. Negative starts nothing, and positive opens
        // the setup activity.
        press(0, true);
        click(R.id.lnr_hide);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertNull(sent());
        click(R.id.lnr_hide);
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity setup = Host.startNext();
        // The PIN 1234 is typed twice and the answer 7 once, and save must finish the setup
        // activity.
        for (int[] f : new int[][]{{R.id.edit_pin, 1234}, {R.id.edit_pin_confirm, 1234}, {R.id.edit_answer, 7}})
            ((EditText) setup.findViewById(f[0])).setText("" + f[1]);
        setup.findViewById(R.id.btn_save).performClick();
        assertTrue(setup.isFinishing());
        File hidden = Host.picture(".PhotoGallery1/a.jpg", Color.RED, Color.RED); // an a.jpg hidden earlier stays
        long earlier = hidden.length();
        click(R.id.lnr_hide);
        // Hiding leaves the earlier hidden a.jpg untouched and removes a.jpg from the album. The
        // preference maps a key made of digits followed by "a.jpg" to the original path.
        assertTrue(hidden.length() == earlier && !new File(dir, "a.jpg").exists());
        assertTrue(PhotoGalleryPrefs.getString2(a, AppConstants.PHOTO_PATHS_KEY).matches("\\{\"\\d+a\\.jpg\":\"" + dir + "/a.jpg\"}"));
        assertEquals(Arrays.asList("b.jpg", "C.jpg"), shown());
        sort(R.id.name, R.id.descending);
        assertEquals(Arrays.asList("C.jpg", "b.jpg"), shown());
        // Three rows remain: b.jpg, C.jpg and Other/x.jpg.
        assertEquals(3, a.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }
}
