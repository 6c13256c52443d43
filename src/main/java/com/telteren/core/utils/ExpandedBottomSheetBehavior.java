package com.telteren.core.utils;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * This <tt>ExpandedBottomSheetBehavior</tt> class represents a behavior for bottom sheet
 *
 */
public class ExpandedBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ExpandedBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each layout pass first restores a saved state carrying STATE_EXPANDED, so the sheet is
     * forced back to expanded on every layout, including after a drag or a collapse call.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // restore a saved state that forces the sheet to be expanded
        super.onRestoreInstanceState(parent, child, new SavedState(super.onSaveInstanceState(parent, child), STATE_EXPANDED));
        // then lay out the view as we normally would
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
