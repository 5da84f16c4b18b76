/*
 * Backs a ViewPager that shows one full-screen page per media path, and carries the per-item
 * actions its host screen calls: rename, delete, rotate, share, set-as, print, copy or move to an
 * album, move into the app folder, show details and copy the path. Each action takes a page
 * position and resolves it through the static mediaPaths list, which the constructor replaces, so
 * all adapter instances read and write the same list. Whether an item is a video is decided only
 * by its file extension. That choice picks the MediaStore table to update, the album type to open
 * and the view to show. Actions that drop an entry remove it from mediaPaths, set the album
 * activities' needsReload flags and call notifyDataSetChanged, which rebuilds every page because
 * getItemPosition returns POSITION_NONE.
 */
package app.gallery.pager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.mivetec.gallery.albums.DeleteOperation.Services.DeleteService;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;
import com.mivetec.gallery.albums.activity.InnerVideoAlbumActivity;
import com.mivetec.gallery.albums.activity.SlideShowActivity;
import com.mivetec.gallery.albums.crop.ImageCropActivity;
import com.mivetec.gallery.albums.customview.CustomViewPager;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;
import app.gallery.RotateTransformation;

import app.photos.util.StoragePermissionChecker;

import com.google.gson.Gson;

import ui.ConfirmDialog;

import album.AlbumOpener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {

    /**
     * Host activity; the page tap handler casts it to SlideShowActivity, so page taps only work
     * when that activity hosts the adapter.
     */
    Activity activity;
    /**
     * Static list shared by every instance; the constructor overwrites it and moveToVault reads it
     * through the class name, so the list from the most recently built adapter is the one all
     * actions use.
     */
    public static ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * Reassigned on each instantiateItem call, so this and videoView hold the views of the most
     * recently built page, which need not be the one on screen.
     */
    GestureImageView imageView;
    ImageView videoView;
    /**
     * Rebuilt from rotationSteps only for the half-turn case, so that indexOf can find the
     * opposite angle.
     */
    List<Integer> rotations;
    /**
     * Tap toggle: false means the next tap hides the controls, true means the next tap shows them
     * again.
     */
    boolean slideShowActive = false;
    /**
     * Maps page position to its gesture view and is filled only for image pages; rotateItem loads
     * into the entry for the requested position.
     */
    HashMap<Integer, GestureImageView> imageViews=new HashMap<>();
    /**
     * Angles in degrees, walked by rotationIndex; index 3 (0 degrees) is the unrotated state.
     */
    Integer[] rotationSteps={90,180,-90,0};
    /**
     * -1 means no rotation has been applied yet; one index is shared by all pages, not kept per
     * image.
     */
    int rotationIndex=-1;
    /**
     * Handed to the gesture controller so that dragging a zoomed image can pass over to paging on
     * older platform levels.
     */
    CustomViewPager viewPager;
    /**
     * Reports whether the app may change files in a given folder; startDeleteService reads its
     * return codes.
     */
    StoragePermissionChecker fileAccessChecker;
    public MediaPagerAdapter(Activity activity, ArrayList<String> mediaPaths, CustomViewPager viewPager) {
        this.imageViews=new HashMap<>();
        this.activity = activity;
        // Assigns the static field, which replaces the list seen by every other instance.
        this.mediaPaths = mediaPaths;
        this.viewPager=viewPager;
        this.slideShowActive=false;
        this.fileAccessChecker=new StoragePermissionChecker(activity);
    }

    /**
     * Streams srcFile into destFile in 1 KB chunks and returns true; an IOException from opening,
     * reading or writing reaches the caller instead of producing false.
     */
    private boolean copyFile(File srcFile, File destFile) throws IOException {
        // Opening a FileOutputStream on the source itself would truncate it before it is read, so
        // an identical path counts as already copied.
        if (srcFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
            return true;
        }
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        return true;
    }

    /**
     * Asks the package manager for the package named in the code; NameNotFoundException means it
     * is not installed, so the result is false.
     */
    private boolean isFacebookInstalled() {
        boolean installed = false;
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Takes the text after the last dot and matches it, ignoring case, against seven video
     * extensions. A name with no dot gives lastIndexOf -1, so the whole name is compared;
     * "clip.MP4" yields "MP4" and counts as a video.
     */
    private boolean isVideoFile(File file) {
        String path = file.getName();
        String extension = "";
        boolean isVideo = false;
        int i = path.lastIndexOf(".");
        extension = path.substring(i + 1);

        if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi")) {

            isVideo = true;
        } else {
            isVideo = false;
        }
        return isVideo;
    }

    /**
     * Fallback used when a direct delete fails: the path goes to DeleteService. A null path
     * returns at once, and any exception becomes a toast.
     */
    private void startDeleteService(String path) {

        if (path == null) {
            return;
        }
        try {
            ArrayList<String> arrFilePath = new ArrayList<>();
            arrFilePath.add(path);
            if (arrFilePath.size() > 0) {
                File testFile = new File(arrFilePath.get(0));
                File parent = testFile.getParentFile();
                int access = 0;
                // A stored 1 skips the folder check entirely, so once it is set the service starts
                // without asking the checker again.
                if (PhotoGalleryPrefs.getInt2(activity, AppConstants.PERMISSION_GRANTED_KEY) == 1) {
                    access = 1;
                } else {
                    access = fileAccessChecker.checkStorageAccess(parent);
                }
                // 2: the user still has to grant access to the folder
                if (access == 2) {
                    Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    // Stores 1 right after the prompt, so the next attempt goes straight to the
                    // service branch.
                    PhotoGalleryPrefs.putInt(activity, AppConstants.PERMISSION_GRANTED_KEY, 1);
                } else if (access == 1 || access == 0) {
                    // Codes 0 and 1 both start the service with a one-element path list; any other
                    // code falls through and nothing happens.
                    Intent i = new Intent(activity, DeleteService.class);
                    i.putExtra("FILE_PATHS", arrFilePath);
                    i.putExtra("ServiceType", "show");
                    activity.startService(i);
                }
            }

        } catch (Exception e) {
            Toast.makeText(activity, "Can't delete file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands one path to the album picker through the static AppConstants.movePaths list, which is
     * replaced on each call rather than appended to. The picker opens as "videos" or "photos"
     * depending on the extension. An out-of-range position does nothing, and exceptions are
     * swallowed.
     */
    public void moveToAlbum(int position) {
        try {
            if (mediaPaths!=null && mediaPaths.size()>position) {
                File f = new File(mediaPaths.get(position));
                AppConstants.movePaths = new ArrayList<>();

                String path = f.getName();
                String extension = "";

                int i = path.lastIndexOf(".");
                extension = path.substring(i + 1);

                if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") ||
                        extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi")) {

                    AppConstants.movePaths.add(mediaPaths.get(position));
                    new AlbumOpener(activity, "videos").open();
                    // Marks the video album screen for reload; the image branch marks the photo
                    // album screen instead.
                    InnerVideoAlbumActivity.needsReload = true;
                } else {
                    AppConstants.movePaths.add(mediaPaths.get(position));
                    new AlbumOpener(activity, "photos").open();
                    InnerPhotoAlbumActivity.needsReload = true;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Same flow as moveToAlbum, but it fills AppConstants.copyPaths and sets no reload flag.
     */
    public void copyToAlbum(int position) {
        try {
            if (mediaPaths!=null && mediaPaths.size()>position) {
                File f = new File(mediaPaths.get(position));
                AppConstants.copyPaths = new ArrayList<>();

                String path = f.getName();
                String extension = "";

                int i = path.lastIndexOf(".");
                extension = path.substring(i + 1);

                if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp") ||
                        extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") || extension.equalsIgnoreCase("avi")) {
                    AppConstants.copyPaths.add(mediaPaths.get(position));
                    new AlbumOpener(activity, "videos").open();

                } else {

                    AppConstants.copyPaths.add(mediaPaths.get(position));
                    new AlbumOpener(activity, "photos").open();
                }

            }

        } catch (Exception e) {

        }
    }

    /**
     * Drops the entry without touching the file, then notifyDataSetChanged rebuilds every page; an
     * out-of-range position throws IndexOutOfBoundsException to the caller.
     */
    public void removeItem(int position) {

        mediaPaths.remove(position);
        InnerPhotoAlbumActivity.needsReload = true;
        notifyDataSetChanged();
    }

    /**
     * Opens a dialog prefilled with the name minus its last extension, so "IMG_1.jpg" shows
     * "IMG_1". On Done the file is renamed in its folder with the original extension kept, its
     * MediaStore row is replaced, and the list entry is swapped at the same position.
     */
    public void renameItem(final int position) {
        if (mediaPaths!=null && mediaPaths.size()>position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.custom_dialog, null);
            builder.setView(dialogView);
            final EditText renameEdittext = (EditText) dialogView.findViewById(R.id.edit1);
            String oldFileName = new File(mediaPaths.get(position)).getName();
            final String extension = oldFileName.substring(oldFileName.lastIndexOf(".") + 1);
            renameEdittext.setText(oldFileName.replaceAll("\\.[^.]*$", ""));
            renameEdittext.setSelection(renameEdittext.length());
            builder.setTitle("Rename");
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty input closes the dialog and leaves everything unchanged.
                    if (!(renameEdittext.getText().toString().length() > 0)) {
                        return;
                    }
                    String mediaContainingDir = new File(mediaPaths.get(position)).getParent();
                    final File oldFile =
                            new File(
                                    mediaContainingDir, oldFileName);
                    final File newFile =
                            new File(
                                    mediaContainingDir,renameEdittext.getText().toString()+"."+extension);
                    // Stops if the source vanished after the dialog opened or the target name is
                    // already taken, so nothing is overwritten.
                    if (!oldFile.exists() || newFile.exists()) {
                        return;
                    }
                    if (oldFile.renameTo(newFile)) {

                                // The MediaStore entry is rebuilt rather than updated. The old row
                                // is deleted by its DATA path, and a new row is inserted with the
                                // new path and DATE_TAKEN set to the file's modification time, in
                                // the video or image table chosen by extension.
                                ContentValues values = new ContentValues();
                                //delete old media
                                if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") ||
                                        extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                                        || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") ||
                                        extension.equalsIgnoreCase("avi")) {

                                    activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.MediaColumns.DATA + "=?", new String[]{oldFile.getAbsolutePath()});
                                    values.put(MediaStore.MediaColumns.DATA, newFile.getPath());
                                    values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, newFile.lastModified());

                                    activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                                } else {
                                    activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.MediaColumns.DATA + "=?", new String[]{oldFile.getAbsolutePath()});
                                    values.put(MediaStore.MediaColumns.DATA, newFile.getPath());
                                    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, newFile.lastModified());
                                    activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                                }
                                // Replacing the entry at the same index keeps the page order.
                                mediaPaths.remove(position);
                                mediaPaths.add(position, newFile.getAbsolutePath());

                                InnerPhotoAlbumActivity.needsReload = true;


                                Toast.makeText(activity, "Rename successfully.", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.create().show();
        }
    }

    /**
     * Turns the not-yet-rotated state into index 3 (0 degrees), so later steps start from a
     * defined angle.
     */
    public void resetRotation(){
        if(rotationIndex==-1){
            rotationIndex=3;
        }
    }

    // direction 1: next rotation step, 2: previous step, 3: turn by 180 degrees
    public void rotateItem(int direction,int imgPosition){
        // Worked from the initial -1: direction 1 gives index 0 (90 degrees); direction 2 gives
        // -2, mapped to 2 (-90 degrees); direction 3 first maps -1 to 3 (0 degrees) and then jumps
        // to the index of 180, which is 1.
        try {
            // An empty map means no image page has been built, and the code reports that case as a
            // video.
            if (imageViews != null && imageViews.size() > 0) {

                if (direction == 1) {
                    // Moving past the last step wraps back to index 0.
                    rotationIndex = ++rotationIndex;
                    if (rotationIndex >= 4) {
                        rotationIndex = 0;
                    }

                } else if (direction == 2) {
                    rotationIndex = --rotationIndex;
                    // Stepping back from -1 lands on -90 degrees, one step before the implied 0;
                    // without this line the next check would give index 3 and no visible turn.
                    if (rotationIndex == -2) {
                        rotationIndex=2;
                    }
                    // Stepping back from 0 wraps to 3, the 0-degree step.
                    if (rotationIndex < 0) {
                        rotationIndex = 3;
                    }
                } else if (direction == 3) {
                    rotations = new ArrayList<>(Arrays.asList(rotationSteps));
                    if (rotationIndex >= 4) {
                        rotationIndex = 0;
                    }
                    if (rotationIndex==-1){
                        rotationIndex=3;
                    }
                    // Each angle maps to its opposite: 180 and 0 swap, and 90 and -90 swap.
                    if (rotationSteps[rotationIndex] == 180) {
                        rotationIndex=rotations.indexOf(0);
                    } else if (rotationSteps[rotationIndex] == 0) {
                        rotationIndex=rotations.indexOf(180);
                    } else if (rotationSteps[rotationIndex] == 90) {
                        rotationIndex=rotations.indexOf(-90);
                    } else if (rotationSteps[rotationIndex] == -90) {
                        rotationIndex=rotations.indexOf(90);
                    }

                }
                // Reloads the original file with the angle for the current index, so each call
                // applies one absolute angle to the file as loaded rather than turning the shown
                // bitmap again.
                Glide.with(activity).
                        load(mediaPaths.get(imgPosition)).
                        transform(new RotateTransformation(activity,rotationSteps[rotationIndex])).
                        into(imageViews.get(imgPosition));
            } else {
                Toast.makeText(activity, "Can't rotate video file.", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex){
            ;
        }
    }

    /**
     * Offers the file through a chooser to apps that accept ACTION_ATTACH_DATA, declared as
     * image/jpeg; https paths are refused with a toast.
     */
    public void setAs(int position) {
        try {
            if (mediaPaths.get(position).startsWith("https")) {
                Toast.makeText(activity, "Google photo can't delete", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                File file = new File(mediaPaths.get(position));
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                intent.setDataAndType(uri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "Set as:"));
            }

        } catch (Exception e) {
            Toast.makeText(activity, "Set as failed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareItem(int position) {
        try {
            if (mediaPaths.get(position).startsWith("https")) {
                Toast.makeText(activity, "Google photo can't share", Toast.LENGTH_SHORT).show();
            } else {
                File file = new File(mediaPaths.get(position));
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                //Create a new Intent to share the file
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                // Add attributes to the intent
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                activity.startActivity(sendIntent);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Can't share this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows name, path, size and modification date in a translucent dialog.
     */
    public void showDetails(int position) {

        if (mediaPaths!=null && mediaPaths.size() > 0) {
            final File file = new File(mediaPaths.get(position));

            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.custom_file_details_dialog);
            dialog.show();

            final TextView nameText = (TextView) dialog.findViewById(R.id.id_name);
            final TextView pathText = (TextView) dialog.findViewById(R.id.id_path);
            final TextView sizeText = (TextView) dialog.findViewById(R.id.id_size);
            final TextView dateText = (TextView) dialog.findViewById(R.id.id_create_at);

            nameText.setText("Name : " + file.getName());
            pathText.setText("Path : " + file.getPath());
            sizeText.setText("Calculating");
            if (file.isDirectory()) {
                // For a directory the size line shows the number of entries instead.
                sizeText.setText("items : " + file.list().length);
            } else {
                // Integer division truncates: 5,000,000 bytes gives 4882 KB, which is at least
                // 1024, so it becomes 4 MB; 500,000 bytes shows as 488 KB.
                long size = file.length() / 1024;
                String unit = "";
                if (size >= 1024) {
                    size = size / 1024;
                    unit = " MB";
                } else {
                    unit = " KB";
                }
                sizeText.setText("Size : " + size + unit);

            }

            Date lastModDate = null;
            try {
                lastModDate = new Date(file.lastModified());
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Formatting works on the output of Date.toString; any failure just leaves the date
            // field unset.
            try {
                String lastModDateString = AppConstants.formatDate(lastModDate.toString());
                dateText.setText("Created on : " + lastModDateString);
            } catch (Exception ex) {

            }

            Button okButton = (Button) dialog.findViewById(R.id.btn_okay);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    nameText.setText("");
                    pathText.setText("");
                    sizeText.setText("");
                    dateText.setText("");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Prints only jpg, jpeg, gif or png files, each decoded to a full-size bitmap and scaled to
     * fit the page; any other extension gets a toast.
     */
    public void printItem(int position) {
        if (mediaPaths!=null && mediaPaths.size()>position) {
            File f = new File(mediaPaths.get(position));

            String path = f.getName();
            String extension = "";

            int i = path.lastIndexOf(".");
            extension = path.substring(i + 1);

            if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("png")) {
                androidx.print.PrintHelper printHelper = new androidx.print.PrintHelper(activity);
                printHelper.setScaleMode(androidx.print.PrintHelper.SCALE_MODE_FIT);
                Bitmap bitmap = BitmapFactory.decodeFile(mediaPaths.get(position));
                printHelper.printBitmap(new File(mediaPaths.get(position)).getName(), bitmap);
            } else {
                Toast.makeText(activity, "Can't print video file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves files into AppConstants.APP_FOLDER off the UI thread and records each move in a JSON
     * map kept in preferences, keyed by the new file name with the original absolute path as
     * value. onPostExecute then drops the page at the stored position.
     */
    public class MoveToVaultTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        ArrayList<String> paths = new ArrayList<>();
        Gson jsonHelper;
        int position;
        /**
         * Counts files that reached the folder by rename or by copy; it decides the result toast
         * and whether the entry is removed.
         */
        int moved = 0;
        public MoveToVaultTask(ArrayList<String> filePaths,int position) {
            paths = filePaths;
            jsonHelper = new Gson();
            this.position=position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HashMap<String, String> filesPath = new HashMap<>();
            // Existing records are loaded first, so this run adds to them instead of replacing
            // them.
            if (PhotoGalleryPrefs.getString2(activity, AppConstants.PHOTO_PATHS_KEY) != null) {
                filesPath = jsonHelper.fromJson(PhotoGalleryPrefs.getString2(activity, AppConstants.PHOTO_PATHS_KEY), new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                }.getType());
            }

            for (int i = 0; i < paths.size(); i++) {
                File file = new File(paths.get(i));
                File newFile = new File(AppConstants.APP_FOLDER + file.getName());
                while (newFile.exists()) newFile = new File(AppConstants.APP_FOLDER + AppConstants.randomNumber() + file.getName()); // a hidden file of the same name stays
                Log.e("new path", newFile.getAbsolutePath() + file.getName());
                // A rename keeps the bytes in place. When it fails, for example across storage
                // volumes, the else branch copies the file and deletes the source.
                boolean isRenamed = file.renameTo(newFile);
                if (isRenamed) {
                    moved++;
                    try {
                        // Removes the image-table row for the old path so the media index stops
                        // listing it.
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
                        filesPath.put(newFile.getName(), file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If copyFile throws, the rest of this branch is skipped: the source
                        // stays, nothing is recorded and moved is not incremented.
                        copyFile(file, newFile);
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
                        filesPath.put(newFile.getName(), file.getAbsolutePath());
                        file.delete();
                        moved++;
                        Log.e("rename", isRenamed + "");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Type type = new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
            }.getType();
            // The map is written back after the loop even when no file moved.
            PhotoGalleryPrefs.putString(activity, AppConstants.PHOTO_PATHS_KEY, jsonHelper.toJson(filesPath, type));


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The dialog and toast are handled only while the activity is not finishing.
                if (progressDialog != null && !activity.isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, moved > 0 ? "Move to secure vault successfully." : "Can't move to secure vault.", Toast.LENGTH_SHORT).show();
                    }
                }
                // Removes by the stored position; the page rebuild through notifyDataSetChanged
                // runs whether or not anything moved.
                if (moved > 0 && mediaPaths!=null && mediaPaths.size()>0) {
                    mediaPaths.remove(position);
                    InnerPhotoAlbumActivity.needsReload = true;
                }
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Wraps the single path at position in a list for the task; an out-of-range position only
     * shows a toast.
     */
    public void moveToVault(final int position) {
        if (MediaPagerAdapter.mediaPaths!=null && MediaPagerAdapter.mediaPaths.size()>position) {
            ArrayList<String> selectedItems = new ArrayList<>();

            selectedItems.add(MediaPagerAdapter.mediaPaths.get(position));
            new MoveToVaultTask(selectedItems,position).execute();
        } else {
            Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation with the file name and does the work in onConfirm; the method itself
     * always returns null, whether the dialog was shown or its setup failed.
     */
    public Void deleteItem(final int position) {

        try {

            final ConfirmDialog.ConfirmCallback confirmCallback = new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {

                    // https paths are only reported, never deleted.
                    if ((mediaPaths!=null && mediaPaths.size()>0) && mediaPaths.get(position).startsWith("https") && position < mediaPaths.size()) {
                        Toast.makeText(activity, "Google photo can't delete", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mediaPaths!=null && mediaPaths.size()>0 && position < mediaPaths.size()) {
                            File file = new File(mediaPaths.get(position));

                            String path = file.getName();
                            String extension = "";

                            int i = path.lastIndexOf(".");
                            extension = path.substring(i + 1);


                            // A missing file makes the confirm do nothing. A delete that returns
                            // false passes the path to startDeleteService and keeps the entry.
                            if (file.exists()) {
                                if (file.delete() == true) {

                                    if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") ||
                                            extension.equalsIgnoreCase("3gp") || extension.equalsIgnoreCase("mp4")
                                            || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv") ||
                                            extension.equalsIgnoreCase("avi")) {

                                        // After the file is deleted, its row is removed from the
                                        // table that matches the extension and a change is
                                        // announced on the file's URI. On N and later this uses
                                        // the fixed authority string here, not the package-name
                                        // form used by the sharing methods.
                                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                        Uri uri = null;

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", file);
                                        } else {
                                            uri = Uri.fromFile(file);
                                        }
                                        activity.getContentResolver().notifyChange(uri, null);
                                        InnerVideoAlbumActivity.needsReload = true;
                                    } else {

                                        try {
                                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                            Uri uri = null;

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                uri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", file);
                                            } else {
                                                uri = Uri.fromFile(file);
                                            }
                                            activity.getContentResolver().notifyChange(uri, null);
                                            InnerPhotoAlbumActivity.needsReload = true;
                                        } catch (Exception e) {
                                            InnerPhotoAlbumActivity.needsReload = true;
                                        }

                                    }
                                    Toast.makeText(activity, "Delete Successfully", Toast.LENGTH_SHORT).show();
                                    // The entry is removed only after a successful delete,
                                    // followed by a full page rebuild.
                                    mediaPaths.remove(position);
                                    notifyDataSetChanged();

                                } else {
                                    startDeleteService(mediaPaths.get(position));
                                }

                            }
                        }
                    }
                }
            };
            // Runs before the dialog opens, so an out-of-range position throws here and the error
            // is only printed to standard output.
            File file = new File(mediaPaths.get(position));
            final ConfirmDialog dialog = new ConfirmDialog(activity, confirmCallback);
            dialog.show(file.getName() + "?", true);

        } catch (Exception e) {
            System.out.println("Eror=>" + e.getMessage());
        }
        return null;
    }

    /**
     * Opens ImageCropActivity with the file path, with FLAG_ACTIVITY_NEW_TASK set, for non-video
     * files; videos get a toast and https paths are refused.
     */
    public void editItem(final int position) {

        try {
            if (mediaPaths.get(position).startsWith("https")) {
                Toast.makeText(activity, "Google photo can't edit", Toast.LENGTH_SHORT).show();
            } else {

                File file = new File(mediaPaths.get(position));

                boolean isVideo = isVideoFile(file);
                if (!isVideo) {
                    Intent intent = new Intent(activity, ImageCropActivity.class);
                    intent.putExtra("path", file.getPath());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "Video editing coming soon.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same share intent as shareItem, but pinned with setPackage to the package that
     * isFacebookInstalled checks, and sent only when that check passes.
     */
    public void shareToFacebook(final int position) {

        try {
            boolean isFacebookInstalled = isFacebookInstalled();
            if (isFacebookInstalled) {
                if (mediaPaths.get(position).startsWith("https")) {
                    Toast.makeText(activity, "Google photo can't share", Toast.LENGTH_SHORT).show();
                } else {
                    File file = new File(mediaPaths.get(position));
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    //Create a new Intent to share the file
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    // Add attributes to the intent
                    sendIntent.setType("image/*");
                    sendIntent.setPackage("com.facebook.katana");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(sendIntent);
                }
            } else {
                Toast.makeText(activity, "facebook is not installed.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes the page view; the cast expects the RelativeLayout root that instantiateItem
     * returned.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    /**
     * Returns 0 for a null or empty list and its size otherwise.
     */
    @Override
    public int getCount() {
        int count = 0;
        try {
            if (mediaPaths!=null && mediaPaths.size()>0) {
                count = mediaPaths.size();
            }
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
     * removals and renames show up without tracking which positions moved.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Builds one page. The extension picks a plain ImageView for videos or a GestureImageView for
     * images, and an overlay that opens the video externally is shown only for videos. Glide then
     * loads the path into whichever view is visible.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        boolean isVideo = false;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.fullscreen_image,
                container, false);

        final String path = mediaPaths.get(position);

        //-----image or video detector-----------

        try {
            File file = new File(path);
            String extension = "";
            int i = file.getName().lastIndexOf(".");
            extension = file.getName().substring(i + 1);
            if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") ||
                    extension.equalsIgnoreCase("3gp") ||
                    extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv")
                    || extension.equalsIgnoreCase("flv") ||
                    extension.equalsIgnoreCase("avi")) {
                isVideo = true;

            }
        } catch (Exception ex) {
        }

        videoView = (ImageView) viewLayout.findViewById(R.id.imgDisplayvideo);
        imageView = (GestureImageView) viewLayout.findViewById(R.id.imgDisplay);
        if (isVideo) {

            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // Zoom goes up to 6x and double tap zooms to 3x; rotation gestures are enabled but
            // restricted.
            imageView.getController().getSettings().setMaxZoom(
                    6.0f).setDoubleTapZoom(3.0f);
            imageView.getController().getSettings().setPanEnabled(true).setZoomEnabled(true).setDoubleTapEnabled(true).setRotationEnabled(true).setRestrictRotation(true);
            // On O and below the gesture controller is given the pager, so horizontal drags on an
            // unzoomed image still change pages.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.O) {
                imageView.getController().enableScrollInViewPager(viewPager);
            }

            // Only image pages are registered, so that rotateItem can find them by position.
            imageViews.put(position,imageView);
        }
        //slideshow
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps cycle: a running slideshow is stopped; otherwise the first tap hides the
                // controls and the next shows them again with the buttons.
                if (((SlideShowActivity) MediaPagerAdapter.this.activity).isSlideshowRunning()) {
                    ((SlideShowActivity) MediaPagerAdapter.this.activity).stopSlideshow();
                } else if (slideShowActive == false) {
                    ((SlideShowActivity) MediaPagerAdapter.this.activity).hideControls();
                    slideShowActive = true;
                } else {
                    slideShowActive = false;
                    ((SlideShowActivity) MediaPagerAdapter.this.activity).showControlsAndButtons();
                }
            }
        };
        if(isVideo){
            videoView.setOnClickListener(onClickListener);
        }else{
            imageView.setOnClickListener(onClickListener);
        }

        final RelativeLayout layout = (RelativeLayout) viewLayout.findViewById(R.id.video_bg);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean isVideo = false;
                    File file = new File(path);
                    String extension = "";
                    int i = file.getName().lastIndexOf(".");
                    extension = file.getName().substring(i + 1);
                    if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") ||
                            extension.equalsIgnoreCase("3gp") ||
                            extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv")
                            || extension.equalsIgnoreCase("flv") ||
                            extension.equalsIgnoreCase("avi")) {
                        isVideo = true;

                    }
                    if (isVideo == true) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        Uri videouri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                videouri = FileProvider.getUriForFile(
                                        activity,
                                        activity.getApplicationContext()
                                                .getPackageName() + ".provider", new File(path));

                            } catch (Exception e) {
                                videouri = Uri.fromFile(new File(path));

                            }

                        } else {
                            videouri = Uri.fromFile(new File(path));

                        }
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(videouri, "video/*");
                        activity.startActivity(Intent.createChooser(intent, "Open Video:"));

                    }

                } catch (Exception e) {


                }
            }
        });

        String extension = "";
        int i = new File(path).getName().lastIndexOf(".");
        extension = new File(path).getName().substring(i + 1);
        // Overlay visibility uses the same extension test, so image pages never show it.
        if (extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") ||
                extension.equalsIgnoreCase("3gp") ||
                extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv")
                || extension.equalsIgnoreCase("flv") ||
                extension.equalsIgnoreCase("avi")) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        // Loads the file into the visible view; for a video path Glide decodes a still frame.
        Glide.with(activity).
                load(path).
                        into(isVideo?videoView:imageView);
        ;

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    /**
     * Matches pages by identity with the root view returned from instantiateItem.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    /**
     * Copies the raw path string to the clipboard with the label "copypath"; an out-of-range
     * position does nothing.
     */
    public void copyPath(int position) {

        if(mediaPaths!=null && mediaPaths.size()>position) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("copypath", mediaPaths.get(position));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(activity, "Copied path successfully", Toast.LENGTH_SHORT).show();
        }
    }
}
