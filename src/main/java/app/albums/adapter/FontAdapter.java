/*
 * Lists font file names as buttons, each drawn in its own font loaded from the "textfonts/" asset
 * folder. Tapping a button passes that font as a Typeface to the FontChangeListener.
 */
package app.albums.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.R;

import texteditor.FontChangeListener;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    String[] fontNames;
    /**
     * Holds the last Typeface loaded; every bind and every click overwrites it.
     */
    Typeface typeface;
    FontChangeListener listener;

    public FontAdapter(Activity activity,String[] fontName,FontChangeListener listener) {
        this.activity = activity;
        fontNames = fontName;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout attributes are not resolved
        // against the RecyclerView.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_adapter_view, null);
        FontViewHolder fontViewHolder = new FontViewHolder(itemLayoutView);
        return  fontViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FontViewHolder fontViewHolder=(FontViewHolder)holder;

        // Each fontNames entry must name a file in assets/textfonts; for example, "a.ttf" loads
        // "textfonts/a.ttf".
        typeface =Typeface.createFromAsset(activity.getAssets(), "textfonts/" + fontNames[position]);
        fontViewHolder.button.setTypeface(typeface);

        fontViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The font is loaded again on tap, because the shared typeface field may by then
                // hold another row's font.
                typeface =Typeface.createFromAsset(activity.getAssets(), "textfonts/" + fontNames[position]);
                listener.onFontSelected(typeface);
            }
        });




    }

    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        Button button;
        public FontViewHolder(View itemView) {
            super(itemView);

            button= itemView.findViewById(R.id.btn_style);

        }
    }
}
