/*
 * Text view that applies an asset font from the fontName attribute and treats every text it is
 * given as HTML.
 */
package com.mivetec.gallery.albums.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivetec.gallery.albums.R;

import attrs.FontStyleables;

public class CustomTextview extends TextView {

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }


    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null) return;

        TypedArray a = getContext().obtainStyledAttributes(attrs, FontStyleables.customTextview);
        String fontName = a.getString(R.styleable.customTextview_fontName);
        if (fontName != null) {
            try {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        a.recycle();
    }
    @Override
    public void setText(CharSequence text, BufferType type) {
        // All text, including text set from XML during construction, goes through Html.fromHtml.
        // Tags become styling, and plain text has its entities decoded and its line breaks
        // collapsed. Any styled spans already on the input are lost through toString.
        super.setText( Html.fromHtml(text.toString()), type);
    }
}
