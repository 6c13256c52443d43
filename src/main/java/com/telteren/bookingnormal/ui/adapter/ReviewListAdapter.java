/*
 * Shows reviews as rows with an optional comment and a rating set through setRating, using a
 * layout whose id the caller supplies. It has no click handling. The framework callbacks forward
 * to createReviewViewHolder and bindViewHolder, which ignores positions outside the list.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.RatingCommentBinding;
import com.telteren.bookingnormal.ui.model.Reviews;

import java.util.List;

public class ReviewListAdapter extends RecyclerView.Adapter {

    private int layoutId;
    /**
     * Kept by reference; a null list gives a count of zero.
     */
    private List<Reviews.Review> items;

    public ReviewListAdapter(List<Reviews.Review> transactionList, int id) {
        this.items = transactionList;
        this.layoutId = id;
    }


    public ReviewViewHolder createReviewViewHolder(final ViewGroup parent, int viewType) {

        // The layout given by id must bind to RatingCommentBinding.
        RatingCommentBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        ReviewViewHolder fareViewHolder =
                new ReviewViewHolder(binding);
        return fareViewHolder;
    }

    public void bindViewHolder(ReviewViewHolder holder, int position) {
        if (items != null && position >= 0 && position < items.size())
            holder.bind(items.get(position));
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ReviewViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReviewViewHolder(parent, viewType);
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {
        RatingCommentBinding binding;

        ReviewViewHolder(RatingCommentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(Reviews.Review incentiveItem) {
            // Null or empty review text hides the comment. Both branches set the visibility, so
            // recycled rows show the right state.
            if (TextUtils.isEmpty(incentiveItem.getReview())){
                binding.tvComment.setVisibility(View.GONE);
            } else {
                binding.tvComment.setVisibility(View.VISIBLE);
                binding.tvComment.setText(TextUtils.isEmpty(incentiveItem.getReview()) ? "" : incentiveItem.getReview());
            }
            // floatValue keeps the fraction, so 3.5 is passed as 3.5, unlike the whole number
            // RatingListAdapter shows.
            binding.ratings.setRating(incentiveItem.getRate().floatValue());
        }
    }
}
