/*
 * Orders duplicate groups by the date of a group's newest photo or by the total size of its
 * photos, each ascending or descending. Every public method returns the same list it was given, or
 * null when given null.
 */
package duplicates;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Sorts the groups in place (callers keep working on the same list)
public class GroupLoader {

    /**
     * Newest item date in the group; an empty group gets 0.
     */
    private static long date(PhotoGroup group) {
        long date = 0L;
        for (PhotoItem item : group.getPhotos()) {
            date = Math.max(date, item.getDate());
        }
        return date;
    }

    /**
     * Sum of item sizes.
     */
    private static long size(PhotoGroup group) {
        long size = 0L;
        for (PhotoItem item : group.getPhotos()) {
            size += item.getSize();
        }
        return size;
    }

    private static List<PhotoGroup> sort(List<PhotoGroup> groups, Comparator<PhotoGroup> comparator) {
        if (groups != null) {
            // Collections.sort is stable, so groups that tie keep their earlier order; date and
            // size are recomputed on each comparison.
            Collections.sort(groups, comparator);
        }
        return groups;
    }

    public static List<PhotoGroup> sortByDateNewest(List<PhotoGroup> groups) {
        return sort(groups, new Comparator<PhotoGroup>() {
            @Override
            public int compare(PhotoGroup a, PhotoGroup b) {
                // b before a gives newest first.
                return Long.compare(date(b), date(a));
            }
        });
    }

    public static List<PhotoGroup> sortByDateOldest(List<PhotoGroup> groups) {
        return sort(groups, new Comparator<PhotoGroup>() {
            @Override
            public int compare(PhotoGroup a, PhotoGroup b) {
                return Long.compare(date(a), date(b));
            }
        });
    }

    public static List<PhotoGroup> sortBySizeLargest(List<PhotoGroup> groups) {
        return sort(groups, new Comparator<PhotoGroup>() {
            @Override
            public int compare(PhotoGroup a, PhotoGroup b) {
                return Long.compare(size(b), size(a));
            }
        });
    }

    public static List<PhotoGroup> sortBySizeSmallest(List<PhotoGroup> groups) {
        return sort(groups, new Comparator<PhotoGroup>() {
            @Override
            public int compare(PhotoGroup a, PhotoGroup b) {
                return Long.compare(size(a), size(b));
            }
        });
    }
}
