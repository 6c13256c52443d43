/*
 * Shows scheduled rides as cards with trip type, fare, date and time, trip number, pickup,
 * drop-off and rider name, and asks for confirmation before a ride is started. A tap on a card
 * opens an AlertDialog. OK passes the card's current position, its ride summary and its rider
 * contact to the subclass's startRide. The Context passed in is used to read preferences, to read
 * strings and to show the dialog, so it must be able to host an AlertDialog, as an Activity does.
 * updateRides replaces the contents of the stored list in place and redraws every card.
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
import com.telteren.bookingnormal.databinding.TripCardRowBinding;
import com.telteren.bookingnormal.ui.model.RideSummary;
import com.telteren.bookingnormal.ui.model.RideWrapper;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public abstract class UpcomingRidesAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Stored by reference; it must be non-null because getItemCount and bindRideHolder read it
     * directly.
     */
    private ArrayList<RideWrapper.RideInfo> rides;
    private boolean roundedFare;
    private String currency;

    /**
     * index is the adapter position read when OK is pressed, and ride and contact come from the
     * list at that position.
     */
    protected abstract void startRide(int index, RideSummary ride, RideWrapper.RideInfo.RiderContact contact);

    protected UpcomingRidesAdapter(Context context, ArrayList<RideWrapper.RideInfo> rides) {
        this.context = context;
        this.rides = rides;

        // The currency and the rounding flag are read once, so later setting changes don't reach
        // this adapter.
        PreferenceStore preferenceStore = new PreferenceStore(this.context);
        roundedFare = preferenceStore.getBoolean("is_rounded_fare", false);
        currency = SessionUtils.getCurrencySymbol(preferenceStore);
    }

    class UpcomingRideHolder extends RecyclerView.ViewHolder {
        TripCardRowBinding binding;

        UpcomingRideHolder(TripCardRowBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;

            // Asks for confirmation before starting the scheduled ride
            binding.linMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap; Cancel only dismisses it.
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.str_start_trip))
                            .setMessage(context.getString(R.string.confirm_start_schedule_ride_msg))
                            .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Position is read when OK is pressed, not when the card was
                                    // bound, so the ride started matches the card's current place
                                    // in the list. If the list changed while the dialog was open,
                                    // the position can be NO_POSITION (-1) and nothing is started.
                                    int position = getAdapterPosition();
                                    if (position == RecyclerView.NO_POSITION) {
                                        return;
                                    }
                                    // The ride and the rider are read from the list at the current
                                    // position, not captured at bind time.
                                    startRide(position, rides.get(position).getRide(), rides.get(position).getRider());
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create()
                            .show();
                }
            });
        }
    }

    public UpcomingRideHolder createRideHolder(ViewGroup parent, int viewType) {
        // Always inflates the same card layout, whatever the view type.
        TripCardRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.raw_item_upcoming_rides, parent, false);
        return new UpcomingRideHolder(binding);
    }

    public void bindRideHolder(UpcomingRideHolder holder, int position) {
        // The caller must pass a position inside rides, because there is no range check here.
        final RideWrapper.RideInfo ride = rides.get(position);
        final RideSummary rideSummary = ride.getRide();

        // Only types 1, 2 and 3 set the label and its background; any other value leaves both as
        // they were.
        switch (rideSummary.getType()) {
            case 1:
                holder.binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_blue_bg);
                holder.binding.tvTripType.setText(R.string.trip_type_normal);
                break;
            case 2:
                holder.binding.tvTripType.setBackgroundResource(R.drawable.shape_rec_round_green_bg);
                holder.binding.tvTripType.setText(R.string.trip_type_rental);
                break;
            case 3:
                holder.binding.tvTripType.setBackgroundResource(R.drawable.shape_rect_round_purple);
                holder.binding.tvTripType.setText(R.string.trip_type_corporate);
                break;
        }

        // The total fare is formatted with the rounding flag and currency symbol read in the
        // constructor.
        holder.binding.tvAmount.setText(CurrencyFormatter.formatCurrency(roundedFare, rideSummary.getFare().getTotalFare(), currency));
        // The same request time is formatted twice, once for the date and once for the 12-hour
        // time. The two parts are joined by the space, at and space strings from resources.
        holder.binding.tvDateTime.setText(MessageFormat.format("{0}{1}{2}{3}{4}",
                TimeUtils.formatUtcTimestamp(rideSummary.getRequestTime(), "EEE, MMM dd"),
                context.getString(R.string.space),
                context.getString(R.string.at),
                context.getString(R.string.space),
                TimeUtils.formatUtcTimestamp(rideSummary.getRequestTime(), "hh:mm aa")
        ));
        // Prefixes the trip number with #.
        holder.binding.tvTripId.setText(MessageFormat.format("{0}{1}",
                "#", rideSummary.getTripNumber()));
        // The origin and destination locations must both be present; a missing link in this chain
        // throws while binding.
        holder.binding.tvPickUpLocation.setText(rideSummary.getLocation().getOrigin().getLocation());
        holder.binding.tvDropOffLocation.setText(rideSummary.getLocation().getDestination().getLocation());
        // Joins first name, the space string and last name.
        holder.binding.tvName.setText(MessageFormat.format("{0}{1}{2}",
                ride.getRider().getFirstName(),
                context.getString(R.string.space),
                ride.getRider().getLastName()));
    }

    /**
     * Clears the stored list, then copies in the new rides. If the same list object is passed in,
     * clearing empties it first, so the adapter ends up empty.
     */
    public void updateRides(ArrayList<RideWrapper.RideInfo> rides) {
        this.rides.clear();
        this.rides.addAll(rides);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads the stored list directly, so it must be non-null.
        return rides.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRideHolder is the only place holders are made.
        bindRideHolder((UpcomingRideHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRideHolder(parent, viewType);
    }
}
