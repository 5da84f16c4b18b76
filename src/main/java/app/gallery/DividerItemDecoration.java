/*
 * Draws a horizontal divider drawable beneath each visible RecyclerView child, spanning the
 * parent's inner width between its left and right padding.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;


    public DividerItemDecoration(Context context){
        divider=context.getResources().getDrawable(R.drawable.line_divider);
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each line starts at the child's bottom edge plus its bottom margin and is as tall as
            // the drawable's intrinsic height. One Drawable is reused by resetting its bounds for
            // each child.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
