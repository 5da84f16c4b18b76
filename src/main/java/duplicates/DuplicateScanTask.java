/*
 * Scans every image in the device's MediaStore on a background thread and groups images whose
 * extracted feature vectors are judged similar, then stores the groups in DuplicateUtils.
 * doInBackground decodes each file at reduced size and extracts features from a fixed 256x256
 * copy. It then drops photos returned by DuplicateUtils.getKnownPhotos and passes the rest to
 * getGroupOfSimilarDuplicates. Progress goes two ways: to a single system notification (id 1)
 * through updateNotification, and to the ScanListener through publishProgress. The groupCount,
 * groupKiloByte and step fields carry running totals across one grouping run, and onPostExecute
 * publishes the result only if the scan was not cancelled.
 */
package duplicates;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.mivetec.gallery.albums.services.SendNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress values are String arrays of the form {phase, detail}, where phase is "scanning" or
 * "sorting"; the String params passed to execute are not read.
 */
public class DuplicateScanTask extends AsyncTask<String, String, List<PhotoGroup>> {
    int groupCount = 0;
    /**
     * Running sum of getFileSize values for every group member after the first, i.e. the space
     * taken by the extra copies.
     */
    long groupKiloByte = 0L;
    Context context;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Counts the extra (non-first) members across all groups; its final value becomes the similar
     * count.
     */
    int step = 0;
    Activity activity;
    ScanListener listener;
    public DuplicateScanTask(Activity activity, Context context,
                             ScanListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        // The manager and builder are created once, so every progress update rewrites the same
        // notification rather than posting new ones.
        notificationManager = (NotificationManager) new app.gallery.NotificationChannelHelper(context).getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(context, "com.filemanager.globalFileexplorer.ANDROID").setSmallIcon(com.mivetec.gallery.albums.R.mipmap.image);

    }


    /**
     * Greedy grouping that consumes photoItems: each pass compares every remaining image only
     * against the first one, so matching is not transitive. For example, with remaining [A,B,C]
     * where isSimilar accepts A and B against A's features, one pass builds group {A,B} and
     * removes both, and the next pass leaves C alone and discards it, giving one group and a
     * similar count of 1.
     */
    private List<PhotoGroup> getGroupOfSimilarDuplicates(List<ScannedImage> photoItems, int totalFiles,
                                                         int filesScanned, String... values) {

        List<PhotoGroup> photoGroups = new ArrayList<>();
        int similarCount = 0;
        // Repeatedly take the first remaining image and collect every image similar to it
        while (photoItems.size() > 0 && !DuplicateUtils.isScanCancelled(context)) {
            List<ScannedImage> removable = new ArrayList<>();
            List<PhotoItem> group = new ArrayList<PhotoItem>();
            List<FeatureVector> src = photoItems.get(0).getFeatures();
            int matches = 0;
            for (int i = 0; i < photoItems.size(); i++) {
                if (photoItems.get(i) != null && (DuplicateUtils.isSimilar(src, photoItems.get(i).getFeatures()))) {
                    // The first match is the group's anchor and is not counted, so size and count
                    // totals cover only the duplicates.
                    if (matches != 0) {
                        groupKiloByte = addToGroupSize(DuplicateUtils.getFileSize(photoItems.get(i).getPath()));
                        similarCount = incrementStep();
                        updateNotification(totalFiles, filesScanned, similarCount, values);
                    }
                    matches++;
                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setPath(photoItems.get(i).getPath());
                    photoItem.setChecked(false);
                    // This index is into the shrinking remaining list, so it is not a stable
                    // position in the original scan.
                    photoItem.setPosition(i);
                    Log.e("=>>", "" + i);
                    photoItem.setGroupId(groupCount);
                    photoItem.setSize(DuplicateUtils.getFileSize(photoItems.get(i).getPath()));
                    photoItem.setHash(photoItems.get(i).getHash());
                    photoItem.setDate(photoItems.get(i).getDate());
                    group.add(photoItem);
                    removable.add(photoItems.get(i));
                }
            }
            // Matched images leave the list so they cannot join a later group.
            photoItems.removeAll(removable);
            // Single-image groups are dropped, and groupCount advances only for kept groups, so
            // group ids run 1, 2, 3 and so on.
            if (group.size() > 1) {
                groupCount++;
                PhotoGroup photoGroup = new PhotoGroup();
                photoGroup.setChecked(false);
                photoGroup.setGroupId(groupCount);
                photoGroup.setPhotos(group);
                photoGroups.add(photoGroup);
            }
        }

        // Totals are published even when the loop stopped early because the scan was cancelled.
        DuplicateUtils.setSimilarSizeLabel(DuplicateUtils.formatSize(groupKiloByte));
        DuplicateUtils.setSimilarSize(groupKiloByte);
        DuplicateUtils.setSimilarCount(similarCount);

        return photoGroups;
    }

    /**
     * The parameter shadows the field; the parameter's size is added to the running field total,
     * and the new total is returned.
     */
    private long addToGroupSize(long groupKiloByte) {
        this.groupKiloByte += groupKiloByte;
        return this.groupKiloByte;
    }

    /**
     * values[0] selects the phase text, and values[1] is read only in the scanning phase. Any
     * exception, such as a too-short array, is swallowed so that a notification failure does not
     * stop the scan.
     */
    private void updateNotification(int totalFiles, int filesScanned, int similarCount, String... values) {

        try {
            if (values[0].equalsIgnoreCase("scanning")) {


                // Uses a determinate bar, e.g. 40 of 200 files scanned.
                notificationBuilder.setProgress(totalFiles, filesScanned, false);
                String str = "Scanning Photos: " + values[1];
                notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(str));
                notificationBuilder.setContentText(str);
                notificationManager.notify(1, notificationBuilder.build());

            } else if (values[0].equalsIgnoreCase("sorting")) {

                // The sorting branches leave the progress bar at its last scanning value and only
                // replace the text.
                if (DuplicateUtils.isSortingExact) {
                    String str = "Sorting Duplicates... \n" + "Exact Photos: " + "Sorting Duplicates" + " \nSimilar Photos: " + similarCount;
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(str));
                    notificationBuilder.setContentText(str);
                    notificationManager.notify(1, notificationBuilder.build());

                } else {
                    String str = "Sorting Duplicates... \n" + "Exact Photos: " + DuplicateUtils.getExactCount() + "\nSimilar Photos: " + similarCount;
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(str));
                    notificationBuilder.setContentText(str);
                    notificationManager.notify(1, notificationBuilder.build());
                }

            }
        } catch (Exception e) {
        }
    }

    private int incrementStep() {
        step += 1;
        return step;
    }

    /**
     * Removes from images, in place, each entry whose path equals a known photo's path ignoring
     * case, and returns the same list.
     */
    private List<ScannedImage> excludeKnown(List<ScannedImage> images, ArrayList<PhotoItem> photoItemsKnown) {
        for (int i = 0; i < photoItemsKnown.size(); i++) {
            String known = photoItemsKnown.get(i).getPath();
            for (int j = 0; j < images.size(); j++) {
                ScannedImage loaded = images.get(j);
                if (loaded.getPath().equalsIgnoreCase(known)) {
                    images.remove(loaded);
                }
            }
        }
        return images;
    }

    /**
     * startScan and startRescan differ only in the flag passed to DuplicateUtils.launchScan, which
     * is false here and true in startRescan.
     */
    public void startScan() {
        DuplicateScanTask adsDuplicateScanTask = new DuplicateScanTask(activity, context, listener);
        DuplicateUtils.launchScan(activity, false);


    }

    @Override
    protected List<PhotoGroup> doInBackground(String... params) {
        DuplicateUtils.isScanningSimilar = true;
        int totalFiles = 0;
        int filesScanned = 0;
        String[] values;
        List<ScannedImage> allImages = new ArrayList<>();
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(
                uri,
                new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                },
                null,
                null,
                null);

        // The column index is resolved once, before the row loop.
        int pathColumn = 0;
        if (cursor != null)
            pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Cancellation is checked before each row, so a cancel takes effect before the next file
        // is decoded.
        while (cursor != null && cursor.moveToNext() && !DuplicateUtils.isScanCancelled(context)) {
            String path = null;
            try {
                filesScanned += 1;
                path = cursor.getString(pathColumn);
                values = new String[]{"scanning", String.valueOf(filesScanned)};
                totalFiles = cursor.getCount();

                // The notification is updated directly from this thread, while publishProgress
                // delivers the same values to onProgressUpdate on the main thread.
                updateNotification(totalFiles, filesScanned, 0, values);
                publishProgress(values);

                final String hash = DuplicateUtils.getHash(path);
                Log.e("getGroupOfSimilarDuplicates", "----path---" + path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 8 decodes at one eighth of each side, e.g. 4000x3000 becomes
                // 500x375, so the 96-pixel minimum below skips originals under roughly 768 pixels
                // on either side.
                options.inSampleSize = 8;
                Bitmap bm = BitmapFactory.decodeFile(path, options);

                if (bm != null)
                    if (bm.getWidth() >= 96 && bm.getHeight() >= 96) {

                        // Every image is stretched to 256x256 regardless of aspect ratio, so
                        // feature vectors are extracted from equal-sized input.
                        Bitmap bitmap = Bitmap.createScaledBitmap(bm, 256, 256, true);
                        FeatureExtractor featureExtractor = new FeatureExtractor();
                        ScannedImage image = new ScannedImage();
                        image.setFeatures(featureExtractor.extract(bitmap));
                        image.setPath(path);
                        image.setHash(hash);
                        image.setDate(DuplicateUtils.getFileDate(path));
                        allImages.add(image);


                    }
            } catch (Exception e) {
                // A file that fails to hash, decode or extract is logged and skipped, and the loop
                // moves on to the next row.
                e.printStackTrace();
            }
        }


        // These values are handed to the grouping step so its notification updates take the
        // sorting branch.
        values = new String[]{"sorting", "Sorting duplicates..."};

        publishProgress(values);

        ArrayList<PhotoItem> photoItemsKnown = new ArrayList<>();

        if (DuplicateUtils.getKnownPhotos(context) != null) {
            photoItemsKnown = DuplicateUtils.getKnownPhotos(context);
            allImages = excludeKnown(allImages, photoItemsKnown);
        }


        // The cursor stays open until grouping ends so its count can serve as the total; without a
        // cursor, the total is 0.
        if (cursor != null) {
            final List<PhotoGroup> photoItems = getGroupOfSimilarDuplicates(allImages,
                    cursor.getCount(), filesScanned, values);
            cursor.close();
            return photoItems;
        } else {
            return getGroupOfSimilarDuplicates(allImages,
                    0, filesScanned, values);
        }

    }


    @Override
    protected void onPostExecute(List<PhotoGroup> photoItems) {
        super.onPostExecute(photoItems);

        // After a cancel, nothing is stored, the listener is not called, and isScanningSimilar
        // stays true.
        if (!DuplicateUtils.isScanCancelled(context)) {
            DuplicateUtils.isScanningSimilar = false;
            DuplicateUtils.setSimilarGroups(photoItems);
            listener.onScanFinished();
            // From Android 8.0 (API 26), a service started while the app may be in the background
            // must go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, SendNotification.class));
            } else {
                context.startService(new Intent(context, SendNotification.class));
            }
        }

    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Runs on the main thread with the {phase, detail} array from publishProgress.
        listener.onProgress(values);

    }

    public void startRescan() {
        DuplicateScanTask adsDuplicateScanTask = new DuplicateScanTask(activity, context, listener);
        DuplicateUtils.launchScan(activity, true);
    }
}
