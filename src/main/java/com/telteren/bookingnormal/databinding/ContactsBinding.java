/*
 * Gives screen code direct references to the contacts screen's button, its main and empty-state
 * layouts, its RecyclerView, and the binding of an included toolbar layout. A subclass locates the
 * views and passes them to the protected constructor, which stores them in final fields.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomButton;

public abstract class ContactsBinding extends ViewDataBinding {

    public final CustomButton doneButton;
    public final AbstractToolbarTitleBinding toolbar;
    public final LinearLayout mainLayout;
    public final LinearLayout noContactLayout;
    public final RecyclerView contactsRecyclerView;

    protected ContactsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomButton doneButton
            , AbstractToolbarTitleBinding toolbar
            , LinearLayout mainLayout
            , LinearLayout noContactLayout
            , RecyclerView contactsRecyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.doneButton = doneButton;
        this.toolbar = toolbar;
        // Links the toolbar binding to this one as its container; it has to follow the toolbar
        // assignment, whose field it reads.
        setContainedBinding(this.toolbar);
        this.mainLayout = mainLayout;
        this.noContactLayout = noContactLayout;
        this.contactsRecyclerView = contactsRecyclerView;
    }
}
