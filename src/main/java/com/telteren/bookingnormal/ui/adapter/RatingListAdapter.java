/*
 * Shows reviews as rows with an optional comment, a whole-number rating and a formatted date. A
 * null list passed in is replaced by an empty one, so the count becomes zero instead of failing.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.RatingItemBinding;
import com.telteren.bookingnormal.ui.model.Review;
import com.telteren.core.utils.TimeUtils;

import java.util.ArrayList;

public class RatingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Review> items;

    public RatingListAdapter(ArrayList<Review> items) {
        // Replacing null with an empty list lets getItemCount and binding run without null checks.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates RatingViewHolder.
        RatingViewHolder holder = (RatingViewHolder) viewHolder;
        Review review = items.get(position);
        holder.bind(review);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RatingItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.row_ratings, parent, false);
        return new RatingViewHolder(binding);
    }

    private class RatingViewHolder extends RecyclerView.ViewHolder {
        RatingItemBinding binding;

        RatingViewHolder(RatingItemBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        public void bind(Review review) {
            // Null or empty review text hides the comment. Both branches set the visibility, so a
            // recycled row does not keep an earlier state.
            if (TextUtils.isEmpty(review.getReview())) {
                binding.tvComment.setVisibility(View.GONE);
            } else {
                binding.tvComment.setVisibility(View.VISIBLE);
                binding.tvComment.setText(TextUtils.isEmpty(review.getReview()) ? "" : review.getReview());
            }
            // intValue drops the fraction, so 4.8 shows as 4.
            binding.tvRating.setText(String.valueOf(review.getRate().intValue()));
            // Any exception from formatting is printed, and the date view keeps whatever text it
            // already had.
            try {
                binding.tvDateTime.setText(TimeUtils.formatTimestamp(review.getDate(), "yyyy-MM-dd HH:mm:ss"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
