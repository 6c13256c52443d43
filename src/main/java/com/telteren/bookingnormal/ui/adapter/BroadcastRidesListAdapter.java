/*
 * Lists broadcast trips in a RecyclerView, each row showing fare, request time, trip number,
 * pick-up, drop-off and rider name, with an optional loading row at the end. Entries come from the
 * caller's list, which this adapter mutates in place through addItems, addProgress, removeProgress
 * and clear, sending a matching change notice after each. getItemViewType picks the row kind,
 * createItemViewHolder inflates it and bindItemViewHolder fills it. An Accept tap asks for
 * confirmation in a dialog and, on confirm, calls the subclass's onRideAccepted with that entry's
 * ride and rider.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.AbstractBookingRequestBinding;
import com.telteren.bookingnormal.databinding.AbstractProgressBinding;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.bookingnormal.ui.model.TripWrapper;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BroadcastRidesListAdapter extends RecyclerView.Adapter<BroadcastRidesListAdapter.BroadcastRideListViewHolder> {

    private final int progressViewType = 1;

    private final int itemViewType = 2;

    private Context context;

    /**
     * Same list object the caller passed in; null entries are loading rows and every other entry
     * is a trip row.
     */
    private List<TripWrapper.TripInfo> items;

    private boolean roundedFare;

    private String currency;

    /**
     * Fare rounding and currency symbol are read from preferences here only, so rows bound later
     * still use these values.
     */
    protected BroadcastRidesListAdapter(Context context,
            ArrayList<TripWrapper.TripInfo> items) {
        this.context = context;
        this.items = items;
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        this.roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
        this.currency = SessionUtils.getCurrencySymbol(preferenceStore);
    }

    /**
     * A progress holder keeps a null binding, which is how bindItemViewHolder and the click code
     * tell the two row kinds apart.
     */
    public BroadcastRideListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            AbstractProgressBinding abstractProgressBinding =
                    DataBindingUtil
                            .inflate(LayoutInflater.from(parent.getContext()),
                                    R.layout.raw_item_content_progress, parent,
                                    false);
            return new BroadcastRideListViewHolder(abstractProgressBinding);
        } else {
            AbstractBookingRequestBinding abstractBookingRequestBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.raw_item_broadcast_rides, parent, false);
            return new BroadcastRideListViewHolder(abstractBookingRequestBinding);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Runs only from the dialog's positive button, after the user confirms; position is where the
     * row was when Accept was tapped.
     */
    protected abstract void onRideAccepted(int position,
            RideSummary ride,
            TripWrapper.TripInfo.RiderInfo rider);

    public void bindItemViewHolder(BroadcastRideListViewHolder holder, int position) {
        // Progress holders have no binding, so the loading row is left as inflated.
        if (holder.binding != null) {
            TripWrapper.TripInfo tripInfo = items.get(position);
            RideSummary ride = tripInfo.getRide();
            holder.binding.amountText.setText(CurrencyFormatter
                    .formatCurrency(roundedFare, ride.getFare().getTotalFare(), currency));
            // Day part uses the "EEE, MMM dd" pattern and time part the 12-hour "hh:mm aa"
            // pattern, both from the same UTC request time, with the localized at string between
            // spaces.
            holder.binding.dateTimeText.setText(MessageFormat.format("{0}{1}{2}{3}{4}",
                    TimeUtils.formatUtcTimestamp(ride.getRequestTime(), "EEE, MMM dd"),
                    context.getString(R.string.space),
                    context.getString(R.string.at),
                    context.getString(R.string.space),
                    TimeUtils.formatUtcTimestamp(ride.getRequestTime(), "hh:mm aa")));
            // MessageFormat formats a numeric trip number with locale grouping, for example 12345
            // becomes #12,345 in a US locale.
            holder.binding.tripIdText.setText(MessageFormat.format("{0}{1}", "#", ride.getTripNumber()));
            holder.binding.pickUpText.setText(ride.getLocation().getOrigin().getLocation());
            holder.binding.dropOffText.setText(ride.getLocation().getDestination().getLocation());
            // First and last name are joined with the localized space string from resources.
            holder.binding.nameText.setText(MessageFormat.format("{0}{1}{2}",
                    tripInfo.getRider().getFirstName(),
                    context.getString(R.string.space), tripInfo.getRider().getLastName()));
        }
    }

    /**
     * Start index is the old size: with 8 entries and 4 added, positions 8 to 11 are reported.
     */
    public void addItems(List<TripWrapper.TripInfo> repositories) {
        int count = items.size();
        items.addAll(repositories);
        notifyItemRangeInserted(count, repositories.size());
    }

    // A null entry stands for the loading row at the end of the list.
    public void addProgress() {
        items.add(null);
        // The null just appended sits at size minus one, which is the position reported.
        notifyItemInserted(items.size() - 1);
    }

    public void removeProgress() {
        // Acts only when the last entry is the loading row, so calling it without one is harmless;
        // the list must not be empty.
        if (items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            // After removal the size equals the removed index: 3 trips plus the loading row means
            // index 3 is removed and size becomes 3.
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) == null) ? progressViewType : itemViewType;
    }

    @Override
    public void onBindViewHolder(BroadcastRideListViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public BroadcastRideListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    class BroadcastRideListViewHolder extends RecyclerView.ViewHolder {

        /**
         * Non-null only for trip rows; null in holders built for the loading row.
         */
        AbstractBookingRequestBinding binding;

        BroadcastRideListViewHolder(final AbstractProgressBinding progressBinding) {
            super(progressBinding.getRoot());
        }

        BroadcastRideListViewHolder(final AbstractBookingRequestBinding abstractBookingRequestBinding) {
            super(abstractBookingRequestBinding.getRoot());
            this.binding = abstractBookingRequestBinding;
            binding.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during removal or before a pending full change is laid out yields
                    // NO_POSITION and is dropped.
                    int clickedPosition = getAdapterPosition();
                    if (clickedPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Captured here so the dialog callback uses this entry even if the list
                    // changes before the user confirms.
                    final TripWrapper.TripInfo tripInfo = items.get(clickedPosition);
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(BroadcastRidesListAdapter.this.context);
                    alertDialog.setTitle(context.getString(R.string.accept_request))
                        .setMessage(context.getString(R.string.confirm_accept_broadcast_trip_msg))
                        .setPositiveButton(R.string.accept_request, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The entry shown when the dialog opened is the one accepted,
                                // even if the list was reloaded since.
                                onRideAccepted(clickedPosition, tripInfo.getRide(), tripInfo.getRider());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create().show();
                }
            });
        }
    }
}
