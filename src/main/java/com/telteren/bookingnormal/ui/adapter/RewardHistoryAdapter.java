package com.telteren.bookingnormal.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractProgressBinding;
import com.telteren.bookingnormal.databinding.RewardBinding;
import com.telteren.bookingnormal.ui.model.RewardSummary;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged reward list; a null entry in items stands for the trailing progress row, so every list
 * operation must tolerate one null at the end.
 */
public class RewardHistoryAdapter extends RecyclerView.Adapter {

    // Create a view type for progress
    private final int viewTypeProgress = 1;
    /**
     * Must differ from viewTypeProgress; getItemViewType picks between the two by testing the
     * entry for null.
     */
    private final int viewTypeReward = 2;

    private Context context;
    private List<RewardSummary.RewardDetail> items;
    private String currencySymbol;
    private boolean roundedFare;

    public RewardHistoryAdapter(Context context, PreferenceStore preferenceStore) {

        this.context = context;
        items = new ArrayList<>();
        // Read once here, so a change to the stored preference shows only in a newly built
        // adapter.
        roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);

        String tempSymbol = preferenceStore.getString("company_currency_symbol", "$");

        currencySymbol = tempSymbol;
    }

    // For inflating the layout based on the chosen view_type
    public RewardHistoryAdapter.RewardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // For viewTypeProgress display ProgressBar widget
        if (viewType == viewTypeProgress) {
            // The progress holder leaves binding null, which bindItem uses to skip these rows.
            AbstractProgressBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.raw_item_content_progress, parent, false);
            return new RewardHistoryAdapter.RewardViewHolder(binding);
        } else {
            RewardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.raw_item_reward, parent, false);
            return new RewardHistoryAdapter.RewardViewHolder(binding);
        }
    }

    /**
     * Clear the data from the adapter
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    // For binding the data on the bind list
    public void bindItem(RewardViewHolder holder, final int position) {

        // Progress rows have no binding
        if (holder.binding != null) {
            // Only reached for non-null entries, because progress rows have a null binding and are
            // skipped above.
            RewardSummary.RewardDetail item = items.get(position);

            // Type 1 is shown as money with the stored symbol; any other type is shown as a whole
            // number of points, so a value of 12.7 displays as 12.
            if (item.getRewardType() == 1) {
                holder.binding.tvReward.setText(CurrencyFormatter.formatCurrency(roundedFare, item.getRewardAmountValue(), currencySymbol));
            } else {
                holder.binding.tvReward.setText(context.getString(R.string._points, item.getRewardAmountValue().intValue()));
            }

        }

    }

    // This method is called when we need to add a new list of item
    public void addItems(List<RewardSummary.RewardDetail> items) {

        // Start of the inserted range; with 10 rows and 5 added, rows 10 to 14 are announced.
        int prevSize = this.items.size();
        this.items.addAll(items);
        // Notify the change of items on the specific position of the list
        notifyItemRangeInserted(prevSize, items.size());
    }

    // Method used in showing the progress on the list
    public void showProgress() {

        // Add null to the list
        this.items.add(null);
        // Notify the change on the last item of the list
        notifyItemInserted(this.items.size() - 1);
    }

    // Method to remove the progress on the list
    public void removeProgress() {

        // If null exists remove
        if (this.items.get(this.items.size() - 1) == null) {
            // Remove
            this.items.remove(this.items.size() - 1);
            // Notify the change on the last item of the list
            notifyItemRemoved(this.items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // For checking the viewType of each item from the list
    @Override
    public int getItemViewType(int position) {
        // Check and return if the the item from the adapter items list is null or not
        return items.get(position) == null ? viewTypeProgress : viewTypeReward;
    }

    // Use to bind your data here
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns RewardViewHolder instances.
        bindItem((RewardViewHolder) viewHolder, position);
    }

    // Use to inflate the desired layout
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // Child Class for using and accessing the content of the layout
    class RewardViewHolder extends RecyclerView.ViewHolder {

        // For reward item layout
        RewardBinding binding;

        // This is for the progress bar layout
        RewardViewHolder(AbstractProgressBinding progressBinding) {
            super(progressBinding.getRoot());
        }

        // This is for the item layout
        RewardViewHolder(RewardBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;
        }
    }
}
