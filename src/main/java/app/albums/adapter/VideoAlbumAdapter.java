/*
 * Backs a grid of video file paths in a RecyclerView, with a long-press selection mode and bulk
 * actions on the chosen paths. Two lists hold the data: allItems keeps every path given to
 * setItems, while items is what the grid shows and what the name filter narrows. selectedPaths is
 * shared by the binding code, the action methods and the three AsyncTask classes, which read it on
 * a background thread and change the lists and views on the main thread. Deleting removes files
 * and their MediaStore rows and hands failures to DeleteService; hiding moves files into the app
 * folder and saves each move to preferences as JSON.
 */
package app.albums.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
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
import com.mivetec.gallery.albums.activity.InnerVideoAlbumActivity;
import com.mivetec.gallery.albums.activity.SlideShowActivity;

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

/**
 * Custom RecyclerView.Adapter, made to support selections of the items
 */
public class VideoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Paths the grid shows right now; positions in onBindViewHolder and toggleSelection index into
     * this list, and the filter swaps it for a narrowed list.
     */
    ArrayList<String> items = new ArrayList<>();
    /**
     * True while taps toggle selection instead of opening the slideshow; long press, selectAll and
     * SelectAllTask set it, and clearing or emptying the selection resets it.
     */
    boolean               selectMode           = false;
    SelectionListener       selectionListener;
    /**
     * Paths the user has picked, matched to items by string equality; every bulk action reads this
     * list, and SelectAllTask and ensureHiddenFolder replace it with a new list instead of
     * clearing it.
     */
    ArrayList<String>       selectedPaths;
    Activity                activity;
    StoragePermissionChecker permissionChecker;
    /**
     * Full unfiltered list from setItems; the filter always searches this list, so narrowing and
     * then widening the query brings hidden paths back.
     */
    private ArrayList<String>    allItems          = new ArrayList<>();

    public VideoAlbumAdapter(Activity activity, SelectionListener selectionListener) {
        this.activity = activity;
        this.selectionListener = selectionListener;
        selectedPaths = new ArrayList<>();
        permissionChecker = new StoragePermissionChecker(activity);
    }


    /**
     * Only the first path's parent folder is checked, so the whole batch is treated by that one
     * folder's result. A stored grant flag of 1 skips the check; a result of 2 shows a toast, 0 or
     * 1 starts DeleteService with all paths, and any other value does nothing. An empty list does
     * nothing.
     */
    private void startDeleteService(ArrayList<String> paths) {
        if (paths.size() > 0) {
            File file = new File(paths.get(0));
            int permission;
            boolean permissionGranted = PhotoGalleryPrefs.getInt2(activity, AppConstants.PERMISSION_GRANTED_KEY) == 1;
            if (permissionGranted) permission = 1;
            else permission = permissionChecker.checkStorageAccess(file.getParentFile());

            if (permission == 2) {
                // This runs from DeleteFilesTask's background thread, so the toast is posted to
                // the main looper, where Toasts have to be shown.
                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Please give a permission for file operation", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (permission == 1 || permission == 0) {

                Intent intent = new Intent(activity, DeleteService.class);
                intent.putExtra("FILE_PATHS", paths);
                intent.putExtra("ServiceType", "show");
                activity.startService(intent);
            }
        }

    }


    /**
     * Asks for confirmation first and deletes only on confirm; the dialog text counts the
     * selection, e.g. three selected paths give "3 files deleted?". Any exception is swallowed, so
     * a failing dialog leaves the selection untouched.
     */
    public void deleteSelected() {
        try {
            if (selectedPaths.size() > 0) {
                ConfirmDialog.ConfirmCallback confirmCallback = new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {

                        new DeleteFilesTask().execute((Void[]) null);


                    }
                };
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, confirmCallback);
                confirmDialog.show(selectedPaths.size() + " files deleted?", false);

            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * MoveFilesTask receives the selectedPaths list itself, so it moves whatever that list holds
     * when its background step runs.
     */
    public void hideSelected() {

        if (selectedPaths.size() > 0) {

            new MoveFilesTask(selectedPaths).execute();

        } else {
            Toast.makeText(activity, "Select Video", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replacing selectedPaths with a new list, rather than clearing it, leaves any other holder of
     * the old list, such as a running task, with its contents. mkdirs also creates missing parent
     * folders.
     */
    public void ensureHiddenFolder() {
        selectedPaths = new ArrayList<>();

        File fileFolder = new File(AppConstants.APP_FOLDER);
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();

        }

        createNoMediaFile();
    }


    /**
     * AppConstants.movePaths ends up pointing at this adapter's selectedPaths object, not a copy,
     * so clearSelection or a finished task that clears the list also empties it; the picker opened
     * by AlbumOpener reads the paths from there.
     */
    public void moveSelectedToAlbum() {
        try {
            if (selectedPaths.size() > 0) {
                AppConstants.movePaths = new ArrayList<>();
                AppConstants.movePaths = selectedPaths;
                AlbumOpener gp = new AlbumOpener(activity, "videos");
                gp.open();
            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the current selection at once, with no confirmation, unlike deleteSelected.
     */
    public void deleteFiles() {

        DeleteFilesTask deleteFilesTask = new DeleteFilesTask();
        deleteFilesTask.execute((Void[]) null);
    }


    /**
     * A Method used to efficiently manage the inner view's sizes
     *
     * @param holder the layout row holder
     */
    public void sizeViewHolder(ItemViewHolder holder) {

        int width_margin = 19;

        AppConstants.percentOfWidth(width_margin);
        // Each cell frame is 33% of the screen width wide and 18% of the screen height tall, so
        // three cells fit across a row.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(AppConstants.percentOfWidth(33), AppConstants.percentOfHeight(18));

        holder.frameLayout.setLayoutParams(layoutparams);

        // The selection check icon is a square whose sides are 7% of the screen width, centred in
        // its parent.
        RelativeLayout.LayoutParams rl_x = new RelativeLayout.LayoutParams(AppConstants.percentOfWidth(7), AppConstants.percentOfWidth(7));
        rl_x.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.selectedIcon.setLayoutParams(rl_x);
    }

    /**
     * Method to select all items
     */
    public void selectAll() {
        // The task clears and refills selectedPaths in steps that run later, so selectMode and the
        // listener are set right away while the list is still being filled.
        new SelectAllTask().execute((Void[]) null);
        selectMode = true;
        selectionListener.onSelectionStarted();


    }

    /**
     * Works only with exactly one selected path; zero or several show the toast. From API 24 (N)
     * on, a content URI from the FileProvider with the package name plus ".provider" as authority
     * is used, since plain file URIs can't be shared there; before that a file URI is sent. The
     * chooser lets the user pick which app receives the image.
     */
    public void setAsWallpaper() {
        try {
            if (selectedPaths.size() == 1) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                File file = new File(selectedPaths.get(0));
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                } else {
                    imageUri = Uri.fromFile(file);
                }
                intent.setDataAndType(imageUri, "image/jpeg");
                intent.putExtra("mimeType", "image/jpeg");
                activity.startActivity(Intent.createChooser(intent, "Set as:"));
            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends every selected path in one ACTION_SEND_MULTIPLE intent, building one URI per file the
     * same way as setAsWallpaper. A path that FileProvider can't map throws, and the catch drops
     * the whole share without a message.
     */
    public void shareMultiple() {
        try {
            if (selectedPaths.size() > 0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("video/*");

                ArrayList<Uri> imageUris = new ArrayList<>();


                for (int i = 0; i < selectedPaths.size(); i++) {
                    File file = new File(selectedPaths.get(i));
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    imageUris.add(imageUri);

                }

                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                activity.startActivity(shareIntent);
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * The list is cleared in place and every row rebound, which hides all selection backgrounds.
     */
    public void clearSelection() {
        selectMode = false;
        selectionListener.onSelectionEnded();

        selectedPaths.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint must not be null, as toString is called on it; matching ignores
                // case, e.g. "clip" matches "/sdcard/MyClip.mp4" because its name lowercases to
                // "myclip.mp4".
                String charString = constraint.toString().toLowerCase();
                ArrayList<String> shown;
                if (charString.isEmpty()) {
                    // An empty query shows allItems itself rather than a copy, so items and
                    // allItems become the same list object.
                    shown = allItems;
                } else {
                    ArrayList<String> filteredList = new ArrayList<>();
                    for (String path : allItems) {
                        File file = new File(path);
                        // Only the file name is searched, not the folder part of the path.
                        if (file.getName().toLowerCase().contains(charString)) {
                            filteredList.add(path);
                        }
                    }
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, so swapping the shown list here and rebinding keeps it
                // in step with what the grid draws.
                items = (ArrayList<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder holder = (ItemViewHolder) viewHolder;

        // Holders are reused for other rows, so the background is reset to hidden and the play
        // button to visible before any selection state is applied.
        holder.selectionBackground.setVisibility(View.INVISIBLE);
        holder.playButton.setVisibility(View.VISIBLE);
        try {
            if (selectedPaths.size() > 0) {
                // With an empty selection this block is skipped and the reset above leaves the row
                // unselected.
                if (selectedPaths.contains(items.get(position))) {
                    holder.selectionBackground.setVisibility(View.VISIBLE);
                } else {
                    holder.selectionBackground.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // The listeners capture the position given at bind time; a tap outside select mode opens
        // the slideshow at that position with the full shown list.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectMode) {
                    toggleSelection(holder, position);
                } else {

                    new SlideShowActivity().setImages(items, position);
                    Intent intent = new Intent(activity, SlideShowActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK starts the slideshow activity in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }

            }
        });
        // A long press always enters select mode and toggles this row, even when select mode is
        // already on.
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectMode = true;
                toggleSelection(holder, position);
                selectionListener.onSelectionStarted();

                return true;
            }
        });
        // Glide loads the frame of the local file and decodes it at 19% of screen width by 11% of
        // screen height, cropped to fill the thumbnail.
        Uri uri = Uri.fromFile(new File(items.get(position)));
        Glide.with(activity)
                .load(uri)
                .override(AppConstants.percentOfWidth(19), AppConstants.percentOfHeight(11)).centerCrop()
                .into(holder.thumbnail);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated with no parent, so its root layout params are dropped;
        // sizeViewHolder then sets the frame size explicitly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.inner_gridview_adapter, null);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        sizeViewHolder(viewHolder);

        return viewHolder;


    }

    /**
     * Adds or removes the row's path and shows or hides its background, then reports the new
     * state. Example with three shown items: two selected plus this one gives 3 == 3, so
     * onSelectionChanged(true) reports all selected; removing the last selected path drops the
     * size to 0, which turns off select mode and calls onSelectionEnded.
     */
    public void toggleSelection(final ItemViewHolder holder, final int position) {
        try {
            if (selectedPaths.size() > 0) {
                if (selectedPaths.contains(items.get(position))) {
                    selectedPaths.remove(items.get(position));
                    holder.selectionBackground.setVisibility(View.INVISIBLE);
                    Log.e("=>>>Remove", "=+" + (items.get(position)) + "Position->" + position);

                } else {
                    selectedPaths.add(items.get(position));
                    holder.selectionBackground.setVisibility(View.VISIBLE);
                    Log.e("=>>>Add", "=+" + (items.get(position)) + "Position->" + position);
                }
            } else {
                selectedPaths.add(items.get(position));
                holder.selectionBackground.setVisibility(View.VISIBLE);
                Log.e("=>>>Add", "=+" + (items.get(position)) + "Position->" + position);
            }
            if (selectedPaths.size() == items.size()) {
                selectionListener.onSelectionChanged(true);
            } else if (selectedPaths.size() <= 0) {
                selectMode = false;
                selectionListener.onSelectionEnded();
            } else {
                selectionListener.onSelectionChanged(false);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Merges the selection into the JSON list stored under FAV_PHOTOS_VIDEOS_KEY without
     * duplicates, e.g. stored [a, b] with selected [b, c] becomes [a, b, c]. A missing or empty
     * stored list is replaced by the whole selection. An empty selection writes nothing and shows
     * no toast.
     */
    public void addToFavorites() {
        try {
            if (selectedPaths.size() > 0) {

                Gson jsonHelper = new Gson();

                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                ArrayList<String> favVideoPaths = jsonHelper.fromJson(PhotoGalleryPrefs.getString2(activity, AppConstants.FAV_PHOTOS_VIDEOS_KEY), type);
                if (favVideoPaths != null && favVideoPaths.size() > 0) {
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        if (!favVideoPaths.contains(selectedPaths.get(i))) {
                            favVideoPaths.add(selectedPaths.get(i));
                        }
                    }
                } else {
                    favVideoPaths = new ArrayList<>();
                    favVideoPaths.addAll(selectedPaths);
                }

                PhotoGalleryPrefs.putString(activity, AppConstants.FAV_PHOTOS_VIDEOS_KEY, jsonHelper.toJson(favVideoPaths, type));

                Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
        }
    }

    /**
     * Both lists are rebuilt from the argument, so later changes to the caller's list don't reach
     * the adapter, and a filter in place before this call is dropped.
     */
    public void setItems(ArrayList<String> items) {

        this.items = new ArrayList<>();
        allItems = new ArrayList<>();
        this.items.addAll(items);
        allItems.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Same as moveSelectedToAlbum, but the shared list goes into AppConstants.copyPaths, which the
     * album picker reads for a copy.
     */
    public void copySelectedToAlbum() {

        try {
            if (selectedPaths.size() > 0) {
                AppConstants.copyPaths = new ArrayList<>();
                AppConstants.copyPaths = selectedPaths;
                AlbumOpener gp = new AlbumOpener(activity, "videos");
                gp.open();
            } else {
                Toast.makeText(activity, "Select at least one photo", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * An existing .nomedia file is left as it is; otherwise a one-byte file is written and a media
     * scan requested. Errors are logged and swallowed, so a failed write leaves the folder without
     * the marker.
     */
    public void createNoMediaFile() {
        try {
            File noMediaFile = new File(AppConstants.APP_FOLDER, ".nomedia");
            if (noMediaFile.exists()) {
                Log.i("TAG", ".no media appears to exist already, returning without writing a new file");
            } else {
                FileOutputStream writer = new FileOutputStream(noMediaFile);
                writer.write(0);
                writer.close();

                // Ask the media scanner to rescan external storage
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                    mediaScanIntent.setData(contentUri);
                    activity.sendBroadcast(mediaScanIntent);
                } else {
                    // Before API 19 the scan is triggered with an ACTION_MEDIA_MOUNTED broadcast
                    // for the external storage root.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
            }
        } catch (Exception e) {
            Log.e("TAG", "error writing file");
            e.printStackTrace();
        }
    }

    /**
     * The view holder for one grid item; it keeps the row view and all its components
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        FrameLayout frameLayout;
        ImageView selectedIcon;
        RelativeLayout selectionBackground;
        RelativeLayout playButton;

        public ItemViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_inneradapter);
            frameLayout = (FrameLayout) view.findViewById(R.id.framelayout);

            selectedIcon = (ImageView) view.findViewById(R.id.selected_img);
            selectionBackground = (RelativeLayout) view.findViewById(R.id.relativelayout_bg);
            // The selection overlay doesn't take clicks or focus itself.
            selectionBackground.setClickable(false);
            selectionBackground.setFocusableInTouchMode(false);
            playButton = (RelativeLayout) view.findViewById(R.id.relativelayout_videoplaybtn);

        }


    }

    /**
     * Selects every shown item with a modal progress dialog in front while the list is filled.
     */
    public class SelectAllTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list is made here, on the main thread, before the background step adds every
            // shown path to it.
            selectedPaths = new ArrayList<>();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            selectedPaths.addAll(items);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no items the background step selects nothing, so select mode is not set here.
            if (items.size() > 0) {
                selectMode = true;
            }
            progressDialog.dismiss();
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes each selected file on a background thread and removes it from the shown lists as it
     * goes, through progress updates. Files that no longer exist are skipped without notice.
     */
    public class DeleteFilesTask extends AsyncTask<Void, Integer, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            // Not cancelable, so the user can't dismiss the dialog while files are being deleted.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            boolean failed = false;
            for (int i = 0; i < selectedPaths.size(); i++) {
                File file = new File(selectedPaths.get(i));
                boolean deleted;
                if (file.exists()) {
                    deleted = file.delete();
                    if (deleted) {
                        try {


                            // Once the file is gone, its MediaStore video row is removed by
                            // matching the _data column to the absolute path, so galleries stop
                            // listing it.
                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getAbsolutePath()});
                            Uri uri;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            activity.getContentResolver().notifyChange(uri, null);

                            // Progress carries the index plus one, e.g. the third path sends 3,
                            // and onProgressUpdate subtracts one to find that path again.
                            publishProgress(i + 1);


                        } catch (Exception e) {
                        }

                    } else {

                        // A failed delete is only noted here; after the loop the whole selection,
                        // including files already deleted, goes to startDeleteService.
                        failed = true;
                    }
                }
            }
            if (failed) {
                startDeleteService(selectedPaths);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The shown lists change on the main thread, here
            int i = values[0] - 1;
            // The path is looked up by value, since the filter may have changed its position in
            // items.
            if (items.indexOf(selectedPaths.get(i)) != -1) {
                int index = items.indexOf(selectedPaths.get(i));
                items.remove(index);
            }
            allItems.remove(selectedPaths.get(i));
            // The hosting activity's static path list is kept in step so it doesn't list the
            // deleted file.
            InnerVideoAlbumActivity.albumPaths.remove(selectedPaths.get(i));
            notifyDataSetChanged();
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
                progressDialog.setMessage("Deleting Files " + values[0]);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progressDialog != null) {
                    // The dialog is dismissed only while the activity is still alive and the
                    // dialog is showing, as dismissing a dialog of a finished activity can throw.
                    if (!activity.isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                selectedPaths.clear();
                selectMode = false;
                selectionListener.onSelectionEnded();

                // Tells InnerVideoAlbumActivity to reload its album data.
                InnerVideoAlbumActivity.needsReload = true;


                notifyDataSetChanged();
            } catch (Exception e) {
            }

            // The same storage-wide scan request as in createNoMediaFile, so the media index
            // catches up with the deletions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                activity.sendBroadcast(mediaScanIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }


            notifyDataSetChanged();
        }
    }


    /**
     * Hides videos by moving them into AppConstants.APP_FOLDER and recording, for each moved file,
     * its new name mapped to its old absolute path.
     */
    public class MoveFilesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<String> paths = new ArrayList<>();
        Gson jsonHelper;

        public MoveFilesTask(ArrayList<String> selectedPaths) {
            progressDialog = new ProgressDialog(activity);
            // The task keeps the list it is given, not a copy, so the paths moved are those the
            // list holds when doInBackground runs.
            paths = selectedPaths;
            jsonHelper = new Gson();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Loading..."); // Setting Message
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Progress Dialog Style Spinner
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> movedItems = new HashMap<>();
            // Earlier moves are loaded first and new entries are added to them, so saving at the
            // end keeps the whole history under VIDEO_PATHS_KEY.
            if (PhotoGalleryPrefs.getString2(activity, AppConstants.VIDEO_PATHS_KEY) != null) {
                movedItems = jsonHelper.fromJson(PhotoGalleryPrefs.getString2(activity, AppConstants.VIDEO_PATHS_KEY), new TypeToken<HashMap<String, String>>() {
                }.getType());
            }
            for (int i = 0; i < paths.size(); i++) {
                boolean b;

                File file = new File(paths.get(i));


                // If the target name is taken, a random number is put in front of it until a free
                // name turns up, e.g. "a.mp4" taken becomes a number followed by "a.mp4".
                File file2 = new File(AppConstants.APP_FOLDER + file.getName());
                while (file2.exists()) file2 = new File(AppConstants.APP_FOLDER + AppConstants.randomNumber() + file.getName()); // a hidden file of the same name stays
                Log.e("new path", file2.getAbsolutePath() + file.getName());
                // renameTo can fail, for instance across storage volumes; the else branch then
                // copies the file and deletes the original.
                b = file.renameTo(file2);
                if (b) {
                    try {


                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});

                        // Keyed by the new file name, with the original absolute path as the
                        // value.
                        movedItems.put(file2.getName(), file.getAbsolutePath());


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        copyFile(file, file2);
                        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getPath()});

                        movedItems.put(file2.getName(), file.getAbsolutePath());
                        file.delete();
                        Log.e("rename", "" + b);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            String json = jsonHelper.toJson(movedItems, type);

            PhotoGalleryPrefs.putString(activity, AppConstants.VIDEO_PATHS_KEY, json);
            return null;
        }

        /**
         * Copies the bytes in 1024-byte chunks and returns true; a source and target with the same
         * absolute path are treated as already copied. try-with-resources closes both streams even
         * when a read or write throws.
         */
        private boolean copyFile(File from, File to) throws IOException {
            if (from.getAbsolutePath().equals(to.getAbsolutePath())) {

                return true;
            }
            try (InputStream in = new FileInputStream(from);
                 OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return true;
        }

        /**
         * Removes each path by value from the shown list, the full list and the activity's static
         * album list.
         */
        public void removeMovedItems(ArrayList<String> paths) {

            for (int i = 0; i < paths.size(); i++) {

                items.remove(paths.get(i));
                allItems.remove(paths.get(i));
                InnerVideoAlbumActivity.albumPaths.remove(paths.get(i));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                progressDialog.dismiss();
            } catch (Exception e) {

            }

            // This runs before ensureHiddenFolder, because that call swaps selectedPaths for a new
            // empty list and the moved paths would be lost.
            removeMovedItems(selectedPaths);


            notifyDataSetChanged();
            // Makes sure the hidden folder and its .nomedia marker exist, and resets the selection
            // list.
            ensureHiddenFolder();
            selectMode = false;
            selectionListener.onSelectionEnded();

        }
    }


}
