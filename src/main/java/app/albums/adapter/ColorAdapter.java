/*
 * Shows each entry of the colors array as a button background in a RecyclerView and reports the
 * tapped color to the ColorCallback.
 */
package app.albums.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.R;

import texteditor.ColorCallback;

/**
 * One button per entry in colors, so the list length sets the item count.
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    int[] colors;
    ColorCallback listener;

    public ColorAdapter(Activity activity, int[] colors, ColorCallback listener) {
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder colorHolder= (ColorViewHolder) holder;
        // The array entry is used as a packed color int, so the button shows exactly that color.
        colorHolder.button.setBackgroundColor(colors[position]);
        colorHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the array value for the bound position instead of reading the color back
                // from the button.
                listener.onColorSelected(colors[position]);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View view = li.inflate(R.layout.horizontal_color_adapter_view, null);
        ColorViewHolder holder = new ColorViewHolder(view);
        return holder;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ColorViewHolder(View view) {
            super(view);
            // Each inflated row must contain a view with id btn_style, or button stays null and
            // binding fails.
            button = view.findViewById(R.id.btn_style);
        }
    }
}
