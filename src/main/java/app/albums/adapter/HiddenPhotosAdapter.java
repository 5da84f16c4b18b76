/*
 * Lists hidden photo paths in a grid where a tap opens a slideshow, or toggles selection while
 * selection mode is on. A long press starts a support action mode on the host activity, which must
 * be a SlidingDrawer, and the action mode offers select-all and unhide. The selection state is
 * shared by the bind listeners, the action-mode callback and the background tasks: selectedPaths,
 * selectionMode, actionMode and allSelected. Unhiding runs MoveFilesTask, which moves each
 * selected file back to a location looked up in stored JSON maps, registers it with MediaStore and
 * triggers a scan. It then drops the moved paths from the grid and starts GetFileList for albums,
 * then for videos.
 */
package app.albums.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;
import com.mivetec.gallery.albums.activity.SlideShowActivity;
import com.mivetec.gallery.albums.services.GetFileList;

import app.gallery.AppConstants;
import app.gallery.PhotoGalleryPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HiddenPhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Paths shown in the grid, one per cell; selection and removal compare entries by string
     * equality.
     */
    ArrayList<String> photoPaths=new ArrayList<>();
    Activity activity;
    /**
     * Non-null only while the action mode is open; onDestroyActionMode sets it back to null.
     */
    androidx.appcompat.view.ActionMode actionMode;
    boolean selectionMode=false;
    ArrayList<String> selectedPaths;
    /**
     * Records which state the select-all menu item is toggled to, so the next press on it does the
     * opposite.
     */
    boolean allSelected=false;
    /**
     * Set in onCreateActionMode and null before the first action mode opens, which is why
     * toggleSelection checks it before changing its icon.
     */
    MenuItem selectAllItem=null;

    public HiddenPhotosAdapter(Activity activity) {
        this.activity = activity;
        initSelectedList();
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }
    androidx.appcompat.view.ActionMode.Callback actionCallback = new androidx.appcompat.view.ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.photovault_menu, menu);
            selectAllItem = menu.findItem(R.id.ic_selectall);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode actionMode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode actionMode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.ic_selectall:
                    // The first press selects every path and shows ic_selectall; the next press
                    // clears the selection and shows ic_unselectall.
                    if (!allSelected) {
                        allSelected=true;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_selectall));
                        selectAll();

                    } else {
                        allSelected=false;
                        item.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                        clearSelection();
                    }
                    return true;
                case R.id.ic_unlock:
                    unhideSelected();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode actionMode) {
            // The selection is cleared on a later pass of the main loop rather than inside this
            // callback. MoveFilesTask.onPostExecute depends on this, because it finishes the
            // action mode and then still reads selectedPaths.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clearSelection();
                }
            });
            HiddenPhotosAdapter.this.actionMode=null;
            allSelected=false;
        }
    };

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try {

            final HiddenPhotoHolder photoHolder = (HiddenPhotoHolder) holder;
            // Hidden first because holders are recycled; the overlay becomes visible only when
            // this cell's path is currently selected.
            photoHolder.container.setVisibility(View.INVISIBLE);

            try {
                if (selectedPaths.size()>0) {
                    if (selectedPaths.contains(photoPaths.get(position))) {
                        photoHolder.container.setVisibility(View.VISIBLE);
                    } else {
                        photoHolder.container.setVisibility(View.INVISIBLE);
                    }
                }
            }catch (Exception e){}
            // Listeners capture the position bound here. A tap while selectionMode is on toggles
            // the cell, and otherwise opens the slideshow over the whole list at that index.
            photoHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode){
                        toggleSelection(photoHolder, position);
                    } else{
                        new SlideShowActivity().setImages(photoPaths,position);
                        Intent intent = new Intent(activity, SlideShowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            });
            photoHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Each long press starts the action mode on the host activity, which must be a
                    // SlidingDrawer, and selects or deselects the pressed cell.
                    actionMode = ((SlidingDrawer) activity).startSupportActionMode(actionCallback);
                    selectionMode=true;
                    toggleSelection(photoHolder, position);
                    return true;
                }
            });

            Uri uri=Uri.fromFile(new File(photoPaths.get(position)));
            Glide.with(activity).load(uri).centerCrop().into(photoHolder.thumbnail);
        }catch (Exception e){}

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.displayhide_photos_adapter,null);
        final HiddenPhotoHolder holder=new HiddenPhotoHolder(view);
        setupLayout(holder);
        return holder;
    }



    /**
     * Adds the position's path to selectedPaths or removes it, and shows or hides the overlay to
     * match. It then updates the action mode from the count: with 5 photos, 5 selected shows
     * ic_selectall, 3 selected shows ic_unselectall, and 0 ends the action mode, which clears the
     * selection.
     */
    public void toggleSelection(HiddenPhotoHolder holder, int position) {
        try {

            if (photoPaths.size() > 0) {
                if (selectedPaths.contains(photoPaths.get(position))) {
                    selectedPaths.remove(photoPaths.get(position));
                    holder.container.setVisibility(View.INVISIBLE);
                } else {
                    selectedPaths.add(photoPaths.get(position));
                    holder.container.setVisibility(View.VISIBLE);
                }
            } else if (photoPaths.size() == 0) {
                selectedPaths.add(photoPaths.get(position));
                holder.container.setVisibility(View.VISIBLE);
            }

            if (selectedPaths.size() == photoPaths.size()) {
                selectionMode = true;
                if (selectAllItem != null) {
                    selectAllItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_selectall));
                }
            } else if (selectedPaths.size() > 0) {
                if (selectAllItem != null) {
                    selectAllItem.setIcon(activity.getResources().getDrawable(R.drawable.ic_unselectall));
                }
            } else {
                selectionMode = false;
                // Ending the action mode runs onDestroyActionMode, which posts clearSelection and
                // sets actionMode to null.
                actionMode.finish();
            }
        }catch (Exception e){}
    }

    public void setPhotos(ArrayList<String> photos)
    {
        // Copies into the existing list, so later changes to the caller's list do not reach the
        // adapter.
        photoPaths.clear();
        photoPaths.addAll(photos);
        notifyDataSetChanged();
    }

    /**
     * Delegates to CopyListTask, which fills selectedPaths with every shown path while a dialog is
     * up.
     */
    public void selectAll() {
        try {
            new CopyListTask().execute();
        }catch (Exception e){}
    }

    public void initSelectedList(){

        selectedPaths= new ArrayList<>();
    }

    /**
     * Removes each given path by value from the shown list without notifying; the caller must call
     * notifyDataSetChanged.
     */
    public void removePaths(ArrayList<String> paths){
        if (paths.size()>0) {
            for (int i=0; i<paths.size(); i++) {
                photoPaths.remove(paths.get(i));
            }
        }
    }

    public void clearSelection() {
        selectionMode = false;
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    /**
     * Hands MoveFilesTask the selectedPaths list itself, not a copy, so the task reads and edits
     * the same list that the adapter uses.
     */
    public void unhideSelected() {
        try {
            if (selectedPaths.size() > 0) {
                new MoveFilesTask(selectedPaths).execute();
            } else {
                Toast.makeText(activity, "Select photo", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){}
    }

    /**
     * A source and destination with the same absolute path return at once, because opening the
     * output stream would truncate the file being read. Otherwise bytes are copied in 1024-byte
     * chunks until read returns -1, and both streams are closed.
     */
    private boolean copyFile(File file, File dst) throws IOException {

        if(file.getAbsolutePath().equals(dst.getAbsolutePath()))
            return true;
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        }
        return true;
    }

    private boolean isVideoFile(File file){
        String path = file.getName();
        // Takes the text after the last dot, so "Trip.MP4" yields "MP4" and matches regardless of
        // case. A name with no dot yields the whole name, which matches none of the listed
        // extensions.
        String extension = path.substring(path.lastIndexOf(".") + 1);
        return extension.equalsIgnoreCase("m4v") || extension.equalsIgnoreCase("wmv") || extension.equalsIgnoreCase("3gp")
                || extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mkv") || extension.equalsIgnoreCase("flv")
                || extension.equalsIgnoreCase("avi");
    }

    /**
     * Moves each given path back out of hiding on a worker thread behind a spinner, then updates
     * the grid and restarts file listing on the main thread. A path whose move and copy fallback
     * both fail is collected in failed and stays hidden.
     */
    public class MoveFilesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built at construction, so the task must be created on the main thread with a live
         * activity.
         */
        ProgressDialog progressDialog= new ProgressDialog(activity);
        ArrayList<String> paths;
        HashMap<String, String> pathMap;
        ArrayList<String> failed = new ArrayList<>();
        com.google.gson.Gson gson;
        public MoveFilesTask(ArrayList<String> paths)
        {
            this.paths=paths;

            gson = new com.google.gson.Gson();
            // Both stored preference values are JSON objects that map a hidden file's name to its
            // original full path.
            Type type = new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType();
            try {
                // Maps each hidden file name to its original location
                pathMap = gson.fromJson(PhotoGalleryPrefs.getString2(activity, AppConstants.PHOTO_PATHS_KEY), type);
                HashMap<String,String> actualPaths = gson.fromJson(PhotoGalleryPrefs.getString2(activity, AppConstants.PHOTO_PATHS_KEY),type);
                Log.e("===>>>ActualPath List", actualPaths+"");
                // Video entries are merged over photo entries, so a video mapping wins when both
                // maps use the same file name. If parsing throws, pathMap may stay null, and every
                // lookup then falls back to DCIM.
                HashMap<String, String> videoPaths = gson.fromJson(PhotoGalleryPrefs.getString2(activity, AppConstants.VIDEO_PATHS_KEY), type);
                if (videoPaths != null) {
                    if (pathMap == null) pathMap = new HashMap<>();
                    pathMap.putAll(videoPaths);
                }
            }catch (Exception e){}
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


            for (int i=0; i<paths.size(); i++) {
                File file = new File(paths.get(i));

                Log.e("old path",paths.get(i)+"");

                String orgPath = null;
                try {
                    orgPath=pathMap.get(file.getName());
                }catch (Exception e){}

                Log.e("orgPath",orgPath+"");
                String parentDir;
                // With no recorded original, the file goes to a DCIM folder at the root of
                // external storage under its current name. For example, a hidden file named
                // abc.jpg that maps to a path ending in Pictures/beach.jpg is restored into that
                // Pictures folder as beach.jpg.
                if (!TextUtils.isEmpty(orgPath)) {
                    parentDir = new File(orgPath).getParent();
                } else {
                    parentDir = Environment.getExternalStorageDirectory() + File.separator + "DCIM/";
                }

                Log.e("parentDir",parentDir+"");
                createDirectory(parentDir);
                File dest = new File(parentDir + "/" + (TextUtils.isEmpty(orgPath) ? file.getName() : new File(orgPath).getName()));

                // Renaming succeeds only within one filesystem; when it fails, the
                // copy-then-delete branch below is used.
                if (file.renameTo(dest)) {

                    Uri imageContentUri=null;

                    if (isVideoFile(dest)){

                        ContentValues values = new ContentValues();
                        // A MediaStore row is inserted with the file path and its modified time as
                        // the date taken, so the gallery sees the restored file.
                        values.put(MediaStore.Video.VideoColumns.DATA, dest.getPath());
                        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dest.lastModified());
                        activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageContentUri = Uri.fromFile(dest);
                        } else {
                            // From Android N onward, a file URI is built through FileProvider with
                            // the authority package name plus ".provider", and getUriForFile
                            // requires a provider declared under that authority.
                            imageContentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", dest);
                        }
                    }else {

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, dest.getPath());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, dest.lastModified());
                        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageContentUri = Uri.fromFile(dest);
                        } else {
                            imageContentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", dest);
                        }
                    }
                    activity.getContentResolver().notifyChange(imageContentUri,null);
                } else {
                    // Moving failed, so copy the file and delete the original
                    try {
                        // Only an IOException from copying marks the path as failed. The original
                        // is deleted only after the copy and the MediaStore insert both finish.
                        copyFile(file, dest);

                        Uri imageContentUri=null;
                        if (isVideoFile(dest)){

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.VideoColumns.DATA, dest.getPath());
                            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dest.lastModified());
                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                imageContentUri = Uri.fromFile(dest);
                            } else {
                                imageContentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", dest);
                            }
                            activity.getContentResolver().notifyChange(imageContentUri,null);
                        }else {

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, dest.getPath());
                            values.put(MediaStore.Images.Media.DATE_TAKEN, dest.lastModified());
                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                imageContentUri = Uri.fromFile(dest);
                            } else {
                                imageContentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", dest);
                            }

                            activity.getContentResolver().notifyChange(imageContentUri,null);
                        }

                        file.delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        failed.add(paths.get(i));
                    }
                }
            }

            // Asks the media scanner to rescan from the external storage root once all files have
            // been processed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileContentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScannerIntent.setData(fileContentUri);
                activity.sendBroadcast(mediaScannerIntent);
            } else {
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                progressDialog.dismiss();
                // Finishing the action mode only posts clearSelection, so selectedPaths still
                // holds this run's paths for the two lines below.
                if (actionMode!=null){
                    actionMode.finish();
                }
                // Failed paths are taken out of the selection first, so that only paths that were
                // actually moved are removed from the grid.
                selectedPaths.removeAll(failed);
                removePaths(selectedPaths);
                notifyDataSetChanged();
                if (failed.size() > 0) {
                    Toast.makeText(activity, "Could not unhide " + failed.size() + " file(s)", Toast.LENGTH_LONG).show();
                }
                // Starts a new, empty selection list; the clearSelection posted earlier then
                // clears this new list and rebinds the grid.
                initSelectedList();

                activity.startService(new Intent(activity, GetFileList.class).putExtra("action","album"));
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The video listing starts 300 ms after the album listing, and from
                            // Android O onward as a foreground service.
                            activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action","video"));
                        } else {
                            activity.startService(new Intent(activity, GetFileList.class).putExtra("action","video"));
                        }
                    }
                };

                handler.postDelayed(r, 300);
            }catch (Exception e){}
        }
    }

    /**
     * Creates the folder and any missing parents when the path is not already a directory; the
     * result of mkdirs is only printed, so the move that follows may still fail.
     */
    public void createDirectory(String path){
        File photoFile = new File(path);
        if (photoFile.exists() && photoFile.isDirectory()) {
            Log.e("is directory","true");
        }else {
            try {
                if (photoFile.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces selectedPaths with a fresh list before the dialog shows, then adds every shown path
     * and rebinds. Its background step does nothing, so all of the work runs on the main thread.
     */
    public class CopyListTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            selectedPaths= new ArrayList<>();
            progressDialog= new ProgressDialog(activity);
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            selectedPaths.addAll(photoPaths);
            try {
                progressDialog.dismiss();
            }catch (Exception e){}
            HiddenPhotosAdapter.this.notifyDataSetChanged();
        }
    }

    public void setupLayout(HiddenPhotoHolder holder){
        // Each cell's frame is 33 percent of width and 19 percent of height. The selection icon is
        // a centred square whose two sides are both 8 percent of width.
        LinearLayout.LayoutParams frameParams=new LinearLayout.LayoutParams(AppConstants.percentOfWidth(33),AppConstants.percentOfHeight(19));
        holder.frameLayout.setLayoutParams(frameParams);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(AppConstants.percentOfWidth(8),AppConstants.percentOfWidth(8));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.selectedIcon.setLayoutParams(params);
    }

    public static class HiddenPhotoHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail,selectedIcon;
        RelativeLayout container;
        FrameLayout frameLayout;

        public HiddenPhotoHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.img_hidephotos);
            this.selectedIcon=itemView.findViewById(R.id.selected_img);
            this.frameLayout=itemView.findViewById(R.id.framelayout);
            // This background layout is the selection overlay shown by onBindViewHolder and
            // toggleSelection. It is made non-clickable so that taps reach the thumbnail's
            // listeners.
            container=itemView.findViewById(R.id.relativelayout_bg);
            container.setClickable(false);
            container.setFocusableInTouchMode(false);
        }
    }
}
