/*
 * Static state and helpers shared by the similar photo feature. It holds the current selection
 * (photos, entries and total size) that the adapter fills and DeleteTask clears, and the groups
 * from scans in a ResultStore. It also compares grid feature lists and gives file size, hash and
 * date. The sort order is read from preferences each time it is asked for. launchScan starts a
 * DuplicateScanTask, and setSimilarGroups adds new groups behind those kept from earlier scans.
 */
package duplicates;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import v7.ResultStore;
import v7.SettingsStore;

public class DuplicateUtils {
    public static final String SORT_DATE_NEWEST = "date_newest";
    public static final String SORT_DATE_OLDEST = "date_oldest";
    public static final String SORT_SIZE_LARGEST = "size_largest";
    public static final String SORT_SIZE_SMALLEST = "size_smallest";
    // Mean colour distance per grid cell under which two images count as alike
    private static final double SIMILAR_THRESHOLD = 20.0;

    public static boolean isSortingExact = false;
    public static boolean isScanningSimilar = false;
    /**
     * Cleared together with selectedPhotos and selectedSize once a delete finishes.
     */
    public static List<String> selectedEntries = new ArrayList<>();
    public static List<PhotoItem> selectedPhotos = new ArrayList<>();
    /**
     * A running total that the adapter raises and lowers by each photo's getSize as boxes are
     * checked and unchecked.
     */
    public static long selectedSize = 0L;

    private static final SettingsStore settingsStore = new SettingsStore();
    private static final ResultStore resultStore = new ResultStore();
    private static String similarSizeLabel;
    private static long similarSize;
    private static int similarCount;

    public static SettingsStore getSettingsStore() {
        return settingsStore;
    }

    public static ResultStore getResultStore() {
        return resultStore;
    }

    // A rescan forgets the previous results; otherwise the photos already grouped are skipped and kept
    public static void launchScan(Activity activity, boolean rescan) {
        if (rescan) {
            resultStore.setGroups(null);
        }
        // The activity is passed as context and as listener, so it must implement ScanListener or
        // the cast throws ClassCastException.
        new DuplicateScanTask(activity, activity, (ScanListener) activity).execute();
    }

    // The scan stops when the activity that started it goes away
    public static boolean isScanCancelled(Context context) {
        // A context that is not an Activity never cancels the scan.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    public static boolean isSimilar(List<FeatureVector> first, List<FeatureVector> second) {
        // Lists of different lengths, empty lists or null never match.
        if (first == null || second == null || first.size() != second.size() || first.isEmpty()) {
            return false;
        }
        double total = 0;
        for (int i = 0; i < first.size(); i++) {
            total += first.get(i).distance(second.get(i));
        }
        // The average per cell distance decides it; for example, if every cell differs by 10 in
        // each channel, each distance is sqrt(300) ≈ 17.3, which is below 20, so the images count
        // as similar.
        return total / first.size() < SIMILAR_THRESHOLD;
    }

    // Size in kB
    public static long getFileSize(String path) {
        // Integer division truncates, so a 1023 byte file gives 0 and a file of 2047 bytes gives
        // 1; a missing file has length 0.
        return new File(path).length() / 1024;
    }

    /**
     * Returns the MD5 of the file's bytes as 32 lowercase hex characters, or null if anything
     * fails, such as a missing file.
     */
    public static String getHash(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hash = new StringBuilder();
            for (byte b : digest.digest()) {
                hash.append(String.format("%02x", b));
            }
            return hash.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static long getFileDate(String path) {
        return new File(path).lastModified();
    }

    public static String formatSize(long kiloBytes) {
        // 1536 kB gives "1.50 MB" and 1023 kB gives "1023 KB"; Locale.US keeps the decimal point a
        // dot.
        if (kiloBytes >= 1024) {
            return String.format(Locale.US, "%.2f MB", kiloBytes / 1024f);
        }
        return kiloBytes + " KB";
    }

    public static String getSimilarSizeLabel() {
        return similarSizeLabel;
    }

    public static void setSimilarSizeLabel(String label) {
        similarSizeLabel = label;
    }

    public static void setSimilarSize(long size) {
        similarSize = size;
    }

    public static void setSimilarCount(int count) {
        similarCount = count;
    }

    // Photos of the stored groups that have the same content as another photo of their group
    public static int getExactCount() {
        int count = 0;
        if (getSimilarGroups() != null) {
            for (PhotoGroup group : getSimilarGroups()) {
                Set<String> hashes = new HashSet<>();
                for (PhotoItem item : group.getPhotos()) {
                    // Hashes are compared only within a group, so three identical files count as
                    // 2; photos without a hash are never counted.
                    if (item.getHash() != null && !hashes.add(item.getHash())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static ArrayList<PhotoItem> getKnownPhotos(Context context) {
        // null tells the caller that no results are stored, which is different from an empty list
        // of groups.
        if (getSimilarGroups() == null) {
            return null;
        }
        ArrayList<PhotoItem> known = new ArrayList<>();
        for (PhotoGroup group : getSimilarGroups()) {
            known.addAll(group.getPhotos());
        }
        return known;
    }

    // New groups are added to those kept from an earlier scan
    public static void setSimilarGroups(List<PhotoGroup> groups) {
        if (resultStore.getGroups() != null) {
            // Groups kept from earlier go first and are added into the caller's list, so that list
            // must accept addAll and then becomes the stored list.
            groups.addAll(0, resultStore.getGroups());
        }
        resultStore.setGroups(groups);
    }

    public static List<PhotoGroup> getSimilarGroups() {
        return resultStore.getGroups();
    }

    public static void addSelectedSize(long size) {
        selectedSize += size;
    }

    public static void applySettings(SettingsStore store, Context context) {
        // When nothing is saved, newest date first is used.
        store.setSortOrder(context.getSharedPreferences("similar_photos", Context.MODE_PRIVATE)
                .getString("sort_order", SORT_DATE_NEWEST));
    }

    public static String getSortOrder(Context context) {
        // Preferences are read again on each call, so a changed sort order takes effect at the
        // next call.
        applySettings(settingsStore, context);
        return settingsStore.getSortOrder();
    }
}
