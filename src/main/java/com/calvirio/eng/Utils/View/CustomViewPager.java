/*
 * ViewPager whose swipe paging can be switched off with setPagingEnabled. When paging is off,
 * touch interception and touch handling both report the event as unhandled, so the pager takes no
 * swipes; setCurrentItem still works because only touch methods are overridden. An
 * IllegalArgumentException from the base touch handling is swallowed, and the event is treated as
 * unhandled.
 */
package com.calvirio.eng.Utils.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            if (this.pagingEnabled) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        try {
            if (this.pagingEnabled) {
                return super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
