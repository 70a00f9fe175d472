/*
 * One flag, false by default, decides whether the layout takes every touch for itself.
 */
package com.pelvavan.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** A FrameLayout that can keep every touch from reaching its children. */
public class InterceptTouchEventFrameLayout extends FrameLayout {

    private boolean interceptTouchEvents;

    public InterceptTouchEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvents(boolean intercept) {
        interceptTouchEvents = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends the rest of the gesture to this layout's own onTouchEvent and a
        // cancel to its children, so none of them react. False leaves the choice to FrameLayout.
        return interceptTouchEvents || super.onInterceptTouchEvent(event);
    }
}
