/*
 * Holds the view references of a form screen for Android data binding: a submit button, a text
 * input, an icon, a content layout, a list, seven text views and the binding of an included
 * toolbar. A concrete subclass finds these views in the inflated layout and hands them to the
 * protected constructor. The constructor stores each one in a public final field, so screen code
 * can use them without findViewById. The toolbar is itself a binding and is registered as
 * contained, so it is rebound through this one.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractFormBinding extends ViewDataBinding {

    public final com.telteren.core.widget.CustomButton submitButton;
    public final com.telteren.core.widget.CustomEditText inputEditText;
    /**
     * A nested binding of the included toolbar layout rather than a view, so its own fields are
     * reached through it.
     */
    public final AbstractCardToolbarBinding toolbar;
    public final android.widget.ImageView iconImage;
    public final android.widget.LinearLayout contentLayout;
    public final RecyclerView recycler;
    public final com.telteren.core.widget.CustomTextView headerText;
    public final com.telteren.core.widget.CustomTextView firstText;
    public final com.telteren.core.widget.CustomTextView secondText;
    public final com.telteren.core.widget.CustomTextView thirdText;
    public final com.telteren.core.widget.CustomTextView fourthText;
    public final com.telteren.core.widget.CustomTextView fifthText;
    public final com.telteren.core.widget.CustomTextView sixthText;

    protected AbstractFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.telteren.core.widget.CustomButton submitButton
            , com.telteren.core.widget.CustomEditText inputEditText
            , AbstractCardToolbarBinding toolbar
            , android.widget.ImageView iconImage
            , android.widget.LinearLayout contentLayout
            , RecyclerView recycler
            , com.telteren.core.widget.CustomTextView headerText
            , com.telteren.core.widget.CustomTextView firstText
            , com.telteren.core.widget.CustomTextView secondText
            , com.telteren.core.widget.CustomTextView thirdText
            , com.telteren.core.widget.CustomTextView fourthText
            , com.telteren.core.widget.CustomTextView fifthText
            , com.telteren.core.widget.CustomTextView sixthText
    ) {
        // localFieldCount tells the base class how many observable fields this binding watches,
        // and each subclass passes the number for its own layout.
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.inputEditText = inputEditText;
        this.toolbar = toolbar;
        setContainedBinding(this.toolbar);
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.recycler = recycler;
        this.headerText = headerText;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.sixthText = sixthText;
    }

}
