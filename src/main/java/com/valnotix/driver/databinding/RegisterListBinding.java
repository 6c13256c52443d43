/*
 * Exposes a list screen's views as public final fields: a register button, a description text, an
 * error text, a RecyclerView and an included toolbar binding of type ToolbarTitleBase. A subclass
 * supplies all of them.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.core.widget.CustomButton;
import com.telteren.core.widget.CustomTextView;

public abstract class RegisterListBinding extends ViewDataBinding {


    /**
     * Constructor
     *
     * @param bindingComponent The bindingComponent to use
     * @param root             The root element of the layout
     */
    protected RegisterListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomButton btnRegister, ToolbarTitleBase toolbarInclude, RecyclerView recycler, CustomTextView tvDescription, CustomTextView tvError) {
        super(bindingComponent, root, localFieldCount);
        this.btnRegister = btnRegister;
        this.toolbarInclude = toolbarInclude;
        // Marks this binding as the container of the toolbar binding, so any rebind the toolbar
        // asks for is forwarded here.
        setContainedBinding(this.toolbarInclude);
        this.recycler = recycler;
        this.tvDescription = tvDescription;
        this.tvError = tvError;
    }

    public final CustomButton btnRegister;
    public final ToolbarTitleBase toolbarInclude;
    public final RecyclerView recycler;
    public final CustomTextView tvDescription;
    public final CustomTextView tvError;
}
