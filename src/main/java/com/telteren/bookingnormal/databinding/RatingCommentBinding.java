/*
 * Holds the two views of one review row as public final handles, set once through the constructor
 * so an adapter can fill the rating and comment without looking the views up.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.support.v7.widget.AppCompatRatingBar;
import com.telteren.core.widget.CustomTextView;

/**
 * A review row (raw_ratings_tabs): the rating and its comment.
 */
public abstract class RatingCommentBinding extends ViewDataBinding {

	// views
	public final AppCompatRatingBar ratings;
	public final CustomTextView tvComment;

	/**
	 * localFieldCount goes to ViewDataBinding as the number of observed fields; the subclass
	 * passes 0 and hands in the views it found by id.
	 */
	protected RatingCommentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
		, AppCompatRatingBar ratings
		, CustomTextView tvComment
		) {
		super(bindingComponent, root, localFieldCount);
		this.ratings = ratings;
		this.tvComment = tvComment;
	}

}
