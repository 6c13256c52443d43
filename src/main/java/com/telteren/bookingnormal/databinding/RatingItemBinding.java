/*
 * Holds typed references to a rating bar and three text views, stored by the protected constructor
 * after ViewDataBinding is set up. A subclass passes them in the order ratings, tvComment,
 * tvDateTime, tvRating.
 */
package com.telteren.bookingnormal.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;

import com.telteren.core.widget.CustomTextView;

public abstract class RatingItemBinding extends ViewDataBinding {

    public final AppCompatRatingBar ratings;
    public final CustomTextView tvComment;
    public final CustomTextView tvDateTime;
    public final CustomTextView tvRating;

    protected RatingItemBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, AppCompatRatingBar ratings, CustomTextView tvComment, CustomTextView tvDateTime, CustomTextView tvRating) {
        super(bindingComponent, view, localFieldCount);
        this.ratings = ratings;
        this.tvComment = tvComment;
        this.tvDateTime = tvDateTime;
        this.tvRating = tvRating;
    }

}
