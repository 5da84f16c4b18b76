/*
 * Covers the custom views: CustomTextview and CustomButton load the font named by fontName, the
 * text view renders HTML given to setText, and CustomViewPager can switch paging off and apply its
 * own scroll duration.
 */
package com.mivetec.gallery.albums.customview;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.*;
import android.widget.*;
import androidx.viewpager.widget.*;
import com.mivetec.gallery.albums.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    Activity a = Robolectric.setupActivity(Activity.class);

    @Test
    public void fontAndHtml() {
        CustomTextview t = new CustomTextview(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "helveticaneue_light.otf").build());
        CustomButton b = new CustomButton(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontName, "helveticaneue_light.otf").build());
        assertNotEquals(new TextView(a).getTypeface(), t.getTypeface());
        assertEquals(t.getTypeface(), b.getTypeface());
        // The tags are dropped from the text, and a bold StyleSpan covers its first two
        // characters.
        t.setText("<b>Hi</b> there");
        assertEquals("Hi there", t.getText().toString());
        assertEquals(Typeface.BOLD, ((Spanned) t.getText()).getSpans(0, 2, StyleSpan.class)[0].getStyle());
    }

    @Test
    public void pagingSwitchAndDuration() throws Exception {
        CustomViewPager vp = new CustomViewPager(a, null);
        // A bare two-page adapter that creates no views, enough for the pager to take touch
        // events.
        vp.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
        });
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
        assertTrue(vp.onTouchEvent(down));
        // Once paging is off, both onTouchEvent and onInterceptTouchEvent return false for the
        // same down event that was consumed before.
        vp.setPagingEnabled(false);
        assertFalse(vp.onTouchEvent(down));
        assertFalse(vp.onInterceptTouchEvent(down));
        vp.setDurationScroll(1234);
        // mScroller is private in ViewPager, so it is read by reflection. startScroll asks for 50
        // ms yet reports 1234, showing the set duration overrides the one requested.
        Field f = ViewPager.class.getDeclaredField("mScroller");
        f.setAccessible(true);
        Scroller s = (Scroller) f.get(vp);
        s.startScroll(0, 0, 10, 0, 50);
        assertEquals(1234, s.getDuration());
    }
}
