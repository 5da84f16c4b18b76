/*
 * Applies a fixed Typeface to spanned text. When the paint's previous typeface had bold or italic
 * but the new one lacks it, that style is synthesized.
 */
package app.gallery;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontStyleSpan extends TypefaceSpan {

    private final Typeface typeface;

    public FontStyleSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyStyle(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        // These are the bits set in the old style but not in the new one. For example, old
        // BOLD_ITALIC (3) and new NORMAL (0) give 3, so both fake bold and the skew are applied.
        int fakeStyle = oldStyle & ~typeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(typeface);
    }

    /**
     * Doing the same work for drawing and measuring keeps the measured width consistent with the
     * drawn text.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyStyle(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }
}
