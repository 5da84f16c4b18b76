/*
 * A horizontal list of filter previews, each with a thumbnail bitmap and a name taken from a
 * FilterItem. Tapping an entry passes that item's FilterEffect to the listener. The adapter only
 * shows items; applying the effect is left to the listener.
 */
package filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.R;

import java.util.List;

import thumbnail.FilterItem;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public interface FilterListener {
        void onFilterSelected(FilterEffect effect);
    }

    private final Context context;
    private final List<FilterItem> items;
    private final FilterListener listener;

    public FilterAdapter(Context context, List<FilterItem> items, FilterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        final FilterItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.bitmap);
        holder.name.setText(item.name);
        // A new listener is set on each bind, so a recycled view always reports the effect of the
        // item now shown in it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(item.effect);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        FilterViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.filter_thumbnail);
            name = view.findViewById(R.id.filter_name);
        }
    }
}
