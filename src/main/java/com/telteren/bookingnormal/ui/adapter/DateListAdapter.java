/*
 * Shows notification items as rows of a formatted time and a message, in a layout whose id the
 * subclass supplies, and passes row taps to the subclass through onItemClicked. The framework
 * callbacks forward to createDateViewHolder and bindViewHolder, and bindViewHolder skips positions
 * outside the list. addItems appends a page in place and announces only the new range.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.DescriptionDateBindingBase;
import com.telteren.bookingnormal.ui.model.NotificationList;
import com.telteren.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DateListAdapter extends RecyclerView.Adapter {

    private int layoutId;
    private ArrayList<NotificationList.NotificationItem> items;

    /**
     * The list is kept by reference and grows in place through addItems; the activity argument is
     * not stored.
     */
    protected DateListAdapter(ArrayList<NotificationList.NotificationItem> transactionList, int id, android.support.v7.app.AppCompatActivity context) {
        this.items = transactionList;
        this.layoutId = id;
    }

    public DateViewHolder createDateViewHolder(final ViewGroup parent, int viewType) {

        // The layout given by layoutId must produce a DescriptionDateBindingBase binding, or this
        // assignment fails.
        DescriptionDateBindingBase binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        DateViewHolder fareViewHolder =
                new DateViewHolder(binding);
        return fareViewHolder;
    }

    public void bindViewHolder(DateViewHolder holder, int position) {
        // A null list or an out-of-range position leaves the holder showing what it showed before.
        if (items != null && position >= 0 && position < items.size())
            holder.bind(items.get(position));
    }

    public abstract void onItemClicked(NotificationList.NotificationItem item);

    /**
     * Announcing the insert from the old size lets the view update only the new rows. Example: 10
     * existing and 5 new items announce positions 10 to 14. The list given to the constructor must
     * be non-null here.
     */
    public void addItems(List<NotificationList.NotificationItem> items) {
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
        bindViewHolder((DateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        DescriptionDateBindingBase binding;

        DateViewHolder(DescriptionDateBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap during a pending layout gives position -1 and is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClicked(items.get(getAdapterPosition()));
                }
            });
        }

        public void bind(NotificationList.NotificationItem notificationItem) {
            // The view named description gets the formatted timestamp and the view named date gets
            // the message.
            binding.description.setText (TimeUtils.formatTimestamp(notificationItem.getDate().longValue(), "dd MMM yyyy, h:mm aa"));
            binding.date.setText(notificationItem.getMessage());
        }
    }
}
