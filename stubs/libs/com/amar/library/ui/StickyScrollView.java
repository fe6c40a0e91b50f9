/*
 * Stand-in for StickyScrollView (com.github.amarjain07:StickyScrollView), which no registry here
 * serves: the scrolling container that the app scrolls from code (fullScroll, postDelayed). The
 * library's own additions, a header or footer pinned through its XML attributes, are not used, so
 * this is its NestedScrollView base.
 */
package com.amar.library.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class StickyScrollView extends NestedScrollView {
    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
