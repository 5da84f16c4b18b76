/*
 * Deletes the selected photos on a background thread and removes each deleted file's row from the
 * media store. Then, on the main thread, it prunes the groups, clears the selection shared through
 * DuplicateUtils and calls the callback. The group list is changed in place, so callers that hold
 * it see the pruning.
 */
package duplicates;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteTask {
    private final Context context;
    private final DeleteCallback callback;
    private final List<PhotoItem> selected;
    private final List<PhotoGroup> groups;

    public DeleteTask(Context context, DeleteCallback callback, List<PhotoItem> selected, List<PhotoGroup> groups) {
        this.context = context;
        this.callback = callback;
        // The selection is copied, so changes to the caller's list while the thread runs don't
        // affect the loop; groups is kept by reference.
        this.selected = new ArrayList<>(selected);
        this.groups = groups;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> deleted = new ArrayList<>();
                for (PhotoItem item : selected) {
                    // The media store row is removed only when the file delete succeeds; a file
                    // that fails to delete stays in its group.
                    if (new File(item.getPath()).delete()) {
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "_data=?", new String[]{item.getPath()});
                        deleted.add(item.getPath());
                    }
                }
                // Groups and the static selection are changed on the main thread, the thread the
                // adapter reads them on, and the callback runs only after both are done.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        removeFromGroups(deleted);
                        DuplicateUtils.selectedPhotos.clear();
                        DuplicateUtils.selectedEntries.clear();
                        DuplicateUtils.selectedSize = 0L;
                        callback.onDeleted();
                    }
                });
            }
        }).start();
    }

    private void removeFromGroups(List<String> deleted) {
        Iterator<PhotoGroup> groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            List<PhotoItem> photos = groupIterator.next().getPhotos();
            Iterator<PhotoItem> photoIterator = photos.iterator();
            while (photoIterator.hasNext()) {
                if (deleted.contains(photoIterator.next().getPath())) {
                    photoIterator.remove();
                }
            }
            // A group left with fewer than two photos has nothing to match, so it is dropped; for
            // example, a group of three with two deleted goes away.
            if (photos.size() < 2) {
                groupIterator.remove();
            }
        }
    }
}
