/*
 * Gates both touch entry points of ViewPager on one flag. The flag is false by default, so swipe
 * paging works until disableScroll(true) is called.
 */
package com.pelvavan.Utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be turned off, so pages change only through the tab bar. */
public class CustomViewPager extends ViewPager {

    private boolean scrollDisabled;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableScroll(boolean disable) {
        scrollDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent means the pager neither steals touches from its
        // pages nor drags on touches that reach it. Child views still get their own events.
        return !scrollDisabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !scrollDisabled && super.onTouchEvent(event);
    }
}
