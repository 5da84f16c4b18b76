/*
 * Shows a filterable grid of albums, one cell each, captioned with a shortened name and the number
 * of paths in the album. A tapped cell starts InnerVideoAlbumActivity for that album. setAlbums
 * fills two lists: allAlbums keeps the full set and albums holds what is shown. getFilter rebuilds
 * the shown list from allAlbums by a case-insensitive name match.
 */
package app.albums.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.activity.InnerVideoAlbumActivity;

import app.gallery.AppConstants;
import model.Album;

import java.io.File;
import java.util.ArrayList;

public class AlbumAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read it, and publishResults replaces
     * it with the filter result.
     */
    ArrayList<Album> albums= new ArrayList<>();
    /**
     * Full unfiltered set that every filter pass starts from; only setAlbums replaces it.
     */
    private ArrayList<Album> allAlbums = new ArrayList<>();
    Activity activity;
    public AlbumAdapter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            final Album album = albums.get(position);
            String name = null;
            String text = null;
            try {
                // Names longer than 8 characters are cut to their first 9, so "Screenshots"
                // becomes "Screensho". If reading the name throws, name stays null and the caption
                // shows "null".
                name = album.getName().length() > 8 ? album.getName().substring(0, 9) : album.getName();
            } catch (Exception e) {
            }
            text = name + " (" + (album.getPaths().size()) + ") ";
            albumHolder.nameView.setText(text);

            albumHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The album is passed through applyAlbumData on a fresh
                    // InnerVideoAlbumActivity instance, because the intent below carries no album
                    // data.
                    new InnerVideoAlbumActivity().applyAlbumData(album);
                    Intent intent = new Intent(activity, InnerVideoAlbumActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
            // An album with no paths keeps whatever thumbnail the recycled holder last showed;
            // only the first path is used as the cover.
            if (album.getPaths().size() > 0) {
                Uri uri = Uri.fromFile(new File(album.getPaths().get(0)));
                Glide.with(activity).load(uri).centerCrop().override(AppConstants.percentOfWidth(32), AppConstants.percentOfHeight(19)).into(albumHolder.thumbnail);
            }
        }catch (Exception e){}
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so setupLayout gives the root explicit size
        // parameters afterwards.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photoalbum_adapter_view, null);
        AlbumHolder holder = new AlbumHolder(v);
        setupLayout(holder);
        return holder;
    }

    public void setAlbums(ArrayList<Album> albums)
    {
        // New lists are built rather than keeping the caller's, so later filtering never changes
        // the list that was passed in.
        this.albums=new ArrayList<>();
        this.allAlbums = new ArrayList<>();
        this.albums.addAll(albums);
        this.allAlbums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the filter's worker thread. The query is lowercased and compared with
                // lowercased names, so "cam" matches both "Camera" and "MyCamShots".
                String charString = charSequence.toString().toLowerCase();
                ArrayList<Album> filteredList;
                if (charString.isEmpty()) {
                    // An empty query reuses allAlbums itself, so after publishResults the albums
                    // field and allAlbums share one list until setAlbums runs again.
                    filteredList = allAlbums;
                } else {
                    filteredList = new ArrayList();
                    for (Album row : allAlbums) {

                        if (row.getName().toLowerCase().contains(charString)) {
                            filteredList.add(row);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and swaps in the filtered list before the full rebind.
                albums = (ArrayList<Album>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class AlbumHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        RelativeLayout containerView;
        FrameLayout rootView;
        TextView nameView;

        public AlbumHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.img_album);
            this.nameView = itemView.findViewById(R.id.albumname);
            this.rootView = itemView.findViewById(R.id.rootview);
            ImageView selectedImage = itemView.findViewById(R.id.selected_img);
            containerView = itemView.findViewById(R.id.relativelayout_bg);
            // The background layout is made non-clickable so that taps go to rootView, which holds
            // the listener.
            containerView.setClickable(false);
            containerView.setFocusableInTouchMode(false);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.relatice_layout);
        }
    }

    public void setupLayout(AlbumHolder holder){
        // Each cell's root is sized from AppConstants at 33 percent of width and 19 percent of
        // height, slightly larger than the 32 by 19 that Glide loads.
        FrameLayout.LayoutParams frameParams=new FrameLayout.LayoutParams(AppConstants.percentOfWidth(33),AppConstants.percentOfHeight(19));
        holder.rootView.setLayoutParams(frameParams);
    }
}
