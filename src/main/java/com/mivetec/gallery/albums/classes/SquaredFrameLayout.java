/*
 * Frame layout that passes the width spec for both dimensions, so the height is measured under the
 * same constraint as the width.
 */
package com.mivetec.gallery.albums.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquaredFrameLayout extends FrameLayout {

    public SquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // Snap to width
    }
}
