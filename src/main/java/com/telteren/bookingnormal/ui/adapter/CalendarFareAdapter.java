/*
 * Lists days of earnings, with one row per day showing its date, its trip count and its total
 * amount. The currency symbol and the rounding flag are read from preferences once in the
 * constructor and used for every row. RecyclerView's create and bind callbacks forward to
 * createDateHolder and bindDateHolder, and taps go to the subclass's onDateClicked. The list
 * passed in is stored by reference and is cleared or appended in place.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.TripSummaryBindingBase;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarFareAdapter extends RecyclerView.Adapter {
    private int layoutResId;
    /**
     * Shared with the caller; getItemCount treats null as empty, but clearDates and addDates need
     * a real list.
     */
    private ArrayList<EarningsResponse.EarningTrip> dates;
    private String currency;
    private boolean roundedFare;

    public abstract void onDateClicked(EarningsResponse.EarningTrip date);

    public CalendarFareAdapter(ArrayList<EarningsResponse.EarningTrip> dates, int layoutResId, Activity activity) {
        this.dates = dates;
        this.layoutResId = layoutResId;

        PreferenceStore preferenceStore = new PreferenceStore(activity);
        currency = SessionUtils.getCurrencySymbol(preferenceStore);
        // Read once, so later changes to the preference don't reach this adapter.
        roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);

    }

    class CalendarFareHolder extends RecyclerView.ViewHolder {
        TripSummaryBindingBase binding;

        CalendarFareHolder(TripSummaryBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at tap time; a tap during removal gives -1 and is
                    // ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        onDateClicked(dates.get(getAdapterPosition()));
                }
            });
        }

        public void bindDate(EarningsResponse.EarningTrip date) {
            // The date is taken from the entry's request time with the pattern EEE dd MMM.
            binding.time.setText(TimeUtils.formatTimestamp(date.getRequestTime(), "EEE dd MMM"));
            // The view named total shows the trip count, and the next view, totalTrips, shows the
            // amount.
            binding.total.setText(String.valueOf(date.getCount()));
            binding.totalTrips.setText(CurrencyFormatter.formatCurrency(roundedFare, date.getFinalAmount(), currency));
        }
    }

    /**
     * Rows use the layout id passed to the constructor, inflated unattached for RecyclerView to
     * add.
     */
    public CalendarFareHolder createDateHolder(ViewGroup parent, int viewType) {
        TripSummaryBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new CalendarFareHolder(binding);
    }

    /**
     * Notifies a full change because the removed range is not reported.
     */
    public void clearDates() {
        dates.clear();
        notifyDataSetChanged();
    }

    public void bindDateHolder(CalendarFareHolder holder, int position) {
        // Out-of-range positions are ignored, so the row keeps whatever it showed before.
        if (dates != null && position >= 0 && position < dates.size()) {
            holder.bindDate(dates.get(position));
        }
    }

    public void addDates(List<EarningsResponse.EarningTrip> dates) {
        // Captures the old size first. With 7 days plus 3 new ones, the adapter reports 3 items
        // inserted at 7.
        int start = this.dates.size();
        this.dates.addAll(dates);
        notifyItemRangeInserted(start, dates.size());
    }

    @Override
    public int getItemCount() {
        return dates == null ? 0: dates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because createDateHolder is the only source of holders.
        bindDateHolder((CalendarFareHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateHolder(parent, viewType);
    }
}
