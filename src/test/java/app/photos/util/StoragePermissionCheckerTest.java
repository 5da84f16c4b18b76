/*
 * Robolectric tests for file access on a removable volume mounted at the Card folder inside
 * primary external storage. Deleting album files there first fails with a toast and a dialog that
 * asks the user to pick a document tree. A cancelled pick stores nothing; an accepted pick stores
 * the tree URI, and later deletions go through a delete service and the Documents provider.
 * checkStorageAccess returns 1, 0 or 2 depending on whether the file exists, whether it lies on
 * the card, and whether a matching tree has been granted. Each test gets a fresh media store and
 * the mounted card from removableCard().
 */
package app.photos.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.DeleteOperation.Services.DeleteService;
import com.mivetec.gallery.albums.Host;
import com.mivetec.gallery.albums.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.gallery.GenericPrefs;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionCheckerTest {
    /**
     * Authority of the system external-storage documents provider. Tree URIs and the test provider
     * are both registered under it.
     */
    static final String DOCS = "com.android.externalstorage.documents";
    /**
     * The card folder lives inside primary external storage, so its document ids take the form
     * "primary:Card…".
     */
    File ext = Environment.getExternalStorageDirectory(), card = new File(ext, "Card");

    /** The system's storage documents provider: deletes a document ("primary:PATH") and what it holds. */
    public static class Documents extends ContentProvider {
        public Bundle call(String method, String arg, Bundle extras) {
            // substring(8) strips the 8 characters of "primary:" and leaves a path relative to
            // external storage; for example, "primary:Card/x.jpg" becomes "Card/x.jpg".
            File file = new File(Environment.getExternalStorageDirectory(), DocumentsContract.getDocumentId(extras.getParcelable("uri")).substring(8));
            // Only one level of children is removed before the target itself, which is enough for
            // the empty "part" folders the test creates.
            for (File f : file.listFiles()) f.delete();
            file.delete();
            return null;
        }
        /**
         * Returns true so the provider counts as loaded.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void removableCard() throws Exception {
        Host.mediaStore();
        // The volume is marked removable and mounted, so the checker treats Card as separate from
        // primary storage.
        shadowOf(Host.app().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "SD card", Process.myUserHandle(), "mounted").setIsRemovable(true).build());
    }

    @Test
    public void deleteAsksForTheTreeThenDeletesThroughIt() throws Exception {
        // Registers the fake provider, so calls the app makes to the documents authority reach
        // Documents.call.
        Robolectric.setupContentProvider(Documents.class, DOCS);
        File x = Host.picture("Card/x.jpg"), y = Host.picture("Card/y.jpg"), z = Host.picture("Card/z.jpg");
        // Opens the launcher and clicks the first album tile's root view, which starts the album
        // activity that startNext then creates.
        Host.launch().findViewById(R.id.rootview).performClick();
        Activity album = Host.startNext();
        for (File f : new File[]{x, z}) {
            f.delete();
            new File(f, "part").mkdirs(); // now a plain File.delete can't remove it
        }
        // Selects the first three tiles and confirms. Only the ordinary file deletes, while the
        // two folders now named like pictures are left for the permission path.
        delete(album, 0, 1, 2);
        Host.settle();
        assertFalse(y.exists());
        assertTrue(x.exists());
        assertEquals(1, ShadowToast.shownToastCount()); // one message for the two files left
        assertEquals("Please give a permission for file operation", ShadowToast.getTextOfLatestToast());
        // The dialog names the card's full path, so the user knows which volume to grant.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("write access to " + card + ". "));
        button(AlertDialog.BUTTON_POSITIVE);
        Intent pick = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // A cancelled tree pick must leave no URI preference behind.
        shadowOf(album).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(GenericPrefs.getPref(album, String.class, "URI", null));

        delete(album, 0);
        Host.settle();
        button(AlertDialog.BUTTON_POSITIVE);
        Uri tree = DocumentsContract.buildTreeDocumentUri(DOCS, "primary:");
        // Flags 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION. A tree
        // rooted at "primary:" covers all of external storage, including Card.
        shadowOf(album).receiveResult(shadowOf(Host.app()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(tree).addFlags(3));
        assertEquals(tree.toString(), GenericPrefs.getPref(album, String.class, "URI", null));

        // The system copies the service's intent at startService, before the task's onPostExecute clears the list it was given
        List<Runnable> tasks = new ArrayList<>();
        // Queues background tasks instead of running them, so the test controls when the task runs
        // relative to the service start.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        delete(album, 0, 1);
        // Runs the queued task on this thread. Follow-up work posted to the main looper waits
        // until the looper is idled.
        tasks.get(0).run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Round-tripping the service intent through a Parcel gives the service its own copy,
        // independent of any list the app later changes.
        Parcel parcel = Parcel.obtain();
        shadowOf(Host.app()).getNextStartedService().writeToParcel(parcel, 0);
        assertNull(shadowOf(Host.app()).peekNextStartedService()); // one start for the whole selection
        parcel.setDataPosition(0);
        // Starts the delete service with flags 0 and start id 1, as the system would.
        Robolectric.buildService(DeleteService.class, Intent.CREATOR.createFromParcel(parcel)).create().startCommand(0, 1);
        Host.settle();
        assertFalse(x.exists() || z.exists());
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.recyclerView)).getChildCount()); // the album updates
        List<String> sent = new ArrayList<>();
        // Keeps the extra keys of each "DeleteCompleted" broadcast. Exactly two are expected: a
        // start notice, then a completion notice.
        for (Intent b : shadowOf(Host.app()).getBroadcastIntents()) if (b.getAction().equals("DeleteCompleted")) sent.add(String.join(",", b.getExtras().keySet()));
        assertEquals("[started, completed]", sent.toString());
    }

    @Test
    public void accessAnswers() throws Exception {
        card.mkdirs();
        StoragePermissionChecker checker = new StoragePermissionChecker(Host.app());
        // 1 for a file that exists on primary storage, 0 for a missing file whether on primary
        // storage or on the card.
        assertEquals(1, checker.checkStorageAccess(ext));
        assertEquals(0, checker.checkStorageAccess(new File(ext, "Missing")));
        assertEquals(0, checker.checkStorageAccess(new File(card, "Missing")));
        // 2 for the existing card folder while no matching tree is granted.
        assertEquals(2, checker.checkStorageAccess(card));
        grant("primary:Car");
        // A grant for "primary:Car" does not count for "Card": the id must match the folder, not
        // just share a prefix.
        assertEquals(2, checker.checkStorageAccess(card));
        grant("primary:Card");
        assertEquals(1, checker.checkStorageAccess(card));
    }

    void grant(String id) {
        // Persists a read-and-write grant (flags 3) for the tree with this document id, as a
        // successful pick would.
        Host.app().getContentResolver().takePersistableUriPermission(DocumentsContract.buildTreeDocumentUri(DOCS, id), 3);
    }

    /**
     * A long press on the first child starts selection mode and plain clicks add the rest; then
     * delete is pressed and confirmed. The children must already be laid out in the grid.
     */
    void delete(Activity album, int... children) {
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        grid.getChildAt(children[0]).findViewById(R.id.img_inneradapter).performLongClick();
        for (int i = 1; i < children.length; i++) grid.getChildAt(children[i]).findViewById(R.id.img_inneradapter).performClick();
        album.findViewById(R.id.lnr_delete).performClick();
        button(AlertDialog.BUTTON_POSITIVE);
    }

    void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idles the main looper, so work the button's handler posted runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
