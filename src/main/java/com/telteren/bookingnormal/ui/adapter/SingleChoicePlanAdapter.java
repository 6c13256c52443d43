/*
 * Lists subscription plans as cards, with one plan at a time marked active through its own active
 * flag. A tap clears the flag on the item at selectedPosition, sets it on the tapped item, records
 * that position, refreshes all cards and passes the tapped plan to the subclass's onPlanSelected.
 * getSelectedId then reports the first active plan's id. Each card shows the title, the
 * description, a price formatted with the rounding flag and currency symbol read at construction,
 * an active marker, and ride and day counts where -1 means unlimited. A registration message is
 * chosen by whether both counts are unlimited.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.DetailsScreenBindingBase;
import com.telteren.bookingnormal.ui.model.SubscriptionResponse;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class SingleChoicePlanAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept without copying. The active flags on its entries are the only
     * selection state getSelectedId reads.
     */
    private ArrayList<SubscriptionResponse.Subscription> items;
    /**
     * Index whose active flag the next tap clears. It starts at 0, so the first tap clears item 0
     * whichever item was active before.
     */
    private int selectedPosition = 0;
    private int layoutResId;
    private boolean roundedFare;
    private String currencySymbol;

    private android.support.v7.app.AppCompatActivity activity;

    protected SingleChoicePlanAdapter(ArrayList<SubscriptionResponse.Subscription> items, int layoutResId, android.support.v7.app.AppCompatActivity activity) {
        this.items = items;
        this.layoutResId = layoutResId;
        this.activity = activity;

        // Rounding and symbol are read once here, so preference changes made later do not reach
        // cards built by this adapter.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
        currencySymbol = SessionUtils.getCurrencySymbol(preferenceStore);
    }

    // For inflating the layout based on the chosen view_type
    public SingleChoicePlanAdapter.SingleChoiceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // The layout must generate a DetailsScreenBindingBase, since bind writes to its topBar and
        // label fields.
        DetailsScreenBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new SingleChoicePlanAdapter.SingleChoiceViewHolder(binding);
    }

    public abstract void onPlanSelected(SubscriptionResponse.Subscription plan);

    // For binding the data on the bind list
    public void bindItem(SingleChoicePlanAdapter.SingleChoiceViewHolder holder, final int position) {

        if (items != null) {
            if (position >= 0 && position < items.size()) {
                holder.bind(items.get(position));
            }
        }
    }

    // This method is called when we need to add a new list of item
    public void addItems(List<SubscriptionResponse.Subscription> items) {

        // Announces only the appended range. With 2 plans and 3 new ones, positions 2 to 4 are
        // reported as inserted.
        int prevSize = this.items.size();
        this.items.addAll(items);
        // Notify the change of items on the specific position of the list
        notifyItemRangeInserted(prevSize, items.size());
    }

    /**
     * Scans in list order and returns the first active plan's id, or "-1" when no plan is active
     * or the list is empty.
     */
    public String getSelectedId() {

        String result = "-1";
        for (SubscriptionResponse.Subscription subscription : items) {
            if (subscription.isActive()) {
                result = subscription.getId();
                break;
            }
        }

        return result;
    }

    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    // Use to bind your data here
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((SingleChoicePlanAdapter.SingleChoiceViewHolder) viewHolder, position);
    }

    // Use to inflate the desired layout
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // Child Class for using and accessing the content of the layout
    class SingleChoiceViewHolder extends RecyclerView.ViewHolder {

        DetailsScreenBindingBase binding;

        // This is for the item layout
        SingleChoiceViewHolder(DetailsScreenBindingBase itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;

            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clearing before setting means a tap on the already active card leaves it
                    // active.
                    items.get(selectedPosition).setActive(false);
                    items.get(getLayoutPosition()).setActive(true);
                    selectedPosition = getLayoutPosition();
                    // Every card is refreshed because both the previous and the new card change
                    // their active marker.
                    notifyDataSetChanged();

                    onPlanSelected(items.get(getLayoutPosition()));
                }
            });
        }

        public void bind(SubscriptionResponse.Subscription subscription) {

            binding.topBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            binding.labelSeven.setText(subscription.getSubscriptionTitle());
            binding.labelOne.setText(subscription.getSubscriptionDescription());
            binding.labelFive.setText(CurrencyFormatter.formatCurrency(roundedFare, subscription.getPlanPrice(), currencySymbol));
            // INVISIBLE keeps the marker's space, so active and inactive cards keep the same
            // height.
            binding.labelSix.setVisibility(subscription.isActive() ? View.VISIBLE : View.INVISIBLE);

            // A value of -1 shows the fixed unlimited text. Otherwise the count and label are
            // joined, so 10 gives "10 " followed by the rides label. MessageFormat groups digits
            // by locale, so 1500 shows as "1,500" in English locales.
            if (subscription.getNumberOfRides() == -1) {
                binding.labelFour.setText(R.string.unlimited_rides);
            } else {
                binding.labelFour.setText(
                        MessageFormat.format("{0} {1}",
                                subscription.getNumberOfRides(),
                                activity.getString(R.string.no_of_rides)));
            }
            // Days follow the same rule: -1 shows the unlimited text, and any other value is
            // formatted with the days label.
            if (subscription.getDurationInDays() == -1) {
                binding.labelTwo.setText(R.string.unlimited_days);
            } else {
                binding.labelTwo.setText(
                        MessageFormat.format(
                                "{0} {1}",
                                subscription.getDurationInDays(),
                                activity.getString(R.string.no_of_days)));
            }

            if (subscription.getPriceType() == 1) {
                // Percentage
                binding.labelThree.setText(activity.getString(R.string.register_subscription_after_message));
            } else {
                // Fixed
                binding.labelThree.setText(activity.getString(R.string.register_subscription_after_message));
            }

            // Runs after the first message, so when both rides and days are unlimited the "before"
            // text replaces the "after" text just set.
            if (subscription.getNumberOfRides() == -1 && subscription.getDurationInDays() == -1) {

                if (subscription.getPriceType() == 1) {
                    // Percentage
                    binding.labelThree.setText(activity.getString(R.string.register_subscription_before_message));
                } else {
                    // Fixed
                    binding.labelThree.setText(activity.getString(R.string.register_subscription_before_message));
                }
            }
        }
    }
}
