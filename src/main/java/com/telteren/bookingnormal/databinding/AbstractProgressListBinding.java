/*
 * Keeps final references to a layout's cancel and OK buttons, a progress bar and a RecyclerView. A
 * subclass looks the views up and passes them in. The constructor hands the binding component,
 * root view and local field count to ViewDataBinding, then stores the four views.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.telteren.core.widget.CustomButton;

public abstract class AbstractProgressListBinding extends ViewDataBinding  {

	public final CustomButton cancelButton;
	public final CustomButton okButton;
	public final ProgressBar progressBar;
	public final RecyclerView recyclerView;

	protected AbstractProgressListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
		CustomButton cancelButton, CustomButton okButton, ProgressBar progressBar, 
		RecyclerView recyclerView) {
		super(bindingComponent, root, localFieldCount);
		this.cancelButton = cancelButton;
		this.okButton = okButton;
		this.progressBar = progressBar;
		this.recyclerView = recyclerView;
	}
}
