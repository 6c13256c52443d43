package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import com.telteren.core.widget.CustomButton;

/**
 * The views of activity_change_language: the included toolbar, the language list and the continue
 * button; LanguageActivityBinding binds them.
 */
public abstract class LanguageActivityBaseBinding extends ViewDataBinding {

	// includes
	public final AbstractToolbarTitleBinding toolbar;

	// views
	public final CustomButton btnContinue;
	public final RecyclerView rvLanguage;

	protected LanguageActivityBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, CustomButton btnContinue
		, AbstractToolbarTitleBinding toolbar
		, RecyclerView rvLanguage
		) {
		super(bindingComponent, root, localFieldCount);
		this.btnContinue = btnContinue;
		this.toolbar = toolbar;
		// Marks the toolbar include as contained, tying it to this binding's lifecycle owner and
		// rebinds. The toolbar field must be assigned first, because this call reads it.
		setContainedBinding(this.toolbar);
		this.rvLanguage = rvLanguage;
	}

}
