/*
 * Keeps the issue row's done image and issue text as public final fields, set once in the
 * constructor after ViewDataBinding is set up.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class IssueItemBindingBase extends ViewDataBinding {
    /**
     * The two parameters differ in type, so a swapped call fails to compile.
     */
    protected IssueItemBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView done
        , com.telteren.core.widget.CustomTextView issue
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.done = done;
        this.issue = issue;
    }
    public final android.widget.ImageView done;
    public final com.telteren.core.widget.CustomTextView issue;
   
}
