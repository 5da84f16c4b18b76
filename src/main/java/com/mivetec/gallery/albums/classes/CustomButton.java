/*
 * Button that, when inflated with attributes, replaces its typeface with a font file loaded from
 * the app's assets under fonts/, using the name given in the fontName attribute.
 */
package com.mivetec.gallery.albums.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivetec.gallery.albums.R;

import attrs.FontStyleables;

public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }


    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, FontStyleables.customButton);
        String fontName = a.getString(R.styleable.customButton_fontName);
        if (fontName != null) {
            try {
                // A missing or unreadable font is only logged, and the default typeface stays in
                // place.
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        a.recycle();
    }
}
