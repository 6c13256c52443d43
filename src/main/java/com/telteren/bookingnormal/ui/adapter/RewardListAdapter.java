/*
 * Shows redeemed reward entries as paged rows, with an optional loading row at the end. A null
 * entry marks the loading row: getItemViewType maps it to the progress layout, whose holder has no
 * reward binding, so binding skips it. Callers add that row with addLoadingItem while a page is
 * fetched. removeLoadingItem only removes a null at the end, so it must run before addItems
 * appends the next page.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractProgressBinding;
import com.telteren.bookingnormal.databinding.RewardBinding;
import com.telteren.bookingnormal.ui.model.RewardPoints;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardListAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and checked in createRewardViewHolder.
     */
    private final int progressViewType = 1;
    private final int itemViewType = 2;
    private Context context;
    // a null entry stands for the loading row at the end of the list
    private List<RewardPoints.RewardEntry> items;
    private boolean roundedFare;
    private String currencySymbol;

    public RewardListAdapter(Context context, PreferenceStore preferenceStore) {
        this.context = context;
        this.items = new ArrayList<>();
        this.roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
        this.currencySymbol = preferenceStore.getString("company_currency_symbol", "$");
    }

    public RewardViewHolder createRewardViewHolder(final ViewGroup group, int viewType) {
        // Any type other than progressViewType gets the reward layout.
        if (viewType == progressViewType) {
            AbstractProgressBinding binding = DataBindingUtil.inflate(LayoutInflater.from(group.getContext()),
                    R.layout.raw_item_content_progress, group, false);
            return new RewardViewHolder(binding);
        }
        RewardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(group.getContext()),
                R.layout.raw_item_reward, group, false);
        return new RewardViewHolder(binding);
    }

    /**
     * Appending null works only because getItemViewType and bindViewHolder both treat null as the
     * loading row.
     */
    public void addLoadingItem() {
        //noinspection ConstantConditions
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void bindViewHolder(RewardViewHolder holder, int position) {
        // Progress holders leave binding null, so the null entry is never read.
        if (holder.binding == null)
            return;

        RewardPoints.RewardEntry rewardEntry = items.get(position);
        // The redeem date is a numeric timestamp, formatted as day, short month and two-digit
        // year, and placed into the redeemed_on string.
        holder.binding.tvWonText.setText(context.getString(R.string.redeemed_on, TimeUtils.formatTimestamp(rewardEntry.getRedeemDate().longValue(), "dd MMM yy")));
        holder.binding.tvReward.setText(context.getString(R.string._points, rewardEntry.getPoint()));
    }

    public void addItems(List<RewardPoints.RewardEntry> items) {
        int index = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(index, items.size());
    }

    /**
     * Only a null at the last index is removed. The check reads the last element, so the list must
     * not be empty.
     */
    public void removeLoadingItem() {
        if (items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            // After the removal the size equals the removed index. Example: 6 entries with the
            // loader at index 5 leave size 5, and position 5 is announced as removed.
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RewardViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? progressViewType : itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRewardViewHolder(parent, viewType);
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {
        RewardBinding binding;

        /**
         * This constructor does not keep its binding, so binding stays null for the progress row.
         */
        RewardViewHolder(AbstractProgressBinding binding) {
            super(binding.getRoot());
        }

        RewardViewHolder(RewardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
