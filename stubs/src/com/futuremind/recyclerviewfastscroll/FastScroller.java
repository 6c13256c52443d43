/*
 * Stand-in for the fast-scroll library's FastScroller (com.futuremind.recyclerviewfastscroll:
 * fastscroll, not served by Maven Central): the scroller bar whose orientation the indicator
 * provider reads. Only what the app's indicator classes use.
 */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FastScroller extends LinearLayout {

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A vertical scroller moves its handle up and down the list. */
    public boolean isVertical() {
        return getOrientation() == VERTICAL;
    }
}
