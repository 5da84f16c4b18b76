/*
 * Shows each duplicate group as a card, with a title giving the photo count and a row of
 * thumbnails with checkboxes. Checking a box updates the item, the shared selection in
 * DuplicateUtils and the visibility of SimilarPhotosFragment's delete item, then tells the
 * listener. The groups list is held by reference, so pruning done elsewhere shows after the
 * adapter is told of it.
 */
package duplicates;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mivetec.gallery.albums.R;

import java.io.File;
import java.util.List;

import v7.ResultStore;
import v7.SettingsStore;

public class PhotoGroupAdapter extends RecyclerView.Adapter<PhotoGroupAdapter.GroupHolder> {
    private final Context context;
    private final List<PhotoGroup> groups;
    private final SelectionListener listener;

    public PhotoGroupAdapter(Context context, Activity activity, List<PhotoGroup> groups, SelectionListener listener,
                             SettingsStore settingsStore, ResultStore resultStore) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.similar_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        List<PhotoItem> photos = groups.get(position).getPhotos();
        holder.title.setText(context.getString(R.string.similar_group_title, photos.size()));
        // Holders are recycled, so the thumbnails of the group shown before are removed and the
        // row is rebuilt.
        holder.photos.removeAllViews();
        for (final PhotoItem item : photos) {
            View view = LayoutInflater.from(holder.photos.getContext()).inflate(R.layout.similar_photo_item, holder.photos, false);
            Glide.with(context).load(new File(item.getPath())).centerCrop().into((ImageView) view.findViewById(R.id.photo_thumb));
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.photo_check);
            // The box is set before its listener is attached, so restoring the checked state
            // doesn't call select and count the photo again.
            checkBox.setChecked(item.isChecked());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    select(item, isChecked);
                }
            });
            holder.photos.addView(view);
        }
    }

    private void select(PhotoItem item, boolean checked) {
        item.setChecked(checked);
        if (checked) {
            DuplicateUtils.selectedPhotos.add(item);
            DuplicateUtils.addSelectedSize(item.getSize());
        } else if (DuplicateUtils.selectedPhotos.remove(item)) {
            DuplicateUtils.addSelectedSize(-item.getSize());
        }
        if (SimilarPhotosFragment.deleteItem != null) {
            // The delete item shows only while at least one photo is selected.
            SimilarPhotosFragment.deleteItem.setVisible(!DuplicateUtils.selectedPhotos.isEmpty());
        }
        listener.onSelectionChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout photos;

        GroupHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.group_title);
            photos = (LinearLayout) itemView.findViewById(R.id.group_photos);
        }
    }
}
