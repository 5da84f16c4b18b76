/*
 * Shows a list of albums and a create-album row as destinations, then moves or copies the files
 * queued in AppConstants.movePaths or AppConstants.copyPaths into the chosen folder. Tapping an
 * album row, or confirming a new folder name in the dialog, stores the target directory in
 * selectedPath. It then starts MoveFilesTask if movePaths is non-empty, otherwise CopyFilesTask if
 * copyPaths is non-empty. Each task works off the main thread behind a progress dialog and writes
 * MediaStore rows for the new files. It then clears its queue, finishes the activity and, 1.5
 * seconds later, starts GetFileList to rescan.
 */
package app.albums.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AppConstants;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.customview.CustomTextview;
import com.mivetec.gallery.albums.services.GetFileList;

import model.Album;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, make Glide requests, build dialogs, reach the content resolver and
     * start services; the tasks also finish it when they are done.
     */
    Activity activity;
    private ArrayList<Album> albums;
    /**
     * Destination directory shared between the click handlers and both tasks. It must be set
     * before a task executes, because doInBackground reads it. It stays null until a row is tapped
     * or a folder is created.
     */
    String selectedPath = null;
    /**
     * Compared case-insensitively with "photos" and "videos" to choose the MediaStore table and
     * the rescan action. Any other value still copies or moves the files but writes no MediaStore
     * rows. It must be non-null, because equalsIgnoreCase is called on it.
     */
    String mediaType = null;

    public AlbumListAdapter(Activity activity, ArrayList<Album> list, String mediaType) {
        this.albums = list;
        this.activity = activity;
        this.mediaType = mediaType;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if (this.albums == null || this.albums.size() <= 0) {
                return 0;
            }
            return this.albums.get(position).getType();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Album rows are bound in case 0 and the create-album row in case 1. Every exception is
        // swallowed, so a bad item leaves its row partly bound instead of crashing.
        switch (viewHolder.getItemViewType()) {
            case 0:
                try {
                    AlbumViewHolder albumViewHolder = (AlbumViewHolder) viewHolder;
                    Album item = albums.get(position);
                    String name = null;
                    try {
                        // Names longer than 8 characters are cut to their first 9, so "Vacation
                        // Pics" (13 characters) shows as "Vacation ". A null name is caught, and
                        // the label is set to null.
                        if (item.getName().length() > 8) {
                            name = item.getName().substring(0, 9);
                        } else {
                            name = item.getName();
                        }
                    } catch (Exception e) {
                    }
                    albumViewHolder.albumName.setText(name);
                    // The count shown is the number of paths in the album, and the first path
                    // becomes the cover; an album with no paths gets no cover load.
                    albumViewHolder.albumTotal.setText("" + item.getPaths().size());
                    if (item.getPaths().size() > 0) {
                        Uri fromFile = Uri.fromFile(new File(item.getPaths().get(0)));
                        // The cover is center-cropped to the size AppConstants gives for 32
                        // percent of width and 19 percent of height.
                        com.bumptech.glide.Glide.with(activity).load(fromFile).centerCrop().override(AppConstants.percentOfWidth(32.0f), AppConstants.percentOfHeight(19.0f)).into(albumViewHolder.albumImage);
                    }

                    albumViewHolder.folderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The target is the path of the album at the position captured when
                            // this row was bound.
                            selectedPath = albums.get(position).getPath();

                            if (selectedPath != null) {
                                // Move takes priority: if both queues hold paths, only the move
                                // runs and the copy queue is left untouched. If neither queue has
                                // paths, the tap does nothing.
                                if (AppConstants.movePaths != null && AppConstants.movePaths.size() > 0) {
                                    new MoveFilesTask().execute((Void[]) null);
                                } else if (AppConstants.copyPaths != null && AppConstants.copyPaths.size() > 0) {
                                    new CopyFilesTask().execute((Void[]) null);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }

                // falls through; for album rows the cast below fails and is ignored
            case 1:
                // Reached for case 1 and also by fall-through from case 0; for a
                // CreateAlbumViewHolder, a tap opens the folder-name dialog.
                try {
                    ((CreateAlbumViewHolder) viewHolder).layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showCreateAlbumDialog();
                        }
                    });
                } catch (Exception e) {

                }
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.copypast_albumlist_view, viewGroup, false);
                holder = new AlbumViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.copypast_create_album, viewGroup, false);
                holder = new CreateAlbumViewHolder(view);
            default:
                break;
        }
        return holder;
    }

    /**
     * Holds the cover image, shortened name, item count and tappable container of an album row.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView albumImage;
        private CustomTextview albumName;
        private CustomTextview albumTotal;
        private RelativeLayout folderLayout;

        public AlbumViewHolder(View view) {
            super(view);
            this.folderLayout = (RelativeLayout) view.findViewById(R.id.folder_layout);
            this.albumImage = (ImageView) view.findViewById(R.id.albumimage);
            this.albumName = (CustomTextview) view.findViewById(R.id.tv_albnumName);
            this.albumTotal = (CustomTextview) view.findViewById(R.id.tv_albumTotal);
        }
    }

    public class CreateAlbumViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;

        public CreateAlbumViewHolder(View view) {
            super(view);
            // Looks up the same folder_layout id as album rows, so the create-album layout needs a
            // RelativeLayout with that id.
            this.layout = (RelativeLayout) view.findViewById(R.id.folder_layout);
        }

    }

    /**
     * Asks for a folder name and creates that folder under the external storage root. It then runs
     * the same move-or-copy dispatch as tapping an album.
     */
    public void showCreateAlbumDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View convertView = inflater.inflate(R.layout.custom_dialog, null);
        dialog.setView(convertView);
        final EditText editText1 = (EditText) convertView.findViewById(R.id.edit1);
        dialog.setTitle("Album");
        dialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name closes the dialog without creating a folder or starting a task.
                if (editText1.getText().toString().length() > 0) {
                    // The typed text is used as a relative path, so "Trips/Beach" makes nested
                    // folders through mkdirs.
                    String dir = Environment.getExternalStorageDirectory() + File.separator + editText1.getText().toString();
                    File folder = new File(dir);
                    // A folder that already exists under that name is reused as the target.
                    if (!folder.exists()) {
                        folder.mkdirs();

                    }
                    selectedPath = dir;
                    if (AppConstants.movePaths != null && AppConstants.movePaths.size() > 0) {
                        new MoveFilesTask().execute((Void[]) null);
                    } else if (AppConstants.copyPaths != null && AppConstants.copyPaths.size() > 0) {
                        new CopyFilesTask().execute((Void[]) null);
                    }
                }
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Copies every queued path into selectedPath under a new name and registers each copy in
     * MediaStore; cleanup then runs on the main thread.
     */
    public class CopyFilesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDlg;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                File src = null,  dest= null;
                // One outer try wraps the whole loop. A failure while copying a file only skips
                // that file. An exception in the MediaStore steps ends the loop, so later files
                // are not copied.
                for (int i = 0; i < AppConstants.copyPaths.size(); i++) {
                    src = new File(AppConstants.copyPaths.get(i));
                    String[] nameParts =  src.getName().split("\\.");
                    // The new name is the text before the first dot, then
                    // AppConstants.randomNumber(), then the text after the last dot. For example,
                    // "IMG.001.jpg" splits into ["IMG","001","jpg"] and becomes "IMG<n>.jpg".
                    dest = new File(selectedPath + "/" + nameParts[0]+AppConstants.randomNumber()+"."+nameParts[nameParts.length - 1]);
                     OutputStream os=null;
                     InputStream ins=null;
                        try {
                            // Streams the file in 1024-byte chunks until read returns -1.
                            ins = new FileInputStream(src);
                            os = new FileOutputStream(dest);
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = ins.read(buffer)) != -1) {
                                os.write(buffer, 0, length);
                            }
                            ins.close();
                            os.flush();
                            os.close();
                        } catch (Exception e) {
                            // No media record for a file that was not copied
                            continue;
                        } finally {
                            // Closes both streams again whether or not the copy succeeded,
                            // ignoring any close errors.
                            try {
                                if (ins != null) ins.close();
                                if (os != null) os.close();
                            } catch (Exception e) {
                            }
                        }
                        Uri contentUri = null;
                        if(mediaType.equalsIgnoreCase("photos")){
                            ContentValues values = new ContentValues();
                            // Stores the copy's path, and its last-modified time as the date
                            // taken, then inserts the row into the external images table.
                            values.put(MediaStore.Images.ImageColumns.DATA,  dest.getPath());
                            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dest.lastModified());

                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", dest);
                            }else{
                                contentUri = Uri.fromFile(dest);
                            }
                            activity.getContentResolver().notifyChange(contentUri,null);

                        }else if(mediaType.equalsIgnoreCase("videos")){

                            // The same registration as for photos, made against the external video
                            // table.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA,  dest.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, dest.lastModified());

                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", dest);
                            }else{
                                contentUri = Uri.fromFile(dest);
                            }

                            activity.getContentResolver().notifyChange(contentUri,null);
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDlg = new ProgressDialog(activity);
            progressDlg.setMessage("Wait..");
            progressDlg.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Replaces the copy queue with a new empty list, so a later tap does not copy the same
            // files again.
            AppConstants.copyPaths = new ArrayList<>();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Starts GetFileList with action "album" for photos or "video" for videos.
                    // From Android O on, it is started as a foreground service.
                    if(mediaType.equalsIgnoreCase("photos")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class)
                                    .putExtra("action", "album"));
                        }else{
                            activity.startService(new Intent(activity, GetFileList.class)
                                    .putExtra("action","album"));
                        }

                    }else if(mediaType.equalsIgnoreCase("videos")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class)
                                    .putExtra("action", "video"));
                        }else{
                            activity.startService(new Intent(activity, GetFileList.class)
                                    .putExtra("action","video"));
                        }
                    }
                }
            };

            // This Handler is bound to the main looper, because onPostExecute runs on the main
            // thread; the rescan fires 1500 ms later.
            android.os.Handler secondHandler = new android.os.Handler();
            secondHandler.postDelayed(runnable, 1500);

            // The dialog is dismissed and the activity finished only while the dialog is still
            // showing and the activity is not already finishing.
            if(progressDlg !=null && !activity.isFinishing() && progressDlg.isShowing()) {
                progressDlg.dismiss();
                activity.finish();
            }
        }
    }

    /**
     * Renames each queued path into selectedPath, then replaces the file's MediaStore row with a
     * row for the new path.
     */
    public class MoveFilesTask extends AsyncTask<Void , Void ,Void> {

        ProgressDialog progressDlg;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                File src = null,  dest= null;
                for (int i = 0; i < AppConstants.movePaths.size(); i++) {

                    src = new File(AppConstants.movePaths.get(i));
                    String[] nameParts =  src.getName().split("\\.");
                    // Prints the source name and its first and last dot-separated parts to
                    // standard output.
                    System.out.println("=>>>===="+src.getName()+nameParts[0]+"=="+nameParts[nameParts.length - 1]);

                    // The new name is built the same way as in CopyFilesTask: first part,
                    // AppConstants.randomNumber(), then the last extension.
                    dest = new File(selectedPath + "/" + nameParts[0]+ AppConstants.randomNumber()+"."+nameParts[nameParts.length - 1]);

                    // renameTo can return false, for example across filesystems. When it does, the
                    // file stays where it was and MediaStore is not changed.
                    if (src.renameTo(dest)) {

                        if(mediaType.equalsIgnoreCase("photos")){
                            // The old row, matched by the source's absolute path, is deleted
                            // before the new row is inserted, so the file is not listed twice.
                            activity.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{src.getAbsolutePath()});

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA,  dest.getPath());
                            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dest.lastModified());

                            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            Uri contentUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", dest);
                            }else{
                                contentUri = Uri.fromFile(dest);
                            }
                            activity.getContentResolver().notifyChange(contentUri,null);

                        }else if(mediaType.equalsIgnoreCase("videos")){
                            // The same delete-then-insert, applied to the video table.
                            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{src.getAbsolutePath()});

                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA,  dest.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, dest.lastModified());

                            activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                            Uri contentUri = null;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contentUri = FileProvider.getUriForFile(activity, "com.mivetec.gallery.albums.provider", dest);
                            }else{
                                contentUri = Uri.fromFile(dest);
                            }
                            activity.getContentResolver().notifyChange(contentUri,null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDlg = new ProgressDialog(activity);
            progressDlg.setMessage("Wait..");
            progressDlg.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clears only the move queue; copyPaths keeps whatever it held.
            AppConstants.movePaths = new ArrayList<>();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    if(mediaType.equalsIgnoreCase("photos")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class)
                            .putExtra("action","album"));
                        }else{
                            activity.startService(new Intent(activity, GetFileList.class)
                                    .putExtra("action","album"));
                        }

                    }else if(mediaType.equalsIgnoreCase("videos")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(new Intent(activity, GetFileList.class)
                                    .putExtra("action","video"));
                        }else{
                            activity.startService(new Intent(activity, GetFileList.class)
                                    .putExtra("action","video"));
                        }
                    }


                }
            };

            // Posts the same delayed rescan as CopyFilesTask, then closes the progress dialog and
            // the activity under the same conditions.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(runnable, 1500);

            if(progressDlg !=null && !activity.isFinishing() && progressDlg.isShowing()) {
                progressDlg.dismiss();
                activity.finish();
            }
        }
    }
}
