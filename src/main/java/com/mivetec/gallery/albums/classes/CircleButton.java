/*
 * Custom button that loads a font from assets, styles the first character of a label, and sizes
 * itself as a square fraction of its parent's width. Attributes are read once in the constructor
 * into label and sizePercent; onLayout rebuilds the text from label on every layout pass, and
 * onMeasure uses sizePercent to override the measured size.
 */
package com.mivetec.gallery.albums.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.mivetec.gallery.albums.R;

import attrs.FontStyleables;

public class CircleButton extends Button {

    /**
     * Percentage of the parent's measured width used for both sides; it stays 0 when no attributes
     * are given, which measures the button as 0x0.
     */
    int sizePercent;
    String label;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }


    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null)
            return;

        // Attributes: 0 = font name, 1 = label, 2 = size in percent of the parent's width
        TypedArray a = getContext().obtainStyledAttributes(attrs, FontStyleables.circleButton);
        String fontName = a.getString(R.styleable.circleButton_fontName);
        label = a.getString(R.styleable.circleButton_label);
        // Read as a string and then parsed, so a missing or non-integer value makes parseInt throw
        // during construction.
        sizePercent = Integer.parseInt(a.getString(R.styleable.circleButton_sizePercent));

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
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (label != null) {
            SpannableString str = new SpannableString(label);
            // The spans cover only index 0, so just the first character is drawn at twice the base
            // size and in black.
            str.setSpan(new RelativeSizeSpan(2f), 0, 1, 0);
            str.setSpan(new ForegroundColorSpan(Color.BLACK), 0,1, 0);
            setText(str);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pinlock_text_size));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentW = ((View) getParent()).getMeasuredWidth();
        ((View) getParent()).getMeasuredHeight();
        // Both sides come from the parent width. For example, 25 percent of a 400 px parent gives
        // 100x100.
        int sizeW = sizePercent*parentW/100;
        int sizeH = sizePercent*parentW/100;
        setMeasuredDimension(sizeW, sizeH); // Snap to width
    }
}
