package album;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.albums.adapter.AlbumListAdapter;
import app.gallery.AppConstants;

/**
 * Lets the user pick the album that receives AppConstants.movePaths / copyPaths.
 */
public class AlbumOpener {
    Activity activity;
    String mediaType;

    public AlbumOpener(Activity activity, String mediaType) {
        this.activity = activity;
        this.mediaType = mediaType;
    }

    /**
     * Only a mediaType equal to "videos", ignoring case, lists video items; any other value lists
     * photo items, and a null mediaType throws here.
     */
    public void open() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new AlbumListAdapter(activity,
                mediaType.equalsIgnoreCase("videos") ? AppConstants.videoItems : AppConstants.photoItems, mediaType));
        new AlertDialog.Builder(activity).setTitle("Select album").setView(recyclerView).show();
    }
}
