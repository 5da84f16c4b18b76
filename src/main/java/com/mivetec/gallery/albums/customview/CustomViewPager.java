/*
 * View pager whose swiping can be switched off and whose page-change animation time can be fixed.
 * Touch handling is gated by pagingEnabled, while setDurationScroll swaps in a scroller that
 * forces one duration on every scroll.
 */
package com.mivetec.gallery.albums.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off, events are neither intercepted nor handled, so children still
        // receive touches but swipes do not change pages.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setDurationScroll(int duration) {
        Class<?> viewpager = ViewPager.class;
        try {
            // Reaches the pager's private mScroller field by reflection. If the field is absent or
            // inaccessible, the exception is printed and the default scroller stays.
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this,new DurationScroller(getContext(),duration));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class DurationScroller extends Scroller {
        private int duration = 300;

        public DurationScroller(Context context, int duration) {
            // The decelerating interpolator gives each scroll a slowing finish.
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int dration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
