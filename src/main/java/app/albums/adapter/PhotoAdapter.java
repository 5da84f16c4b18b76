/*
 * Shows a grid of image file paths and keeps a list of selected paths that bulk actions work on:
 * delete, hide, crop, share, set as wallpaper, copy or move to an album, and add to favorites. Two
 * lists back the grid: allPaths holds everything given to setPaths, and paths holds what is shown,
 * which the name filter replaces. A long press enters selection mode, after which taps toggle
 * items; outside it a tap opens a slideshow, and the SelectionListener hears when selection
 * starts, changes or ends. Select-all, delete and hide run as AsyncTasks with a progress dialog
 * and change the lists on the main thread.
 */
package app.albums.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivetec.gallery.albums.DeleteOperation.Services.DeleteService;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;
import com.mivetec.gallery.albums.activity.SlideShowActivity;
import com.mivetec.gallery.albums.crop.ImageCropActivity;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

import app.photos.util.StoragePermissionChecker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import ui.ConfirmDialog;
import model.SelectionListener;
import album.AlbumOpener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Activity activity;
    /**
     * Adapter positions index into this list; the filter and setPaths replace it with a new list.
     */
    ArrayList<String> paths = new ArrayList<>();
    /**
     * Created by initStorage and replaced by SelectAllTask before it fills it, so code keeping a
     * reference to it can end up holding an older list.
     */
    ArrayList<String> selected;
    /**
     * While true, taps toggle selection instead of opening the slideshow.
     */
    boolean selectionMode = false;
    SelectionListener selectionCallback;
    StoragePermissionChecker permissionHelper;
    /**
     * The unfiltered source that the filter searches.
     */
    private ArrayList<String> allPaths = new ArrayList<>();

    public PhotoAdapter(Activity activity, SelectionListener callback) {
        this.activity = activity;
        selectionCallback = callback;
        permissionHelper = new StoragePermissionChecker(activity);
        initStorage();
    }

    /**
     * Fallback used by DeleteTask when a direct delete fails. The permission code is 1 when the
     * stored flag is 1, otherwise whatever checkStorageAccess reports for the first path's parent
     * folder. Code 2 only shows a toast, while 0 or 1 hand the whole list to DeleteService. Any
     * exception is swallowed.
     */
    private void startDeleteService(ArrayList<String> paths) {
        try {
            if (paths.size() > 0) {
                File file = new File(paths.get(0));
                int permission;
                int stored = PhotoGalleryPrefs.getInt2(activity, AppConstants.PERMISSION_GRANTED_KEY);
                if (stored == 1) {
                    permission = 1;
                } else {
                    permission = permissionHelper.checkStorageAccess(file.getParentFile());
                }

                if (permission == 2) {
                    // This runs from doInBackground, so the toast must be posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else if (permission == 1 || permission == 0) {

                    Intent i = new Intent(activity, DeleteService.class);
                    i.putExtra("FILE_PATHS", paths);
                    i.putExtra("ServiceType", "show");
                    activity.startService(i);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1024-byte chunks, and try-with-resources closes both streams. A read or write
     * error is thrown as IOException rather than returned as false.
     */
    private boolean copyFile(File src, File dst) throws IOException {
        // Opening a FileOutputStream on the source would truncate it before it is read, so a copy
        // onto itself returns at once.
        if (src.getAbsolutePath().equals(dst.getAbsolutePath())) {
            return true;
        } else {
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        }
    }

    /**
     * Asks for confirmation with the selection count. Confirming runs DeleteTask on the current
     * selection; an empty selection only shows a toast.
     */
    public void confirmDelete() {
        try {
            if (selected.size() > 0) {
                ConfirmDialog.ConfirmCallback callback=new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        DeleteTask task = new DeleteTask();
                        task.execute((Void[]) null);
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                ConfirmDialog confirmDialog=new ConfirmDialog(activity,callback);
                confirmDialog.show(selected.size() + " files deleted?", false);

            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Acts only when exactly one path is selected; any other count, zero included, shows the
     * toast. After opening the crop screen it clears the selection and redraws so the overlays
     * disappear.
     */
    public void cropSelected() {
        try {
            if (selected.size() == 1) {
                String path = selected.get(0);
                Intent intent = new Intent(activity, ImageCropActivity.class);
                intent.putExtra("path", path);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                activity.startActivity(intent);
                selected.clear();
                selectionMode = false;
                notifyDataSetChanged();
            } else {
                Toast.makeText(activity, "Select no more than one", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {

        }
    }

    public void hideSelected() {
        if (selected.size() > 0) {
            // The task receives the selected list itself, not a copy.
            HideFilesTask task = new HideFilesTask(selected);
            task.execute((Void[]) null);
        } else {
            Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives a new empty selection and makes sure APP_FOLDER and its .nomedia file exist. It runs
     * from the constructor and again after hiding files.
     */
    public void initStorage() {
        selected = new ArrayList<>();
        File albums = new File(AppConstants.APP_FOLDER);
        if (!albums.exists()) {
            albums.mkdirs();
        }
        createNoMediaFile();
    }

    public void moveSelectedToAlbum() {
        try {
            if (selected.size() > 0) {
                // The line below replaces this new list, so movePaths ends up referring to the
                // selected list itself.
                AppConstants.movePaths = new ArrayList<>();
                AppConstants.movePaths = selected;
                System.out.println("=>>>" + selected.size() + "====" + AppConstants.movePaths.size());
                AlbumOpener operation = new AlbumOpener(activity, "photos");
                operation.open();

            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Removes each path by value (first match) from the shown list, the full list and the static
     * album list. It does not notify the adapter, so the caller must redraw.
     */
    public void removePaths(ArrayList<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            this.paths.remove(paths.get(i));
            allPaths.remove(paths.get(i));
            InnerPhotoAlbumActivity.albumPaths.remove(paths.get(i));
        }

    }

    /**
     * Same deletion as confirmDelete but with no dialog.
     */
    public void deleteNow() {
        DeleteTask task = new DeleteTask();
        task.execute((Void[]) null);
    }

    public void setupItemLayout(PhotoViewHolder holder) {
        // The cell size comes from AppConstants.percentOfWidth(33) and percentOfHeight(18); the
        // check mark below is a square of percentOfWidth(7) centred in its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppConstants.percentOfWidth(33), AppConstants.percentOfHeight(18));
        holder.frame.setLayoutParams(params);

        RelativeLayout.LayoutParams checkMarkParams = new RelativeLayout.LayoutParams(AppConstants.percentOfWidth(7), AppConstants.percentOfWidth(7));
        checkMarkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.checkMark.setLayoutParams(checkMarkParams);
    }

    /**
     * Selection mode turns on right away, before the task ends; the task turns it on again only if
     * there is something shown.
     */
    public void selectAll() {
        SelectAllTask task = new SelectAllTask();
        task.execute((Void[]) null);
        selectionMode = true;
        selectionCallback.onSelectionStarted();
    }

    public void setAsWallpaper() {
        try {
            if (selected.size() == 1) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                File imageFile = new File(selected.get(0));
                Uri photoURI = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
                } else {
                    photoURI = Uri.fromFile(imageFile);
                }
                intent.setDataAndType(photoURI, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                // Lets the app chosen in the picker read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, "Set as:"));
            } else {
                Toast.makeText(activity, "Select no more than one", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Builds one URI per selected path with the same version check as setAsWallpaper and sends
     * them all as image/jpeg in a single multiple-send intent.
     */
    public void shareSelected() {
        try {
            if (selected.size() > 0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");


                shareIntent.setType("image/jpeg");
                ArrayList<Uri> imageUris = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    File imageFile = new File(selected.get(i));
                    Uri photoURI = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
                    } else {
                        photoURI = Uri.fromFile(imageFile);
                    }
                    imageUris.add(photoURI);
                }
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                activity.startActivity(shareIntent);
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {

        }
    }

    public void clearSelection() {
        selectionMode = false;
        selectionCallback.onSelectionEnded();
        selected.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString().toLowerCase();
                ArrayList<String> tempPaths = new ArrayList<>();

                if (charString.isEmpty()) {
                    // An empty query hands back allPaths itself, so paths and allPaths then share
                    // one list object.
                    tempPaths = allPaths;
                } else {
                    for (String s : allPaths) {
                        File file = new File(s);
                        String fileName = file.getName().toLowerCase();
                        if (fileName.contains(charString)) {
                            tempPaths.add(s);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = tempPaths;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so swapping the shown list and redrawing
                // here is allowed.
                paths = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        // Holders are reused, so the overlay is reset before being shown again only for selected
        // paths.
        holder.overlay.setVisibility(View.INVISIBLE);

        try {
            if (selected.size() > 0) {
                if (selected.contains(paths.get(position))) {
                    holder.overlay.setVisibility(View.VISIBLE);
                } else {
                    holder.overlay.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception exc) {

        }


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time and used both to toggle selection and as
                // the slideshow's start index.
                if (selectionMode) {
                    toggleSelection(holder, position);
                } else {
                    // The shown list and position are handed over through setImages on a separate
                    // instance before the activity is started.
                    SlideShowActivity ss = new SlideShowActivity();
                    ss.setImages(paths, position);
                    Intent intent = new Intent(activity, SlideShowActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                }
            }
        });
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press always enters selection mode and toggles the pressed item, and the
                // listener hears that selection started.
                selectionMode = true;
                toggleSelection(holder, position);
                selectionCallback.onSelectionStarted();
                return true;
            }
        });
        // A missing file clears the image so a recycled view does not keep the previous photo.
        // Otherwise Glide loads a center-cropped thumbnail scaled to the override size.
        File file = new File(paths.get(position));
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Glide.with(activity)
                    .load(uri)
                    .override(AppConstants.percentOfWidth(19.0F), AppConstants.percentOfHeight(11.0F))
                    .centerCrop()
                    .into(holder.image);
        } else {
            Glide.with(activity).clear(holder.image);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View view = li.inflate(R.layout.inner_gridview_adapter, null);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        setupItemLayout(holder);
        return holder;
    }

    /**
     * Adds or removes the path at position and flips its overlay, then tells the listener the new
     * state. For example, with 3 shown and 2 selected, selecting the third gives 3 == 3, so
     * onSelectionChanged(true) is called. Removing the last one leaves selection mode and calls
     * onSelectionEnded; any other count calls onSelectionChanged(false).
     */
    public void toggleSelection(PhotoViewHolder holder, int position) {
        try {

            if (selected.size() > 0) {
                if (selected.contains(paths.get(position))) {
                    selected.remove(paths.get(position));
                    holder.overlay.setVisibility(View.INVISIBLE);
                    Log.e("=>>>Remove", "=+" + paths.get(position) + "Position->" + position);
                } else {
                    selected.add(paths.get(position));
                    holder.overlay.setVisibility(View.VISIBLE);
                    Log.e("=>>>Add", "=+" + paths.get(position) + "Position->" + position);
                }
            } else {
                selected.add(paths.get(position));
                holder.overlay.setVisibility(View.VISIBLE);
                Log.e("=>>>Add", "=+" + paths.get(position) + "Position->" + position);
            }

            if (selected.size() == paths.size()) {
                selectionCallback.onSelectionChanged(true);
            } else {
                if (selected.size() <= 0) {
                    selectionMode = false;
                    selectionCallback.onSelectionEnded();

                } else {
                    selectionCallback.onSelectionChanged(false);
                }
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Reads the favorites as a JSON string list from prefs and appends the selected paths that are
     * not already there. A missing or empty stored list starts from the selection alone. The
     * merged list is written back, and the selection is kept.
     */
    public void addToFavorites() {
        try {
            if (selected.size() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<String>>() {
                }.getType();
                String json = PhotoGalleryPrefs.getString2(activity, AppConstants.FAV_PHOTOS_VIDEOS_KEY);
                ArrayList<String> photosVideos = gson.fromJson(json, listType);
                if (photosVideos != null && photosVideos.size() > 0) {
                    for (int i = 0; i < selected.size(); i++) {
                        if (!photosVideos.contains(selected.get(i))) {
                            photosVideos.add(selected.get(i));
                        }
                    }

                } else {
                    photosVideos = new ArrayList<>();
                    photosVideos.addAll(selected);
                }

                PhotoGalleryPrefs.putString(activity, AppConstants.FAV_PHOTOS_VIDEOS_KEY, gson.toJson(photosVideos, listType));
                Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exc) {

        }
    }

    public void setPaths(ArrayList<String> paths) {
        // Both lists are new copies, so the caller's list, the shown list and the filter source
        // stay independent.
        this.paths = new ArrayList<>();
        allPaths = new ArrayList<>();
        this.paths.addAll(paths);
        allPaths.addAll(paths);
        notifyDataSetChanged();

    }

    public void copySelectedToAlbum() {
        try {
            if (selected.size() > 0) {

                // As in moveSelectedToAlbum, copyPaths ends up referring to the selected list
                // itself.
                AppConstants.copyPaths = new ArrayList<>();
                AppConstants.copyPaths = selected;
                AlbumOpener operation = new AlbumOpener(activity, "photos");
                operation.open();

            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exc) {

        }
    }

    /**
     * Writes a one-byte .nomedia file into APP_FOLDER when it is absent. On Android this marker
     * makes the media scanner skip that folder, which keeps hidden photos out of galleries. It
     * then broadcasts a rescan of the external storage root. Errors are only logged.
     */
    public void createNoMediaFile() {
        try {
            File file = new File(AppConstants.APP_FOLDER, ".nomedia");
            if (file.exists()) {
                Log.i("TAG", ".no media appears to exist already, returning without writing a new file");

            } else {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(0);
                fos.close();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    activity.sendBroadcast(mediaScanIntent);
                } else {
                    //invoke broadcast intent to update Android File system apps (e.g. gallery app)
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "error writing file");
            e.printStackTrace();
        }
    }

    /**
     * Looks up the cell's views once so binding does not search for them each time.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image, checkMark;
        RelativeLayout overlay;
        FrameLayout frame;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_inneradapter);
            frame = (FrameLayout) itemView.findViewById(R.id.framelayout);
            checkMark = (ImageView) itemView.findViewById(R.id.selected_img);
            overlay = (RelativeLayout) itemView.findViewById(R.id.relativelayout_bg);
            // The overlay is made non-clickable so it does not take the taps meant for the image.
            overlay.setClickable(false);
            overlay.setFocusableInTouchMode(false);
        }
    }

    /**
     * onPreExecute swaps in a new empty selection on the UI thread, and then doInBackground adds
     * every shown path. Nothing is told to the SelectionListener here.
     */
    public class SelectAllTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            selected.addAll(paths);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            selected = new ArrayList<>();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (paths.size() > 0) {
                selectionMode = true;
            }
            try {
                if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception exc) {

            }
            notifyDataSetChanged();
        }
    }

    /**
     * For each selected path whose file exists, it deletes the file, removes the matching
     * MediaStore row and notifies observers. It then publishes i + 1 so the UI thread drops that
     * path from the lists. Paths whose file is already missing stay in the lists. If any delete
     * returns false, the whole selection goes to startDeleteService.
     */
    public class DeleteTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            boolean failed = false;
            for (int i = 0; i < selected.size(); i++) {
                final File f = new File(selected.get(i));
                if (f.exists()) {
                    Uri uri;
                    if (f.delete()) {
                        try {
                            // Removes the row whose DATA column equals the deleted path, so media
                            // queries stop listing the file.
                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{f.getAbsolutePath()});
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // This authority is a fixed string, while sharing builds it from
                                // the package name.
                                uri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", f);
                            } else {
                                uri = Uri.fromFile(f);
                            }
                            activity.getContentResolver().notifyChange(uri, null);
                            // Progress is 1-based; onProgressUpdate subtracts one to get back the
                            // selected index. For example, i = 0 publishes 1.
                            publishProgress(i + 1);

                        } catch (Exception exc) {
                        }


                    } else {
                        failed = true;
                    }
                }


            }
            if (failed) {
                startDeleteService(selected);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The shown lists change on the main thread, here
            int i = values[0] - 1;
            // Removes by index only the first occurrence in the shown list; the full and album
            // lists are removed by value.
            if (paths.indexOf(selected.get(i)) != -1){
                int pos = paths.indexOf(selected.get(i));
                paths.remove(pos);

            }
            allPaths.remove(selected.get(i));
            InnerPhotoAlbumActivity.albumPaths.remove(selected.get(i));
            notifyDataSetChanged();
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
                progressDialog.setMessage("Deleting Files " + values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Clears the selection and leaves selection mode once all files are handled,
                // whether or not the fallback service was started.
                selected.clear();
                selectionMode = false;
                selectionCallback.onSelectionEnded();
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves each file into APP_FOLDER, where .nomedia hides it from media scans. The new file name
     * maps to the original absolute path in a JSON map stored in prefs. The stored map is loaded
     * first, so earlier entries are kept.
     */
    public class HideFilesTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> paths = new ArrayList<>();
        Gson gson;
        /**
         * Built when the task is constructed, so the task must be created on the UI thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(activity);

        public HideFilesTask(ArrayList<String> files) {
            paths = files;

            gson = new Gson();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, String> hiddenPaths = new HashMap<>();
            if (PhotoGalleryPrefs.getString2(activity, AppConstants.PHOTO_PATHS_KEY) != null) {
                hiddenPaths = gson.fromJson(PhotoGalleryPrefs.getString2(activity, AppConstants.PHOTO_PATHS_KEY), new TypeToken<HashMap<String, String>>() {
                }.getType());
            }

            for (int i = 0; i < paths.size(); i++) {
                File from = new File(paths.get(i));
                // The folder string is joined straight to the name, so APP_FOLDER must end with a
                // path separator.
                File to = new File(AppConstants.APP_FOLDER + from.getName());
                while (to.exists()) to = new File(AppConstants.APP_FOLDER + AppConstants.randomNumber() + from.getName()); // a hidden file of the same name stays
                Log.e("new path", to.getAbsolutePath() + from.getName());
                // If renaming fails, the file is copied and the source deleted instead.
                boolean renamed = from.renameTo(to);
                if (renamed) {
                    try {
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{from.getPath()});
                        hiddenPaths.put(to.getName(), from.getAbsolutePath());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // If copyFile throws, the lines after it are skipped, so the source stays
                        // put and no map entry is added.
                        copyFile(from, to);
                        activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{from.getPath()});
                        hiddenPaths.put(to.getName(), from.getAbsolutePath());
                        from.delete();
                        Log.e("rename", renamed + "");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Type t = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // The map is saved once, after every file has been handled.
            PhotoGalleryPrefs.putString(activity, AppConstants.PHOTO_PATHS_KEY, gson.toJson(hiddenPaths, t));

            return null;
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null && !activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Must run before initStorage, which replaces selected with an empty list.
                removePaths(selected);
                notifyDataSetChanged();
                initStorage();
                selectionMode = false;
                selectionCallback.onSelectionEnded();
            } catch (Exception exc) {

            }
        }
    }


}
