/*
 * A GridLayoutManager that differs from its parent only in reporting no support for predictive
 * item animations; it is built from a context and a column count, like its parent.
 */
package com.mivetec.gallery.albums.customview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager without predictive item animations.
 */
public class NpaGridLayoutManager extends GridLayoutManager {
    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
