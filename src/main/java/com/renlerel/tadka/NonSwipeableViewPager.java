/*
 * A ViewPager that ignores touch, so the user cannot swipe and pages change only through
 * setCurrentItem.
 */
package com.renlerel.tadka;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import core.PagerScroller;

public class NonSwipeableViewPager extends ViewPager {

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try
        {
            Field mScroller;
            // Reflection swaps ViewPager's private mScroller for a PagerScroller, which then
            // drives programmatic page scrolls; if the field cannot be found or set, the trace is
            // printed and the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            PagerScroller scroller = new PagerScroller(getContext());
            mScroller.set(this, scroller);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returning false here and in onTouchEvent means the pager neither takes touches from its
     * pages nor handles them itself.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never allow swiping
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        // Never allow swiping
        return false;
    }
}
