/*
 * Exposes typed references to a screen with a message input, a send button, a footer frame, a
 * list, a body layout and an included toolbar held as its own binding. The protected constructor
 * stores each argument in its final field. In the parameter list rvList comes before
 * layoutToolbar, so subclasses must pass them in that order.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomEditText;

public abstract class ChatBinding extends ViewDataBinding {

    public final CustomEditText etChatMessage;
    public final FloatingActionButton ivSend;
    public final FrameLayout relFooter;
    public final AbstractCardToolbarBinding layoutToolbar;
    public final RecyclerView rvList;
    public final LinearLayout linBody;

    protected ChatBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, CustomEditText etChatMessage, FloatingActionButton ivSend, FrameLayout relFooter, RecyclerView rvList, AbstractCardToolbarBinding layoutToolbar, LinearLayout linBody) {
        super(bindingComponent, view, localFieldCount);
        this.etChatMessage = etChatMessage;
        this.ivSend = ivSend;
        this.relFooter = relFooter;
        this.rvList = rvList;
        this.layoutToolbar = layoutToolbar;
        // Links the toolbar binding to this one so its rebind requests pass through this binding.
        setContainedBinding(this.layoutToolbar);
        this.linBody = linBody;
    }

}
