/*
 * Shows photo albums as grid tiles in a RecyclerView, together with a second tile type that opens
 * a create-album dialog. Two lists are kept: allAlbums holds the full set given to setAlbums, and
 * albums holds what is displayed, which the name filter replaces. The dialog makes a folder under
 * external storage. It then either moves the paths queued in AppConstants.movePaths into that
 * folder on a background task, or opens CreateAlbumActivity so the user can pick photos. After a
 * move, the media store is updated and the GetFileList service is started again with action
 * "album".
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
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.CreateAlbumActivity;
import com.mivetec.gallery.albums.activity.InnerPhotoAlbumActivity;
import com.mivetec.gallery.albums.services.GetFileList;

import model.Album;
import app.gallery.AppConstants;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Context for inflating the dialog, loading thumbnails with Glide, starting activities and
     * services, and reaching the content resolver.
     */
    Activity activity;
    /**
     * The displayed list. After an empty filter query it becomes the very same list object as
     * allAlbums.
     */
    ArrayList<Album> albums = new ArrayList<>();
    /**
     * Unfiltered source that every filter pass searches. Only setAlbums replaces it.
     */
    private ArrayList<Album> allAlbums = new ArrayList<>();


    public AlbumAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Counts the displayed list, not allAlbums, so a filter that matches nothing shows no tiles. A
     * null or empty list gives 0.
     */
    @Override
    public int getItemCount() {

        try {
            if (albums != null && albums.size() > 0) {
                return albums.size();
            }
        } catch (Exception ex) {

        }
        return 0;
       }

    /**
     * The album's own type picks the tile: 0 is an album tile and 1 is the create-album tile, as
     * handled in onCreateViewHolder and onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {

        try {
            if (albums != null && albums.size() > 0) {
                return albums.get(position).getType();
            }
        } catch (Exception ex) {

        }
        return 0;

   }

    /**
     * The match is a case-insensitive substring test on the album name. For example, "CAM" becomes
     * "cam" and matches both "Camera" and "My camera". performFiltering runs off the main thread,
     * and publishResults swaps the displayed list on the main thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString().toLowerCase();
                ArrayList<Album> shown;
                if (query.isEmpty()) {
                    shown = allAlbums;
                } else {
                    ArrayList matches = new ArrayList();
                    for (Album album : allAlbums) {
                        if (album.getName().toLowerCase().contains(query)) {
                            matches.add(album);
                        }
                    }
                    shown = matches;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list only; allAlbums is untouched, so a later query still
                // searches every album.
                albums = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Binding depends on the holder's view type, so each case casts to the holder class that
     * onCreateViewHolder built for that type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case 0: {
                try {
                    AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
                    final Album album = albums.get(position);
                    String name = null;
                    try {
                        // Names longer than eight characters are cut to their first nine. For
                        // example, "Screenshots" becomes "Screensho", while a nine-character name
                        // is kept whole.
                        name = album.getName().length() > 8 ? album.getName().substring(0, 9) : album.getName();
                    } catch (Exception ex) {

                    }
                    // The label shows the photo count. For example, an album "Camera" with 12
                    // paths shows "Camera (12) ".
                    viewHolder.albumName.setText(name + " (" + album.getPaths().size() + ") ");

                    viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The album reaches InnerPhotoAlbumActivity through this call, not
                            // through the intent, which carries no extras.
                            new InnerPhotoAlbumActivity().applyAlbumData(album);
                            Intent intent = new Intent(activity, InnerPhotoAlbumActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                         }
                    });

                    // A thumbnail is loaded only when the album has at least one path, and the
                    // first path is used.
                    if (album.getPaths().size() > 0) {
                        Uri uri = Uri.fromFile(new File(album.getPaths().get(0)));

                        // Glide decodes at 32% of screen width by 19% of height, close to the 33%
                        // by 19% tile size set in onCreateViewHolder.
                        Glide.with(activity).load(uri).centerCrop().override(AppConstants.percentOfWidth(32.0F), AppConstants.percentOfHeight(19.0F)).into(viewHolder.thumbnail);
                    }

                } catch (Exception ex) {
                }
            }
            break;

            case 1: {
                try {
                    CreateAlbumViewHolder viewHolder = (CreateAlbumViewHolder) holder;
                    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showCreateAlbumDialog();
                        }
                    });
                } catch (Exception ex) {

                }
            }
            break;
        }
    }

    /**
     * Both tile types get the same size: a third of the screen width and 19% of its height. Album
     * tiles are sized through setItemLayoutParams, and the create tile by editing its existing
     * layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.photoalbum_adapter_view, parent, false);
                viewHolder = new AlbumViewHolder(view);
                setItemLayoutParams((AlbumViewHolder) viewHolder);
            }
            break;
            case 1: {

                View view = inflater.inflate(R.layout.create_album, parent, false);
                viewHolder = new CreateAlbumViewHolder(view);
                ((CreateAlbumViewHolder) viewHolder).rootView.getLayoutParams().width = AppConstants.percentOfWidth(33.0F);
                ((CreateAlbumViewHolder) viewHolder).rootView.getLayoutParams().height = AppConstants.percentOfHeight(19.0F);
            }
            break;
        }

        return viewHolder;
    }

    /**
     * Copies the given list into two fresh lists, so later changes to the caller's list do not
     * reach the adapter. Any active filter is dropped because albums is reset to every album.
     */
    public void setAlbums(ArrayList<Album> albums) {
        this.albums = new ArrayList<>();
        this.allAlbums = new ArrayList<>();
        this.albums.addAll(albums);
        this.allAlbums.addAll(albums);
        notifyDataSetChanged();
    }


    /**
     * Applies a fixed FrameLayout size to the tile's root, a third of the screen width by 19% of
     * its height.
     */
    public void setItemLayoutParams(AlbumViewHolder view) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppConstants.percentOfWidth(33.0F), AppConstants.percentOfHeight(19.0F));
        view.rootLayout.setLayoutParams(params);

    }

    /**
     * Holds the views of one album tile. The background layout is made non-clickable; clicks are
     * handled by the listener that onBindViewHolder puts on rootLayout.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView albumName;
        private ImageView thumbnail;
        FrameLayout rootLayout;
        RelativeLayout backgroundLayout;

        public AlbumViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_album);
            albumName = (TextView) view.findViewById(R.id.albumname);
            rootLayout = (FrameLayout) view.findViewById(R.id.rootview);
            ImageView selected_img = (ImageView) view.findViewById(R.id.selected_img);
            backgroundLayout = (RelativeLayout) view.findViewById(R.id.relativelayout_bg);
            backgroundLayout.setClickable(false);
            backgroundLayout.setFocusableInTouchMode(false);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.relatice_layout);
        }
    }

    /**
     * Holds the create-album tile, whose root view receives the click that opens
     * showCreateAlbumDialog.
     */
    public static class CreateAlbumViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;

        public CreateAlbumViewHolder(View view) {
            super(view);
            rootView = (RelativeLayout) view.findViewById(R.id.rltrootview);
        }
    }

    /**
     * Pressing Done with an empty name does nothing. Otherwise the name becomes a folder directly
     * under external storage; for example, "Trips" becomes the external storage root followed by
     * the separator and "Trips". mkdirs runs only when the folder is missing, so an existing
     * folder is reused.
     */
    public void showCreateAlbumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.custom_dialog, null);
        builder.setView(view);
        final EditText input = (EditText) view.findViewById(R.id.edit1);
        builder.setTitle("Album");
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().toString().length() > 0) {
                    String path = Environment.getExternalStorageDirectory() + File.separator + input.getText().toString();
                    File folder = new File(path);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // Selected photos are moved straight into the new album; otherwise let the user pick them
                    if (AppConstants.movePaths.size() > 0) {
                        // The task reads AppConstants.movePaths and clears it when it finishes.
                        MoveToAlbumTask task = new MoveToAlbumTask(path);
                        task.execute((Void[]) null);
                    } else {
                        // The new folder's path goes to CreateAlbumActivity under the "path"
                        // extra.
                        Intent intent = new Intent(activity, CreateAlbumActivity.class);
                        intent.putExtra("path", path);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }

                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * AsyncTask steps run in a fixed order. onPreExecute shows the progress dialog on the main
     * thread, doInBackground moves the files on a worker thread, and onPostExecute clears the
     * queue, dismisses the dialog and restarts the file-list service.
     */
    public class MoveToAlbumTask extends AsyncTask<Void, Void, Void> {

        String destPath;
        ProgressDialog progressDialog;

        public MoveToAlbumTask(String destPath) {
            this.destPath = destPath;

        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Walks the shared queue of source paths filled elsewhere through AppConstants.
            for (int i = 0; i < AppConstants.movePaths.size(); i++) {
                File file = new File(AppConstants.movePaths.get(i));
                // The file keeps its name inside the album folder. For example, "/x/IMG_1.jpg"
                // moved to album "/y/Trips" becomes "/y/Trips/IMG_1.jpg".
                File destFile = new File(destPath + "/" + file.getName());
                // A file of the same name already there is not overwritten: this one stays where it is
                if (!destFile.exists() && file.renameTo(destFile)) {
                    // Replace the media store entry of the old location with one for the new location
                    activity.getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?",
                            new String[]{file.getAbsolutePath()});

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, destFile.getPath());
                    // The date taken is set from the moved file's last-modified time in
                    // milliseconds.
                    values.put(MediaStore.Images.Media.DATE_TAKEN,
                            destFile.lastModified());
                    activity.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);


                    Uri photoUri;
                    // From Android 7.0, a FileProvider content URI is used with this authority;
                    // older versions use a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(
                                activity, "com.mivetec.gallery.albums.provider", destFile);
                    } else {
                        photoUri = Uri.fromFile(destFile);
                    }

                    // Notifies content observers of the new location, with no specific observer
                    // excluded.
                    activity.getContentResolver().notifyChange(photoUri, null);

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The queue is emptied even for files that stayed in place because of a name clash or
            // a failed rename. The next Done press then opens CreateAlbumActivity instead.
            AppConstants.movePaths = new ArrayList<>();
          try{
              // Any failure to dismiss is ignored, so the service restart below still runs.
              progressDialog.dismiss();
          }
          catch (Exception ex){
          }
            // After 100 ms, GetFileList is started with action "album". From Android 8.0,
            // startForegroundService is used because background starts of plain services are
            // restricted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(
                                new Intent(activity, GetFileList.class).putExtra("action", "album")
                        );

                    } else {
                        activity.startService(
                                new Intent(activity, GetFileList.class).putExtra("action", "album")
                        );

                    }

                }
            },100);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here, before doInBackground runs, so onPostExecute has a dialog to dismiss.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Wait..");
            progressDialog.show();
        }
    }
}
