package app.photos.util;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Tells whether a folder can be written with plain file access or needs a granted document tree.
 */
public class AccessChecker {

    // A folder on a removable volume, or one plain file access can't write into
    public static boolean requiresTreeAccess(File folder, Context context) {
        // getStorageVolume gives null for a path on no known volume, and then only the write probe
        // decides.
        StorageVolume volume = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getStorageVolume(folder);
        // Only a directory is probed, with "DummyFile" inside it; for anything else only
        // removability counts.
        return (volume != null && volume.isRemovable()) || (folder.isDirectory() && !isWritable(new File(folder, "DummyFile")));
    }

    // A persisted write permission on a tree that holds the folder
    public static boolean hasTreeAccess(File folder, Context context) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isWritePermission() && documentUri(folder, permission.getUri()) != null) {
                return true;
            }
        }
        return false;
    }

    // The file can be created (or opened for writing) and the new file deleted again
    public static boolean isWritable(File file) {
        // An existing file is opened in append mode, so it isn't truncated, and it is not deleted
        // afterwards.
        boolean existed = file.exists();
        try {
            new FileOutputStream(file, true).close();
        } catch (Exception e) {
            return false;
        }
        return existed || file.delete();
    }

    // The document of the file under the tree ("primary:DCIM/x.jpg" style ids), or null when the tree doesn't hold it
    public static Uri documentUri(File file, Uri tree) {
        try {
            String treeId = DocumentsContract.getTreeDocumentId(tree);
            // "primary" maps to external storage and any other volume to /storage/<volume>; a tree
            // id without ':' throws and yields null.
            String volume = treeId.substring(0, treeId.indexOf(':'));
            String root = (volume.equals("primary") ? Environment.getExternalStorageDirectory() : new File("/storage", volume)).getAbsolutePath();
            String path = file.getAbsolutePath();
            if (!path.equals(root) && !path.startsWith(root + "/")) {
                return null;
            }
            // For example, /storage/emulated/0/DCIM/x.jpg under root /storage/emulated/0 becomes
            // "primary:DCIM/x.jpg".
            String id = volume + ":" + path.substring(root.length()).replaceFirst("^/", "");
            // A root tree such as "primary:" holds the whole volume; otherwise the trailing "/"
            // keeps "primary:DCIM2" out of tree "primary:DCIM".
            boolean held = treeId.endsWith(":") ? id.startsWith(treeId) : (id + "/").startsWith(treeId + "/");
            return held ? DocumentsContract.buildDocumentUriUsingTree(tree, id) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
