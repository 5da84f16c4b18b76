/*
 * Draws one line of text as a sticker with an anti-aliased paint that starts white and 32sp. Width
 * and height are measured from that same paint, so changing the typeface or color on it also
 * changes what is measured and drawn.
 */
package textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.xiaopo.flying.sticker.Sticker;

public class StickerTextView extends Sticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public StickerTextView(Context context, String text) {
        this.text = text;
        paint.setColor(Color.WHITE);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, context.getResources().getDisplayMetrics()));
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    @Override
    public int getWidth() {
        // Width is the text's advance, rounded up to whole pixels.
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getHeight() {
        // Height spans ascent to descent; ascent is negative, so the difference is positive.
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @Override
    public void draw(Canvas canvas) {
        // Putting the baseline at minus ascent places the tallest glyph's top at y 0, inside the
        // box that getHeight reports.
        canvas.drawText(text, 0, -paint.ascent(), paint);
    }
}
