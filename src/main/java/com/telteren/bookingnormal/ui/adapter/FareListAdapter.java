/*
 * Lists incentive programs. Each row shows the driver's trips, online hours and rating, plus one
 * inflated sub-row per target with its reward amount, trip and hour goals and, for rating-based
 * targets, the required rating. The constructor reads the currency symbol and the rounding flag
 * from stored preferences once, and every reward amount is formatted with them. Layout creation
 * and binding go through createFareViewHolder and bindViewHolder. clear and addItems change the
 * shared list in place and notify the view, and row taps reach the subclass through onItemClicked.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.IncentiveBinding;
import com.telteren.bookingnormal.databinding.PaymentBreakdownBinding;
import com.telteren.bookingnormal.ui.model.IncentiveReport;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class FareListAdapter extends RecyclerView.Adapter {

    /**
     * Read once at construction from the is_rounded_fare preference, defaulting to false; later
     * preference changes do not reach this adapter.
     */
    private final boolean roundedFare;
    private int layoutId;
    private ArrayList<IncentiveReport.IncentiveItem> items;
    private IncentiveReport.ReportUser summaryListener;
    /**
     * Kept so binding can inflate target rows and read string resources.
     */
    private Activity activity;
    private String currencySymbol;

    /**
     * Preferences are read here, so the stored currency and rounding values must be in place
     * before the adapter is created for them to apply.
     */
    protected FareListAdapter(ArrayList<IncentiveReport.IncentiveItem> transactionList, int id, Activity activity) {
        this.items = transactionList;
        this.layoutId = id;
        this.activity = activity;
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        this.currencySymbol = SessionUtils.getCurrencySymbol(preferenceStore);
        this.roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
    }

    public FareViewHolder createFareViewHolder(final ViewGroup parent, int viewType) {

        // The layout given by layoutId must bind to IncentiveBinding.
        IncentiveBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);

        FareViewHolder fareViewHolder =
                new FareViewHolder(binding);
        return fareViewHolder;
    }

    /**
     * This empties the caller's list too, since it is the same object.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void bindViewHolder(FareViewHolder holder, int position) {
        if (items != null && position >= 0 && position < items.size())
            holder.bind(items.get(position));
    }

    public abstract void onItemClicked(IncentiveReport.IncentiveItem item);

    public void setSummaryListener(IncentiveReport.ReportUser summaryListener) {
        this.summaryListener = summaryListener;
    }

    /**
     * Example: with 3 rows present and 4 added, positions 3 to 6 are announced as inserted. The
     * list given to the constructor must be non-null.
     */
    public void addItems(List<IncentiveReport.IncentiveItem> items) {
        int index = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(index, items.size());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FareViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFareViewHolder(parent, viewType);
    }

    class FareViewHolder extends RecyclerView.ViewHolder {
        IncentiveBinding binding;

        FareViewHolder(IncentiveBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition can return NO_POSITION (-1) while a layout is pending,
                    // and such a tap is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClicked(items.get(getAdapterPosition()));
                }
            });
        }

        public void bind(IncentiveReport.IncentiveItem incentiveItem) {
            binding.tvTitle.setText(incentiveItem.getTitle());
            // Each item's user must be non-null, because its trips, hours and rating are read with
            // no check.
            IncentiveReport.ReportUser user = incentiveItem.getUser();

            binding.tvTotalMinimumRides.setText(String.valueOf(user.getNoOfTrips()));
            binding.tvTimeOnline.setText(String.valueOf(user.getOnlineHours()));
            binding.tvRating.setText(String.valueOf(user.getDriverRating()));

            binding.llIncentive.removeAllViews();
            List<IncentiveReport.IncentiveItem.TargetItem> targets = incentiveItem.getTargets();
            // An item with null or empty targets shows no target rows.
            if (targets != null && targets.size() > 0) {
                IncentiveReport.IncentiveItem.TargetItem targetItem;
                PaymentBreakdownBinding view;
                // each target row is inflated straight into the incentive container
                for (int i = 0; i < targets.size(); i++) {
                    targetItem = targets.get(i);
                    // The container is emptied before this loop, so rebinding a recycled holder
                    // shows only the current item's target rows.
                    view = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.layout_incentives, binding.llIncentive, true);
                    // Builds the target label, then a space, then the 1-based index, so the third
                    // target gets 3.
                    view.textFourth.setText(MessageFormat.format("{0}{1}{2}", activity.getString(R.string.target), activity.getString(R.string.space), (i + 1)));
                    // Formatted with the rounding flag and the symbol captured in the constructor.
                    view.textFirst.setText(CurrencyFormatter.formatCurrency(roundedFare, targetItem.getIncentivePrice(), currencySymbol));
                    view.textFifth.setText(String.valueOf(targetItem.getNoOfTripsTarget()));
                    view.textThird.setText(String.valueOf(targetItem.getOnlineHoursRequired()));
                    // Only an isRatingBased value of Y or y shows the rating; any other value,
                    // including null, hides the view.
                    if ("Y".equalsIgnoreCase(targetItem.getIsRatingBased())) {
                        view.textSecond.setText(String.valueOf(targetItem.getRating()));
                        view.textSecond.setVisibility(View.VISIBLE);
                    } else {
                        view.textSecond.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
