/*
 * Shows weekly earnings for one of eight Monday-to-Monday weeks: the current week and the seven
 * before it. setupViews builds the week list once through buildWeeks, which walks one shared
 * Calendar backwards. onCreateView must call setupViews before the first fetch, because every
 * fetch reads weeks.get(weekIndex). The arrow buttons move weekIndex and refetch. A CountEvent
 * from the event bus changes tripType, which, with the is_rental and is_outstation preferences,
 * picks the driver, rental or outstation endpoint. Each response fills the totals and a per-day
 * list whose rows open EarningDetailActivity.
 */
package com.telteren.bookingnormal.ui.broadcast;

import com.telteren.bookingnormal.R;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.WeekSelectorBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events.CountEvent;
import com.telteren.bookingnormal.ui.activities.sidemenu.EarningDetailActivity;
import com.telteren.bookingnormal.ui.adapter.CalendarFareAdapter;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.bookingnormal.ui.model.EarningsResponse.EarningTrip;
import com.telteren.bookingnormal.ui.model.WeekRange;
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

public class WeeklyEarningFragment extends BaseFragment implements OnClickListener {

  private WeekSelectorBinding binding;
  private CalendarFareAdapter adapter;
  /**
   * Index 0 is the current week, and each higher index is one week earlier, up to 7.
   */
  private ArrayList<WeekRange> weeks;
  /**
   * Position in weeks of the week on screen. It stays within 0 to weeks.size() - 1 only because
   * the arrow that would step past an end is hidden.
   */
  private int weekIndex = 0;
  /**
   * Cursor that buildWeek moves and leaves in place, so each call starts where the previous one
   * ended.
   */
  private Calendar weekCalendar;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Count from the last CountEvent; 0, or a count no case matches, selects the driver endpoint.
   */
  private int tripType = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
      R.layout.fragment_summary_weekly, parent, false);
    setupViews();
    fetchEarningForTripType();
    return binding.getRoot();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void setupViews() {

    weekCalendar = Calendar.getInstance();

    final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.recycler.getContext(),
      1);
    binding.recycler.addItemDecoration(dividerItemDecoration);
    adapter = new CalendarFareAdapter(new ArrayList<EarningTrip>(),
      R.layout.row_item_earning_weekly, activity) {
      @Override public void onDateClicked(EarningTrip trip) {
        // Passes the current tripType along with the tapped day's entry.
        EarningDetailActivity.start(activity, trip, tripType);
      }
    };
    binding.recycler.setAdapter(adapter);

    buildWeeks();

    binding.ivWeekNext.setOnClickListener(this);
    binding.ivWeekPrev.setOnClickListener(this);

    // The screen opens on the current week, index 0.
    binding.tvWeek.setText(weeks.get(weekIndex).getLabel());
  }

  private void showSummary(EarningsResponse response) {
    // A null parse result leaves the previous week's figures on screen.
    if (response == null) return;
    binding.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare",
            false),
        response.getEarning().getTotal(),
        SessionUtils.getCurrencySymbol(preferences)));
    binding.tvTotalTrips.setText(String.valueOf(response.getEarning().getCompletedRides()));
    binding.tvOnlineTime.setText(
      TimeUtils.toHoursMinutesString(response.getOnlineTime()));
    binding.tvTotalCashCollected.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare",
            false),
        response.getEarning().getCash(),
        SessionUtils.getCurrencySymbol(preferences)));
    // Replaces rather than appends, so moving between weeks shows only the selected week's days.
    adapter.clearDates();
    adapter.addDates(response.getTrips());
  }

  private WeekRange buildWeek(int num) {
    // Moves the cursor by num days, then snaps it to that week's Monday at midnight.
    weekCalendar.add(Calendar.DAY_OF_WEEK, num);
    // Setting Monday as the first day before setting DAY_OF_WEEK makes the snap land on the Monday
    // that opens a Monday-to-Sunday week.
    weekCalendar.setFirstDayOfWeek(Calendar.MONDAY);
    weekCalendar.set(Calendar.DAY_OF_WEEK, weekCalendar.MONDAY);
    // HOUR and AM_PM are both set to their minimum, 0 and AM, which together give midnight.
    weekCalendar.set(Calendar.HOUR, weekCalendar.getMinimum(Calendar.HOUR));
    weekCalendar.set(Calendar.MINUTE, weekCalendar.getMinimum(Calendar.MINUTE));
    weekCalendar.set(Calendar.SECOND, weekCalendar.getMinimum(Calendar.SECOND));
    weekCalendar.set(Calendar.MILLISECOND, weekCalendar.getMinimum(Calendar.MILLISECOND));
    weekCalendar.set(Calendar.AM_PM, weekCalendar.getMinimum(Calendar.AM_PM));

    // The end label is this Monday's day of month. The start comes from a copy seven days earlier,
    // so the shared cursor is not moved.
    String end = String.valueOf(weekCalendar.get(Calendar.DAY_OF_MONTH));

    final Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(weekCalendar.getTimeInMillis());
    cal.add(Calendar.DAY_OF_WEEK, -7);

    String start = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

    // The month name comes from the end Monday only, so a week crossing months reads as "28 - 4"
    // followed by the later month.
    String label = start + " - " + end + " " +
      TimeUtils.formatTimestamp(weekCalendar.getTimeInMillis(), "MMM");

    // Both bounds are converted from milliseconds to seconds, the unit the fetch methods send.
    return new WeekRange(label,
      cal.getTimeInMillis()/1000,
      weekCalendar.getTimeInMillis()/1000);
  }

  private void buildWeeks() {
    weeks = new ArrayList<>();
    // From a Wednesday, buildWeek(7) reaches next Wednesday and snaps back to next Monday, so the
    // first range runs from this Monday to next Monday. Each loop call then steps one Monday back.
    // The calls must run in this order, because each depends on the cursor the previous one left.
    weeks.add(buildWeek(7));// Current week
    int weekRangeLimit = 7;// Previous 7 weeks
    for (int i = 0; i < weekRangeLimit; i++) {
      final WeekRange prevWeek = buildWeek(-7);
      weeks.add(prevWeek);
    }
  }

  private void showNextWeek() {
    // Moves to an older week; ivWeekPrev calls this. ivWeekPrev is hidden once the oldest week,
    // index 7, is shown.
    weekIndex++;
    binding.tvWeek.setText(weeks.get(weekIndex).getLabel());
    // Fetches the earnings for the category selected by tripType.
    fetchEarningForTripType();

    if (weekIndex == weeks.size() - 1) {
      binding.ivWeekPrev.setVisibility(View.GONE);
    } else {
      binding.ivWeekPrev.setVisibility(View.VISIBLE);
    }

    // After any step back, a newer week exists, so ivWeekNext is shown again.
    if (weekIndex >= 1) binding.ivWeekNext.setVisibility(View.VISIBLE);
  }

  private void showPreviousWeek() {
    // Moves to a newer week; ivWeekNext calls this, and that button is hidden at index 0, the
    // current week.
    weekIndex--;
    binding.tvWeek.setText(weeks.get(weekIndex).getLabel());
    fetchEarningForTripType();

    if (weekIndex == 0) {
      binding.ivWeekNext.setVisibility(View.GONE);
    } else {
      binding.ivWeekNext.setVisibility(View.VISIBLE);
    }

    if (weekIndex == weeks.size() - 1) {
      binding.ivWeekPrev.setVisibility(View.GONE);
    } else {
      binding.ivWeekPrev.setVisibility(View.VISIBLE);
    }
  }

  private void fetchDriverEarning() {
    final ApiRequest request = new ApiRequest(context, "driver/earning");
    request.setResponseListener(new ResultCallback() {
      @Override public void onComplete() {
        showProgress(getString(R.string.please_wait));
      }

      @Override public void onError(int code, String message) {
        hideProgress();
        helper.showLongSnackbar(binding.tvOnlineTime, message);
      }

      @Override public void onSuccess(int code, JSONObject response) {
        hideProgress();
        EarningsResponse resp = new com.google.gson.GsonBuilder().create()
                .fromJson(response.toString(), EarningsResponse.class);
        showSummary(resp);
      }
    });

    // Sends the selected week's bounds, already in seconds, with type "w".
    WeekRange week = weeks.get(weekIndex);
    HashMap<String, String> params = new HashMap<>();
    params.put("type", "w");
    params.put("start_date", String.valueOf(week.getStartTime()));
    params.put("end_date", String.valueOf(week.getEndTime()));
    request.sendWithoutFiles(params);
  }

  private void fetchRentalEarning() {
    // Same request as fetchDriverEarning, with the rental path.
    final ApiRequest request = new ApiRequest(context, "rental/earning");
    request.setResponseListener(new ResultCallback() {
      @Override public void onComplete() {
        showProgress(getString(R.string.please_wait));
      }

      @Override public void onError(int code, String message) {
        hideProgress();
        helper.showLongSnackbar(binding.tvOnlineTime, message);
      }

      @Override public void onSuccess(int code, JSONObject response) {
        hideProgress();
        EarningsResponse resp = new com.google.gson.GsonBuilder().create()
                .fromJson(response.toString(), EarningsResponse.class);
        showSummary(resp);
      }
    });

    WeekRange week = weeks.get(weekIndex);
    HashMap<String, String> params = new HashMap<>();
    params.put("type", "w");
    params.put("start_date", String.valueOf(week.getStartTime()));
    params.put("end_date", String.valueOf(week.getEndTime()));
    request.sendWithoutFiles(params);
  }

  private void fetchOutstationEarning() {
    // Same request as fetchDriverEarning, with the outstation path.
    final ApiRequest request = new ApiRequest(context, "outstation/earning");
    request.setResponseListener(new ResultCallback() {
      @Override public void onComplete() {
        showProgress(getString(R.string.please_wait));
      }

      @Override public void onError(int code, String message) {
        hideProgress();
        helper.showLongSnackbar(binding.tvOnlineTime, message);
      }

      @Override public void onSuccess(int code, JSONObject response) {
        hideProgress();
        EarningsResponse resp = new com.google.gson.GsonBuilder().create()
                .fromJson(response.toString(), EarningsResponse.class);
        showSummary(resp);
      }
    });

    WeekRange week = weeks.get(weekIndex);
    HashMap<String, String> params = new HashMap<>();
    params.put("type", "w");
    params.put("start_date", String.valueOf(week.getStartTime()));
    params.put("end_date", String.valueOf(week.getEndTime()));
    request.sendWithoutFiles(params);
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    if (!BusHolder.getBus().isRegistered(this)) BusHolder.getBus().register(this);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    // ivWeekPrev steps back in time by raising weekIndex; ivWeekNext steps forward by lowering it.
    if (id == R.id.ivWeekPrev) {
      showNextWeek();
    } else if (id == R.id.ivWeekNext) {
      showPreviousWeek();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEarningUpdate(CountEvent event) {
    DebugLog.logError("EarningUpdate Weekly Event Bus : " + event.getCount());
    // Keeps the selected week and refetches it for the new category.
    tripType = event.getCount();
    fetchEarningForTripType();
  }

  private void fetchEarningForTripType() {
    // With both flags "Y", count 1 is rental and count 2 is outstation. With is_rental not "Y",
    // count 1 is outstation. With only is_rental "Y", count 1 is rental. Every other case falls
    // through to the driver endpoint.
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
    // Leaving the bus here stops later CountEvents from starting fetches for a destroyed fragment.
    if (BusHolder.getBus().isRegistered(this)) BusHolder.getBus().unregister(this);
    super.onDestroy();
  }
}
