/*
 * Shows earning trips in a RecyclerView, one row per trip with its request time, payment mode,
 * final amount and a manual-trip marker. The constructor reads the currency symbol and the
 * rounding flag from preferences once, and every row bound afterwards uses those values.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to createBookingHolder
 * and bindBookingHolder. Taps reach the subclass through onBookingClicked. The list passed in is
 * stored by reference and changed in place by clearBookings and addBookings, so the caller and the
 * adapter share it.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.PaymentDetailsBindingBase;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.util.List;

public abstract class BookingListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private int layoutResId;
    /**
     * Shared with the caller; a null list shows as empty, but clearBookings and addBookings need
     * it to be non-null.
     */
    private List<EarningsResponse.EarningTrip> bookings;
    private String currency;
    /**
     * Passed as the first argument of CurrencyFormatter.formatCurrency; it is false when the
     * preference has never been set.
     */
    private boolean roundedFare;

    /**
     * Receives the trip of the tapped row, looked up by the holder's position at tap time.
     */
    public abstract void onBookingClicked(EarningsResponse.EarningTrip booking);

    protected BookingListAdapter(List<EarningsResponse.EarningTrip> bookings, int layoutResId, Activity activity) {
        this.bookings = bookings;
        this.layoutResId = layoutResId;
        this.activity = activity;

        // Settings are read only here, so a change to them shows only in an adapter built
        // afterwards.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
        currency = SessionUtils.getCurrencySymbol(preferenceStore);
    }

    class BookingListHolder extends RecyclerView.ViewHolder {
        PaymentDetailsBindingBase binding;

        BookingListHolder(PaymentDetailsBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's current adapter position; a tap while the item is being
                    // removed gives -1 and is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onBookingClicked(bookings.get(getAdapterPosition()));
                }
            });
        }

        public void bindBooking(EarningsResponse.EarningTrip booking) {
            binding.manual.setText(TimeUtils.formatTimestamp(booking.getRequestTime(), "h.mm aa"));

            // Payment mode 2 is card, anything else is shown as cash
            binding.paymentMode.setText(booking.getPaymentMode() !=null && booking.getPaymentMode() == 2 ?
                    activity.getString(R.string.credit_debit_card): activity.getString(R.string.cash));
            // Uses the rounding flag and currency symbol captured in the constructor.
            binding.total.setText(CurrencyFormatter.formatCurrency(roundedFare, booking.getFinalAmount(), currency));

            // Only Y, in either case, shows the marker; any other value hides it, which also
            // clears the marker left on a recycled row.
            binding.time.setVisibility(booking.getIsManual().equalsIgnoreCase("Y") ? View.VISIBLE: View.GONE);
        }
    }

    /**
     * Inflates the layout id given to the constructor without attaching it, because RecyclerView
     * adds the row itself.
     */
    public BookingListHolder createBookingHolder(ViewGroup parent, int viewType) {
        PaymentDetailsBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new BookingListHolder(binding);
    }

    /**
     * No range is known after clearing, so every row is invalidated.
     */
    public void clearBookings() {
        bookings.clear();
        notifyDataSetChanged();
    }

    /**
     * A position outside the list leaves the holder unbound instead of throwing.
     */
    public void bindBookingHolder(BookingListHolder holder, int position) {
        if (bookings != null && position >= 0 && position < bookings.size()) {
            holder.bindBooking(bookings.get(position));
        }
    }

    /**
     * The start index must be read before addAll. For example, 10 rows plus 5 new trips report an
     * insert at 10 of 5 items, and the existing rows are not rebound.
     */
    public void addBookings(List<EarningsResponse.EarningTrip> bookings) {
        int start = this.bookings.size();
        this.bookings.addAll(bookings);
        notifyItemRangeInserted(start, bookings.size());
    }

    @Override
    public int getItemCount() {
        return bookings == null ? 0: bookings.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a BookingListHolder.
        bindBookingHolder((BookingListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBookingHolder(parent, viewType);
    }
}
