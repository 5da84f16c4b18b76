/*
 * Checks three custom views at xhdpi: CircleButton's label, size percent and font, CustomButton's
 * font, and SquaredFrameLayout making its height match its width.
 */
package com.mivetec.gallery.albums.classes;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.*;
import com.mivetec.gallery.albums.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    Activity a = Robolectric.setupActivity(Activity.class);

    @Test
    @Config(qualifiers = "xhdpi")
    public void attributesAndSquares() {
        CircleButton cb = new CircleButton(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "helveticaneue_light.otf")
                .addAttribute(R.attr.label, "Ab").addAttribute(R.attr.sizePercent, "40").build());
        CustomButton b = new CustomButton(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "helveticaneue_light.otf").build());
        SquaredFrameLayout sq = new SquaredFrameLayout(a, null);
        FrameLayout p = new FrameLayout(a);
        p.addView(cb);
        p.addView(sq);
        for (int i = 0; i < 2; i++) p.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(300, EXACTLY));
        p.layout(0, 0, 200, 300);
        // 40 percent of the 200-pixel width, the parent's smaller side, gives 80 in both
        // directions.
        assertEquals(80, cb.getMeasuredWidth());
        assertEquals(80, cb.getMeasuredHeight());
        assertEquals("Ab", cb.getText().toString());
        assertEquals(a.getResources().getDimension(R.dimen.pinlock_text_size), cb.getTextSize(), 0.5f);
        // The square takes its 200-pixel width as its height rather than the 300 pixels on offer.
        assertEquals(200, sq.getMeasuredHeight());
        // The fontName attribute gives a typeface other than the default, and both views share the
        // same one.
        assertNotEquals(new Button(a).getTypeface(), b.getTypeface());
        assertEquals(b.getTypeface(), cb.getTypeface());
    }
}
