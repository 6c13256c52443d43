/*
 * Shows today's earnings: the current date, total and cash amounts, online time, completed rides
 * and a list of trips. The figures come from the driver, rental or outstation earning endpoint,
 * chosen by tripType together with the is_rental and is_outstation preferences. The same choice
 * decides which detail screen a tapped trip opens. tripType starts at 0, which selects the driver
 * endpoint, and changes when a CountEvent arrives on the event bus, which also triggers a fresh
 * fetch. The fragment joins the bus in onAttach and leaves it in onDestroy.
 */
package com.telteren.bookingnormal.ui.broadcast;

import com.telteren.bookingnormal.R;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.ReportSummaryBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events.CountEvent;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.adapter.BookingListAdapter;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.bookingnormal.ui.model.EarningsResponse.EarningTrip;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseFragment;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TodayEarningFragment extends BaseFragment {

  private ReportSummaryBinding binding;
  private BookingListAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Count from the last CountEvent. 0, and any count that no switch case matches, falls back to
   * the driver endpoint and the plain trip detail screen.
   */
  private int tripType = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_summary_today, parent, false);
    setupViews();
    // The first load uses the endpoint for the kept trip type, which is the driver endpoint until a
    // CountEvent arrives.
    fetchEarningForTripType();
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void setupViews() {
    // The date comes from the device clock when the views are built and is not refreshed
    // afterwards.
    binding.tvDate.setText(TimeUtils.formatTimestamp(
      Calendar.getInstance().getTimeInMillis(), "EEE, dd MMM, yyyy"));
    // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a divider between stacked rows.
    final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.recycler.getContext(),
      1);
    binding.recycler.addItemDecoration(dividerItemDecoration);
    adapter = new BookingListAdapter(new ArrayList<EarningTrip>(),
      R.layout.row_item_earning_today, activity) {
      @Override public void onBookingClicked(EarningTrip trip) {
        // Mirrors the endpoint choice in fetchEarningForTripType, so a trip opens the detail
        // screen of the category its list came from. With both flags "Y", type 1 opens the rental
        // screen and type 2 the outstation screen.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
          switch (tripType) {
            case 1: {
              RentalTripHistoryDetailActivity.start(activity, trip.getTripId());
              return;
            }
            case 2: {
              OutStationTripHistoryDetailActivity.start(activity, trip.getTripId());
              return;
            }
          }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
          // Reached when is_rental is not "Y", whatever is_outstation holds, so type 1 here means
          // outstation.
          switch (tripType) {
            case 1: {
              OutStationTripHistoryDetailActivity.start(activity, trip.getTripId());
              return;
            }
          }
        } else {
          // Reached when is_rental is "Y" but is_outstation is not, so type 1 here means rental.
          switch (tripType) {
            case 1: {
              RentalTripHistoryDetailActivity.start(activity, trip.getTripId());
              return;
            }
          }
        }
        // Any unmatched type, including 0, lands here, because only the matched cases return.
        TripHistoryDetailActivity.start(activity, trip.getTripId());
      }
    };
    binding.recycler.setAdapter(adapter);
  }

  private void showSummary(EarningsResponse response) {
    // A null parse result leaves the previous figures and list on screen.
    if (response == null) return;
    // Total and cash are formatted with the same arguments: the is_rounded_fare flag, defaulting
    // to false, and the currency symbol from the session preferences.
    binding.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare",
            false),
        response.getEarning().getTotal(),
        SessionUtils.getCurrencySymbol(preferences)));
    binding.tvOnlineTime.setText(
      TimeUtils.toHoursMinutesString(response.getOnlineTime()));
    binding.tvTotalTrips.setText(String.valueOf(response.getEarning().getCompletedRides()));
    binding.tvTotalCashCollected.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare",
            false),
        response.getEarning().getCash(),
        SessionUtils.getCurrencySymbol(preferences)));
    // Clearing first makes the list hold only the latest response's trips, so switching trip type
    // does not mix categories.
    adapter.clearBookings();
    adapter.addBookings(response.getTrips());
  }

  private void fetchDriverEarning() {
    final ApiRequest request = new ApiRequest(context, "driver/earning");
    request.setResponseListener(new ResultCallback() {
      @Override public void onComplete() {
        showProgress(getString(R.string.please_wait));
      }

      @Override public void onError(int code, String message) {
        hideProgress();
        helper.showLongSnackbar(binding.tvTotal, message);
      }

      @Override public void onSuccess(int code, JSONObject response) {
        hideProgress();
        EarningsResponse resp = new com.google.gson.GsonBuilder().create()
                .fromJson(response.toString(), EarningsResponse.class);
        showSummary(resp);
      }
    });

    long timestamp = Calendar.getInstance().getTimeInMillis();
    HashMap<String, String> params = new HashMap<>();
    // Type "t" is sent with both bounds set to the same instant, the current time in whole
    // seconds; for example, 12,345 ms becomes "12".
    params.put("type", "t");
    params.put("start_date", String.valueOf(timestamp / 1000));
    params.put("end_date", String.valueOf(timestamp / 1000));
    request.sendWithoutFiles(params);
  }

  private void fetchRentalEarning() {
    // Same flow and parameters as fetchDriverEarning; only the endpoint path differs.
    final ApiRequest request = new ApiRequest(context, "rental/earning");
    request.setResponseListener(new ResultCallback() {
      @Override public void onComplete() {
        showProgress(getString(R.string.please_wait));
      }

      @Override public void onError(int code, String message) {
        hideProgress();
        helper.showLongSnackbar(binding.tvTotal, message);
      }

      @Override public void onSuccess(int code, JSONObject response) {
        hideProgress();
        EarningsResponse resp = new com.google.gson.GsonBuilder().create()
                .fromJson(response.toString(), EarningsResponse.class);
        showSummary(resp);
      }
    });

    long timestamp = Calendar.getInstance().getTimeInMillis();
    HashMap<String, String> params = new HashMap<>();
    params.put("type", "t");
    params.put("start_date", String.valueOf(timestamp / 1000));
    params.put("end_date", String.valueOf(timestamp / 1000));
    request.sendWithoutFiles(params);
  }

  private void fetchOutstationEarning() {
    // Same flow and parameters as fetchDriverEarning, with the outstation path.
    final ApiRequest request = new ApiRequest(context, "outstation/earning");
    request.setResponseListener(new ResultCallback() {
      @Override public void onComplete() {
        showProgress(getString(R.string.please_wait));
      }

      @Override public void onError(int code, String message) {
        hideProgress();
        helper.showLongSnackbar(binding.tvTotal, message);
      }

      @Override public void onSuccess(int code, JSONObject response) {
        hideProgress();
        EarningsResponse resp = new com.google.gson.GsonBuilder().create()
                .fromJson(response.toString(), EarningsResponse.class);
        showSummary(resp);
      }
    });

    long timestamp = Calendar.getInstance().getTimeInMillis();
    HashMap<String, String> params = new HashMap<>();
    params.put("type", "t");
    params.put("start_date", String.valueOf(timestamp / 1000));
    params.put("end_date", String.valueOf(timestamp / 1000));
    request.sendWithoutFiles(params);
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // The isRegistered check stops a repeated onAttach from registering twice, which EventBus
    // rejects with an exception.
    if (!BusHolder.getBus().isRegistered(this)) BusHolder.getBus().register(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEarningUpdate(CountEvent event) {
    DebugLog.logError("EarningUpdate Today Event Bus : " + event.getCount());
    tripType = event.getCount();
    fetchEarningForTripType();
  }

  /**
   * Fetches from the endpoint that the current tripType selects.
   */
  private void fetchEarningForTripType() {
    // With both flags "Y", count 1 selects rental and count 2 outstation. With is_rental "N" and
    // count 1, the second branch fetches outstation, and count 2 there falls through to the driver
    // endpoint.
    if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
      switch (tripType) {
        case 1: {
          fetchRentalEarning();
          return;
        }
        case 2: {
          fetchOutstationEarning();
          return;
        }
      }
    } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
      switch (tripType) {
        case 1: {
          fetchOutstationEarning();
          return;
        }
      }
    } else {
      switch (tripType) {
        case 1: {
          fetchRentalEarning();
          return;
        }
      }
    }
    fetchDriverEarning();
  }

  @Override
  public void onDestroy() {
    // Leaving the bus before the superclass teardown means no CountEvent reaches this fragment
    // once it is destroyed.
    if (BusHolder.getBus().isRegistered(this)) BusHolder.getBus().unregister(this);
    super.onDestroy();
  }
}
