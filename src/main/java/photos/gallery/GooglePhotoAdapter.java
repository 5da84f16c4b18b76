/*
 * Shows photo thumbnails in a RecyclerView grid. Each cell is inflated from one layout, and
 * binding loads the photo's thumbnail URL with Glide, centre-cropped, behind a placeholder image.
 * The photo list is held by reference, so the owner can add to it and call notifyDataSetChanged to
 * grow the grid.
 */
package photos.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mivetec.gallery.albums.R;

import java.util.ArrayList;

import photos.model.Photo;

public class GooglePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's own list object, not a copy, so items the
     * caller adds later are seen at the next bind.
     */
    ArrayList<Photo> photos = new ArrayList<>();
    /**
     * Filled once from the photos present at construction; photos added later do not appear here.
     */
    ArrayList<String> photoUrls = new ArrayList<>();
    private final Context context;

    public GooglePhotoAdapter(Context context, ArrayList<Photo> photos) {
        this.photos = photos;
        this.context = context;
        photoUrls.clear();
        for (Photo photo : photos) {
            photoUrls.add(photo.getUrl());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView
                = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.google_photo_item, parent, false);

        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PhotoViewHolder vh = (PhotoViewHolder) holder;
        // position indexes the shared list directly, so the list must not shrink without a notify
        // call before the next bind.
        final Photo photo = photos.get(position);

        RequestBuilder<?> thumbnails =
                Glide
                        .with(context)
                        .load(photo.getThumbnailUrl())
                        .centerCrop();
        // The placeholder shows until the thumbnail loads. Glide's into clears any earlier load
        // aimed at the same recycled ImageView.
        thumbnails
                .placeholder(R.mipmap.image)
                .into(vh.coverImage);

    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so it changes as the owner adds photos.
        return photos.size();
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final TextView detailText;
        private final View emptyView;
        private ImageView coverImage;

        public PhotoViewHolder(View v) {
            super(v);
            this.coverImage = v.findViewById(R.id.album_cover);
            LinearLayout linearLayout = v.findViewById(R.id.rootview);
            this.detailText = v.findViewById(R.id.album_detail);
            // The detail text is hidden in every cell, leaving only the image.
            this.detailText.setVisibility(View.GONE);
            emptyView = v.findViewById(R.id.empty_view);
        }
    }

}
