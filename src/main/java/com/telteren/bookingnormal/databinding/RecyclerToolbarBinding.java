/*
 * Gives screen code direct references to a list screen with a summary header: online time, total
 * trips and cancelled trips texts in left and right panels, a spacer view, the RecyclerView, and
 * the binding of an included toolbar. A subclass passes the views to the protected constructor,
 * which stores them in final fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomTextView;

public abstract class RecyclerToolbarBinding extends ViewDataBinding {

    public final AbstractCardToolbarBinding toolbar;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final RecyclerView recyclerView;
    public final CustomTextView onlineTimeText;
    public final CustomTextView cancelledTripsText;
    public final CustomTextView totalTripsText;
    /**
     * A plain View from the viewHolder id, not a RecyclerView.ViewHolder.
     */
    public final View viewHolder;

    protected RecyclerToolbarBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AbstractCardToolbarBinding toolbar
            , LinearLayout leftPanel
            , LinearLayout rightPanel
            , RecyclerView recyclerView
            , CustomTextView onlineTimeText
            , CustomTextView cancelledTripsText
            , CustomTextView totalTripsText
            , View viewHolder) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        // Links the toolbar binding to this one as its container; it has to follow the toolbar
        // assignment.
        setContainedBinding(this.toolbar);
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.recyclerView = recyclerView;
        this.onlineTimeText = onlineTimeText;
        this.cancelledTripsText = cancelledTripsText;
        this.totalTripsText = totalTripsText;
        this.viewHolder = viewHolder;
    }
}
