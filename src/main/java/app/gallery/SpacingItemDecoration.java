/*
 * Reserves space around each RecyclerView item through item offsets and draws nothing itself.
 */
package app.gallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int spacing; // in px

    public SpacingItemDecoration(Context context, int spacing) {
        TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        a.getDrawable(0);
        a.recycle();

        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a spacing of 10 the offsets are left 10, top 5, right 10 and bottom 10. For 0 the
        // top is -3, which pulls each item up by 3 px.
        if (spacing > 0)
            outRect.set(spacing, spacing/2, spacing, spacing);  // space between
        else
            outRect.set(spacing, spacing-3, spacing, spacing);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }
}
