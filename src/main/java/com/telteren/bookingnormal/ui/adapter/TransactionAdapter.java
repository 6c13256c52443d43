/*
 * Shows wallet transactions as data-bound rows in a RecyclerView and hands row taps to a subclass
 * through onItemClick. The constructor reads the rounded-fare flag and the currency symbol from
 * preferences once, so every row formats amounts the same way. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which forward to createTransactionViewHolder and
 * bindViewHolder. bind turns the payment type, description and status code of one item into
 * localized text and a coloured status badge. addItems and clear change the shared items list and
 * tell RecyclerView which rows changed.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.TripItemBinding;
import com.telteren.bookingnormal.ui.model.WalletResponse;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class TransactionAdapter extends RecyclerView.Adapter {

    /**
     * The list is stored by reference, not copied, so the caller and the adapter share it, and
     * addItems and clear change the caller's list directly.
     */
    private ArrayList<WalletResponse.WalletTransaction> items;
    /**
     * Inflated in createTransactionViewHolder, and the result is assigned to TripItemBinding, so
     * this must be a layout whose generated binding is TripItemBinding.
     */
    private int layoutId;
    private boolean roundedFare;
    private String currencyCode;
    private android.support.v7.app.AppCompatActivity activity;

    protected TransactionAdapter(ArrayList<WalletResponse.WalletTransaction> items, int layoutId, android.support.v7.app.AppCompatActivity activity) {
        this.items = items;
        this.layoutId = layoutId;
        this.activity = activity;
        // Preferences are read only here, so a later change to is_rounded_fare or to the currency
        // shows up only in a newly built adapter.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
        currencyCode = SessionUtils.getCurrencySymbol(preferenceStore);
    }

    public TransactionViewHolder createTransactionViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        TripItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new TransactionViewHolder(binding);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void bindViewHolder(TransactionViewHolder holder, int position) {
        // A position outside the list skips bind, so the recycled row keeps whatever text it last
        // showed.
        if (items != null && position >= 0 && position < items.size()) {
            holder.bind(items.get(position));
        }
    }

    public abstract void onItemClick(WalletResponse.WalletTransaction walletTransaction);

    public void addItems(List<WalletResponse.WalletTransaction> itemList) {
        // The insert position is taken before addAll. For example, with 10 rows and 5 new items,
        // RecyclerView is told rows 10 to 14 are new, and the existing rows are not rebound.
        int startIndex = items.size();
        items.addAll(itemList);
        notifyItemRangeInserted(startIndex, itemList.size());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a TransactionViewHolder.
        bindViewHolder((TransactionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTransactionViewHolder(parent, viewType);
    }

    /**
     * A non-static inner class, so it reads the adapter's items, roundedFare, currencyCode and
     * activity directly.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {
        TripItemBinding binding;

        /**
         * The click listener is set once per holder and looks up the current position on each tap,
         * so the holder can be recycled to other rows without resetting it.
         */
        TransactionViewHolder(TripItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is NO_POSITION (-1) while the row is being removed or
                    // before layout, so a tap in that window is ignored; positions are bounds
                    // checked here, like bindViewHolder.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && position < items.size()) {
                        onItemClick(items.get(position));
                    }
                }
            });
        }

        public void bind(WalletResponse.WalletTransaction item) {
            String formattedDate = TimeUtils.formatTimestamp(item.getTopupDate(), "yyyy-MM-dd HH:mm:ss");
            binding.tvDate.setText(formattedDate);

            // Uses the flag and symbol cached in the constructor, not values read per row.
            binding.tvAmount.setText(CurrencyFormatter.formatCurrency(roundedFare, item.getAmount(), currencyCode));

            // A String switch matches with equals, so case and spelling must match exactly, and
            // any other value falls to the default branch.
            switch (item.getPaymentType()) {
                case "Cash":
                    binding.tvTitle.setText(R.string.by_cash);
                    break;
                case "Card":
                    binding.tvTitle.setText(R.string.by_card);
                    break;
                case "Mobile Money":
                    binding.tvTitle.setText(R.string.by_mobile_money);
                    break;
                case "Passanger Wallet":
                    binding.tvTitle.setText(R.string.by_passenger_wallet);
                    break;
                case "Coupon Topup":
                    binding.tvTitle.setText(R.string.by_coupon_topup);
                    break;
                default:
                    // For example, a payment type "Bank" shows the localized by string, a space,
                    // then "Bank".
                    binding.tvTitle.setText(MessageFormat.format("{0} {1}", activity.getString(R.string.by), item.getPaymentType()));
                    break;
            }

            // The case-insensitive substring checks run before the exact switch, so a description
            // such as "Driver Comm 10%" maps to driver_commission. Only when neither substring is
            // found is the full text matched, and unmatched text is shown as received.
            if (item.getDescription().toLowerCase().contains("driver comm")) {
                binding.tvDescription.setText(activity.getString(R.string.driver_commission));
            } else if (item.getDescription().toLowerCase().contains("tax amount")) {
                binding.tvDescription.setText(activity.getString(R.string.tax));
            } else {
                switch (item.getDescription()) {
                    case "User Cancellation":
                        binding.tvDescription.setText(activity.getString(R.string.user_cancellation));
                        break;
                    case "Payout Settlement":
                        binding.tvDescription.setText(activity.getString(R.string.payout_settlement));
                        break;
                    case "Subscription Charges":
                        binding.tvDescription.setText(activity.getString(R.string.subscription_charges));
                        break;
                    case "Acceptance Charges":
                        binding.tvDescription.setText(activity.getString(R.string.acceptance_charges));
                        break;
                    case "Comission":
                        binding.tvDescription.setText(activity.getString(R.string.commission));
                        break;
                    case "Discount":
                        binding.tvDescription.setText(activity.getString(R.string.discount));
                        break;
                    case "Tax Deduct":
                        binding.tvDescription.setText(activity.getString(R.string.tax_deduct));
                        break;
                    case "Cancellation Charges":
                        binding.tvDescription.setText(activity.getString(R.string.cancellation_charges));
                        break;
                    case "Deduct From Admin":
                        binding.tvDescription.setText(activity.getString(R.string.deduct_from_admin));
                        break;
                    case "Withdraw From Wallet":
                        binding.tvDescription.setText(activity.getString(R.string.withdraw_from_wallet));
                        break;
                    case "Added To Wallet":
                        binding.tvDescription.setText(activity.getString(R.string.added_to_wallet));
                        break;
                    case "Referral Reward":
                        binding.tvDescription.setText(activity.getString(R.string.referral_reward));
                        break;
                    default:
                        binding.tvDescription.setText(item.getDescription());
                        break;
                }
            }

            // Status codes: P pending, R rejected, W withdraw, D deducted, C successful
            switch (item.getStatus()) {
                case "P":
                    binding.tvStatus.setText(activity.getString(R.string.pending));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_yellow_color_solid);
                    break;
                case "R":
                    binding.tvStatus.setText(activity.getString(R.string.rejected));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_red_solid);
                    break;
                case "W":
                    binding.tvStatus.setText(activity.getString(R.string.withdraw));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_red_solid);
                    break;
                case "D":
                    binding.tvStatus.setText(activity.getString(R.string.deducted));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_red_solid);
                    break;
                case "C":
                    // This overrides the title set by the payment type switch above, so it only
                    // works because the status switch runs after that switch. A non-null discount
                    // on a successful item is shown as discount_added.
                    if (item.getDiscount() != null) {
                        binding.tvTitle.setText(activity.getString(R.string.discount_added));
                    }
                    binding.tvStatus.setText(activity.getString(R.string.successful));
                    binding.tvStatus.setBackgroundResource(R.drawable.shape_rectangle_green_solid);
                    break;
            }
        }
    }
}
