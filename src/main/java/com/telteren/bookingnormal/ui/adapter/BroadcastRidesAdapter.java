/*
 * Shows broadcast ride requests in a RecyclerView, one row per booking with fare, request time,
 * trip number, pick-up, drop-off and rider name, plus an optional loading row. The caller's list
 * is held by reference, and addItems, addProgress, removeProgress and clear change it in place,
 * each sending the matching notice so RecyclerView stays in step. RecyclerView asks
 * getItemViewType per position, builds a holder through createItemViewHolder and fills it through
 * bindItemViewHolder. Tapping Accept opens a confirmation dialog, and confirming passes the row's
 * ride and rider to the subclass through onRideAccepted.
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
import com.telteren.bookingnormal.ui.model.DispatchWrapper;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class BroadcastRidesAdapter extends RecyclerView.Adapter<BroadcastRidesAdapter.BroadcastRideViewHolder> {

    private final int progressViewType = 1;

    private final int itemViewType = 2;

    private Context context;

    /**
     * Shared with the caller, not copied, so both see the same entries; a null entry marks the
     * loading row.
     */
    private ArrayList<DispatchWrapper.BookingInfo> items;

    /**
     * Read once in the constructor along with currency, so a later change to the stored preference
     * does not reach rows until a new adapter is built.
     */
    private boolean roundedFare;

    private String currency;

    /**
     * The context serves both for string lookups while binding and for the Accept confirmation
     * dialog, so it must be one that can show a dialog.
     */
    protected BroadcastRidesAdapter(Context context,
            ArrayList<DispatchWrapper.BookingInfo> items) {
        this.context = context;
        this.items = items;
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        this.roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
        this.currency = SessionUtils.getCurrencySymbol(preferenceStore);
    }

    /**
     * Progress rows get a holder whose binding stays null; every other view type gets the booking
     * row layout, with its Accept listener wired in the holder constructor.
     */
    public BroadcastRideViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == progressViewType) {
            AbstractProgressBinding progressBinding =
                    DataBindingUtil
                            .inflate(LayoutInflater.from(parent.getContext()),
                                    R.layout.raw_item_content_progress, parent,
                                    false);
            return new BroadcastRideViewHolder(progressBinding);
        } else {
            AbstractBookingRequestBinding textBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.raw_item_broadcast_rides, parent, false);
            return new BroadcastRideViewHolder(textBinding);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Called only after the user confirms; position is the adapter position at tap time, so it may
     * not match the list if the list changed while the dialog was open.
     */
    protected abstract void onRideAccepted(int position,
            RideSummary ride,
            DispatchWrapper.BookingInfo.BookingRider rider);

    public void bindItemViewHolder(BroadcastRideViewHolder holder, int position) {
        // A null binding marks a progress holder, which has nothing to fill, so the loading row is
        // skipped.
        if (holder.binding != null) {
            DispatchWrapper.BookingInfo bookingInfo = items.get(position);
            RideSummary ride = bookingInfo.getRide();
            holder.binding.amountText.setText(CurrencyFormatter
                    .formatCurrency(roundedFare, ride.getFare().getTotalFare(), currency));
            // Request time is formatted twice, once with a day pattern and once as a 12-hour clock
            // with an am/pm marker, joined by space, the at string and space.
            holder.binding.dateTimeText.setText(MessageFormat.format("{0}{1}{2}{3}{4}",
                    TimeUtils.formatUtcTimestamp(ride.getRequestTime(), "EEE, MMM dd"),
                    context.getString(R.string.space),
                    context.getString(R.string.at),
                    context.getString(R.string.space),
                    TimeUtils.formatUtcTimestamp(ride.getRequestTime(), "hh:mm aa")));
            // If the trip number is numeric, MessageFormat applies locale grouping, so 12345 shows
            // as #12,345 under a US locale.
            holder.binding.tripIdText.setText(MessageFormat.format("{0}{1}", "#", ride.getTripNumber()));
            holder.binding.pickUpText.setText(ride.getLocation().getOrigin().getLocation());
            holder.binding.dropOffText.setText(ride.getLocation().getDestination().getLocation());
            holder.binding.nameText.setText(MessageFormat.format("{0}{1}{2}",
                    bookingInfo.getRider().getFirstName(),
                    context.getString(R.string.space), bookingInfo.getRider().getLastName()));
        }
    }

    /**
     * The size taken before adding is the first new index: with 10 entries and 5 added, rows 10 to
     * 14 are reported inserted.
     */
    public void addItems(List<DispatchWrapper.BookingInfo> repositories) {
        int count = items.size();
        items.addAll(repositories);
        notifyItemRangeInserted(count, repositories.size());
    }

    // A null entry stands for the loading row at the end of the list.
    public void addProgress() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes the trailing loading row only when one is there, so a second call does nothing; the
     * list must hold at least one entry.
     */
    public void removeProgress() {
        if (items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            // Size after removal equals the removed index: with 5 bookings plus the loading row,
            // index 5 is removed and size drops to 5.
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
    public void onBindViewHolder(BroadcastRideViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public BroadcastRideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    class BroadcastRideViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Set only by the booking row constructor; stays null in progress holders.
         */
        AbstractBookingRequestBinding binding;

        BroadcastRideViewHolder(final AbstractProgressBinding progressBinding) {
            super(progressBinding.getRoot());
        }

        BroadcastRideViewHolder(final AbstractBookingRequestBinding abstractBookingRequestBinding) {
            super(abstractBookingRequestBinding.getRoot());
            this.binding = abstractBookingRequestBinding;
            binding.acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the row is being removed or a full data change
                    // is pending, so such taps are ignored instead of indexing the list with -1.
                    int clickedPosition = getAdapterPosition();
                    if (clickedPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The entry is captured before the dialog opens; the dialog itself shows only
                    // fixed title and message strings, not row details.
                    final DispatchWrapper.BookingInfo bookingInfo = items.get(clickedPosition);
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(BroadcastRidesAdapter.this.context);
                    alertDialog.setTitle(context.getString(R.string.accept_request))
                        .setMessage(context.getString(R.string.confirm_accept_broadcast_trip_msg))
                        .setPositiveButton(R.string.accept_request, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The entry shown when the dialog opened is the one accepted,
                                // even if the list was reloaded since.
                                onRideAccepted(clickedPosition, bookingInfo.getRide(), bookingInfo.getRider());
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
