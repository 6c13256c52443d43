/*
 * Holds the four text views of an update prompt: the later and now choices, the message and the
 * title. The protected constructor passes the root and local field count to ViewDataBinding and
 * keeps each view a subclass supplies in a public final field; all four share one type, so the
 * argument order alone decides which field gets which view.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class UpdateDialogBaseBinding extends ViewDataBinding {

    // views
    public final CustomTextView laterText;
    public final CustomTextView messageText;
    public final CustomTextView nowText;
    public final CustomTextView titleText;

    protected UpdateDialogBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomTextView laterText
            , CustomTextView messageText
            , CustomTextView nowText
            , CustomTextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.laterText = laterText;
        this.messageText = messageText;
        this.nowText = nowText;
        this.titleText = titleText;
    }
}
