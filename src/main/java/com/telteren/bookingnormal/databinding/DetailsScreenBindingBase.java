/*
 * Holds eleven views of a details screen as public final fields: four layouts (rowOne, contentBox,
 * rowTwo, topBar) and seven text labels. A subclass supplies them by casting slots of its binding
 * array and passing them to the constructor. No binding logic is added beyond what ViewDataBinding
 * provides.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class DetailsScreenBindingBase extends ViewDataBinding {
    /**
     * Arguments must arrive in exactly this order. The labels run Five, Four, One, Seven, Six,
     * Three, Two rather than numeric order, and all seven share one type, so a misplaced label
     * still compiles and lands in the wrong field.
     */
    protected DetailsScreenBindingBase(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.RelativeLayout rowOne
        , android.widget.LinearLayout contentBox
        , android.widget.RelativeLayout rowTwo
        , android.widget.RelativeLayout topBar
        , com.telteren.core.widget.CustomTextView labelFive
        , com.telteren.core.widget.CustomTextView labelFour
        , com.telteren.core.widget.CustomTextView labelOne
        , com.telteren.core.widget.CustomTextView labelSeven
        , com.telteren.core.widget.CustomTextView labelSix
        , com.telteren.core.widget.CustomTextView labelThree
        , com.telteren.core.widget.CustomTextView labelTwo
        ) {
        // localFieldCount is handed straight to ViewDataBinding as the number of observable local
        // fields this binding tracks.
        super(bindingComponent, root_, localFieldCount);
        this.rowOne = rowOne;
        this.contentBox = contentBox;
        this.rowTwo = rowTwo;
        this.topBar = topBar;
        this.labelFive = labelFive;
        this.labelFour = labelFour;
        this.labelOne = labelOne;
        this.labelSeven = labelSeven;
        this.labelSix = labelSix;
        this.labelThree = labelThree;
        this.labelTwo = labelTwo;
    }
    /**
     * Three of the four layouts are RelativeLayout and contentBox is a LinearLayout, so a wrong
     * cast in a subclass fails at construction time.
     */
    public final android.widget.RelativeLayout rowOne;
    public final android.widget.LinearLayout contentBox;
    public final android.widget.RelativeLayout rowTwo;
    public final android.widget.RelativeLayout topBar;
    public final com.telteren.core.widget.CustomTextView labelFive;
    public final com.telteren.core.widget.CustomTextView labelFour;
    public final com.telteren.core.widget.CustomTextView labelOne;
    public final com.telteren.core.widget.CustomTextView labelSeven;
    public final com.telteren.core.widget.CustomTextView labelSix;
    public final com.telteren.core.widget.CustomTextView labelThree;
    public final com.telteren.core.widget.CustomTextView labelTwo;
   
}
