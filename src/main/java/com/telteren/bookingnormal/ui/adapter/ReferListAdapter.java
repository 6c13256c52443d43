/*
 * Lists referral history rows showing the referred user's name, phone and round avatar, the
 * referral amount and the date, and sends row taps to the subclass through onItemClicked. Creation
 * and binding pass through createReferViewHolder and bindViewHolder, and binding skips positions
 * outside the list. addItems appends a page in place and announces only the new range. The stored
 * context is used to start image loading with Glide on each bind.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.UserRowBinding;
import com.telteren.bookingnormal.ui.model.Referral;
import com.telteren.core.utils.ImageLoader;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ReferListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list, kept by reference and grown in place by addItems.
     */
    private ArrayList<Referral> items;

    protected ReferListAdapter(Context context, ArrayList<Referral> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Every row uses raw_item_refer_history; viewType is ignored.
     */
    public ReferViewHolder createReferViewHolder(final ViewGroup group, int viewType) {
        UserRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(group.getContext()),
                R.layout.raw_item_refer_history, group, false);
        ReferViewHolder viewHolder = new ReferViewHolder(binding);
        return viewHolder;
    }

    public void bindViewHolder(ReferViewHolder holder, int position) {
        // A null list or an out-of-range position leaves the holder unchanged.
        if (items != null && position >= 0 && position < items.size())
            holder.bind(items.get(position));
    }

    public abstract void onItemClicked(Referral item);

    /**
     * Example: with 8 rows and 2 new ones, positions 8 and 9 are announced. The list given to the
     * constructor must be non-null here.
     */
    public void addItems(List<Referral> items) {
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
        bindViewHolder((ReferViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReferViewHolder(parent, viewType);
    }

    class ReferViewHolder extends RecyclerView.ViewHolder {
        UserRowBinding binding;

        ReferViewHolder(UserRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during a pending layout yields position -1 and is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClicked(items.get(getAdapterPosition()));
                }
            });
        }

        public void bind(Referral item) {
            Referral.ReferralUser user = item.getUser();
            // Without a user, the name, phone and image views are cleared.
            if (user != null) {
                // The two parts are joined by one space; MessageFormat prints a null part as the
                // text null.
                binding.tvName.setText(MessageFormat.format("{0} {1}", user.getFirstName(), user.getLastName()));
                binding.tvMobileNumber.setText(MessageFormat.format("{0} {1}", user.getDialCode(), user.getPhoneNo()));
                // Glide is started from the adapter's stored context, not from the row view.
                ImageLoader.loadCircularUrlImage(com.bumptech.glide.Glide.with(context), user.getImage(), binding.ivUserImage);
            } else {
                binding.tvName.setText(null);
                binding.tvMobileNumber.setText(null);
                binding.ivUserImage.setImageDrawable(null);
            }
            // Locale.ENGLISH fixes the decimal point on every device locale, so 12.5 shows as
            // 12.50.
            binding.tvAmount.setText(String.format(Locale.ENGLISH, "%.2f", item.getReferralAmount()));
            // The referral date is read as a numeric timestamp and shown as two-digit day, short
            // month name and two-digit year.
            binding.tvDate.setText(TimeUtils.formatTimestamp(item.getReferralDate().longValue(), "dd MMM yy"));
        }
    }
}
