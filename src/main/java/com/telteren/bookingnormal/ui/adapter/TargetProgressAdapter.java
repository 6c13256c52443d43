/*
 * Shows incentive targets as cards that compare progress with each goal: trip count, online hours
 * and, for rating-based targets, rating. A card counts as achieved or missed from its trip count
 * alone, and that choice sets the title, which price view is visible and the top bar colour. The
 * currency symbol and the rounding flag are read from preferences once in the constructor. The
 * Activity is kept for strings, colours and drawables. RecyclerView's callbacks forward to
 * createTargetHolder and bindTargetHolder, and taps reach onTargetClicked with the target at the
 * tapped position.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractIncentivesBinding;
import com.telteren.bookingnormal.ui.model.Incentives;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class TargetProgressAdapter extends RecyclerView.Adapter {
    private int layoutResId;
    /**
     * Shared with the caller and appended in place by addTargets; null shows as empty.
     */
    private ArrayList<Incentives.IncentiveTarget> targets;
    private String currency;
    private boolean roundedFare;
    /**
     * Needed at bind time to resolve strings, colours and drawables.
     */
    private Activity activity;

    public abstract void onTargetClicked(Incentives.IncentiveTarget target);

    protected TargetProgressAdapter(ArrayList<Incentives.IncentiveTarget> targets, int layoutResId, Activity activity) {
        this.targets = targets;
        this.layoutResId = layoutResId;
        this.activity = activity;

        PreferenceStore preferenceStore = new PreferenceStore(activity);
        currency = SessionUtils.getCurrencySymbol(preferenceStore);
        roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
    }

    class TargetProgressHolder extends RecyclerView.ViewHolder {
        AbstractIncentivesBinding binding;

        TargetProgressHolder(AbstractIncentivesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onTargetClicked(targets.get(getAdapterPosition()));
                }
            });
        }

        public void bindTarget(Incentives.IncentiveTarget target) {
            // All three tick icons are set on every bind, whatever the progress.
            binding.includedBinding.ivMinimumRides.setImageResource(R.drawable.ic_tick);
            binding.includedBinding.ivTimeOnline.setImageResource(R.drawable.ic_tick);
            binding.includedBinding.ivRatingOnline.setImageResource(R.drawable.ic_tick);

            // Only trips decide this branch. For example, 12 trips against a target of 10, or 10
            // against 10, count as achieved, while 9 against 10 count as missed. Online hours and
            // rating are not checked.
            if (target.getNoOfTrips() >= target.getNoOfTripsTarget()) {
                binding.titleText.setText(R.string.target_achieved);
                binding.priceText.setText(CurrencyFormatter.formatCurrency(roundedFare, targets.get(getAdapterPosition()).getAmount(), currency));
                // Each branch shows one price view and hides the other, so a recycled card never
                // shows both.
                binding.priceText.setVisibility(View.VISIBLE);
                binding.priceGreyText.setVisibility(View.GONE);

                // The top bar colour is set in both branches, so a recycled card always takes the
                // colour of its current state.
                binding.topBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorLowYellow));
            } else {
                binding.titleText.setText(R.string.target_missed);
                binding.priceGreyText.setText(CurrencyFormatter.formatCurrency(roundedFare, targets.get(getAdapterPosition()).getAmount(), currency));
                binding.priceGreyText.setVisibility(View.VISIBLE);
                binding.priceText.setVisibility(View.GONE);

                binding.priceText.setBackground(ContextCompat.getDrawable(activity, R.drawable.ic_ribbon_grey));
                // The grey bar marks a missed target.
                binding.topBarLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorLowGrey));
            }

            // Each value goes through String.valueOf before reaching MessageFormat, which would
            // otherwise format a number with locale grouping, such as 1,000 instead of 1000.
            binding.includedBinding.tvTotalMinimumRides.setText(String.valueOf(target.getNoOfTrips()));
            // Joins the trip count with the slash string; the next view then shows the trip target
            // after it.
            binding.includedBinding.tvTotalMinimumRidesOnRight.setText(MessageFormat.format("{0}{1}", String.valueOf(target.getNoOfTrips()),
                    activity.getString(R.string.slash)));
            binding.includedBinding.tvTargetMinimumRidesOnRight.setText(String.valueOf(target.getNoOfTripsTarget()));

            binding.includedBinding.tvTimeOnline.setText(String.valueOf(target.getTotalOnlineHours()));
            // Builds the same pair for online hours, with the current value and the slash string
            // here and the target beside it.
            binding.includedBinding.tvTimeOnlineOnRight.setText(MessageFormat.format("{0}{1}", String.valueOf(target.getTotalOnlineHours()),
                    activity.getString(R.string.slash)));
            binding.includedBinding.tvTimeOnlineTarget.setText(String.valueOf(target.getTotalOnlineHoursTarget()));

            // The rating row is shown only for rating-based targets
            if ("Y".equalsIgnoreCase(target.getIsRatingBased())) {
                // The rating row follows the same pattern as the trip and hour rows.
                binding.includedBinding.tvRatingOnline.setText(String.valueOf(target.getRating()));
                binding.includedBinding.tvRatingOnlineOnRight.setText(MessageFormat.format("{0}{1}", String.valueOf(target.getRating()),
                        activity.getString(R.string.slash)));
                binding.includedBinding.tvRatingOnlineTarget.setText(String.valueOf(target.getRatingTarget()));

                binding.includedBinding.llRating.setVisibility(View.VISIBLE);
            } else {
                // Reached for any value other than Y or y, including null, because the constant is
                // the receiver of equalsIgnoreCase.
                binding.includedBinding.llRating.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the layout id given to the constructor, unattached, for RecyclerView to add.
     */
    public TargetProgressHolder createTargetHolder(ViewGroup parent, int viewType) {
        AbstractIncentivesBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new TargetProgressHolder(binding);
    }

    public void bindTargetHolder(TargetProgressHolder holder, int position) {
        // Positions outside the list leave the holder unbound.
        if (targets != null && position >= 0 && position < targets.size()) {
            holder.bindTarget(targets.get(position));
        }
    }

    /**
     * The size is read before addAll. For example, 4 existing targets plus 2 new ones give an
     * insert of 2 items at 4.
     */
    public void addTargets(List<Incentives.IncentiveTarget> targets) {
        int start = this.targets.size();
        this.targets.addAll(targets);
        notifyItemRangeInserted(start, targets.size());
    }

    @Override
    public int getItemCount() {
        return targets == null ? 0: targets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TargetProgressHolder instances.
        bindTargetHolder((TargetProgressHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTargetHolder(parent, viewType);
    }
}
