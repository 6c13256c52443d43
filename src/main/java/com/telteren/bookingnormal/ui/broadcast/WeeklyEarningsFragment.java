/*
 * Shows a driver's earnings for one of eight Monday-based weeks, as summary totals and a seven-bar
 * per-day chart, and lets the user drill into a single day by tapping a bar. initViews builds the
 * week list newest-first from a shared Calendar, and the arrow buttons move weekIndex through that
 * list. A week change, a cleared chart selection or a CountEvent from the event bus picks an
 * endpoint (driver, rental or outstation) from earningType and the is_rental and is_outstation
 * preferences, then sends a week request whose response fills the summary views and redraws the
 * chart. A tapped nonzero bar sends a one-day request to the same service; its response refills
 * only the summary views and is kept in the earnings field for the trip-list link. weekWise
 * records which kind of request was sent last, and onCreateView must run initViews and setupChart
 * before any load because loads read weeks and drawChart uses chart.
 */
package com.telteren.bookingnormal.ui.broadcast;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.WeeklyEarningsBaseBinding;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripsListDayWiseActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripsListWeekWiseActivity;
import com.telteren.bookingnormal.ui.model.EarningsResponse;
import com.telteren.bookingnormal.ui.model.WeekRange;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseFragment;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.FontCache;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;
import com.telteren.core.widget.ChartMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the arrows and the trip-list link, and as the chart's
 * selection listener. It receives bus events between onAttach and onDestroy.
 */
public class WeeklyEarningsFragment extends BaseFragment implements View.OnClickListener, com.github.mikephil.charting.listener.OnChartValueSelectedListener {

    /**
     * X-axis labels indexed 0 to 6 from Monday, the same order groupByDay uses for its keys, so
     * bar i, label i and day offset i in onValueSelected all mean the same weekday.
     */
    private final static String[] dayLetters = new String[]{"M", "T", "W", "T", "F", "S", "S"};
    /**
     * Assigned in setupChart; drawChart dereferences it, so setupChart must run before any week
     * response arrives.
     */
    private BarChart chart;
    private WeeklyEarningsBaseBinding binding;
    /**
     * weekIndex indexes weeks, where 0 is the current week and larger values are older weeks.
     * earningType is the service selector last received from a CountEvent; at its default of 0
     * every dispatch falls through to the driver endpoints.
     */
    private int weekIndex = 0, earningType = 0;
    /**
     * Eight ranges built once by buildWeeks, newest first.
     */
    private ArrayList<WeekRange> weeks;
    /**
     * Cursor shared by successive createWeek calls; each call moves it, so the weeks come out in
     * the order the calls are made.
     */
    private Calendar calendar;
    /**
     * Holds only the last day-level response, because week responses are kept in locals; onClick
     * reads it for the day-wise trip list.
     */
    private EarningsResponse earnings;
    /**
     * Set to true when a week request is sent and to false when a day request is sent, before any
     * response arrives; it decides which trip list linRight opens.
     */
    private boolean weekWise;

    // moves the shared calendar by the given days and builds the week that ends on the resulting Monday
    private WeekRange createWeek(int day) {
        // The shift happens before the snap to Monday, and the snap stays inside the
        // Monday-to-Sunday week, so a shift of -7 always lands exactly one Monday earlier than the
        // previous call.
        calendar.add(Calendar.DAY_OF_WEEK, day);
        // With Monday as the first day, the next line moves to the Monday of the same week; for
        // example, a Sunday moves back six days rather than forward one.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // HOUR is the 12-hour field, so midnight also needs AM_PM forced to AM below.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        String right = String.valueOf(calendar.get(Calendar.DATE));
        // A copy is used so the shared calendar stays on the end Monday for the next call.
        Calendar prevWeek = Calendar.getInstance();
        prevWeek.setTimeInMillis(calendar.getTimeInMillis());
        prevWeek.add(Calendar.DAY_OF_WEEK, -7);
        // The start shows only its day number, and the month and year come from the end Monday; a
        // week ending on the 8th reads "1 - 8" followed by that month and year.
        String left = String.valueOf(prevWeek.get(Calendar.DATE)) + " - " + right + " " + TimeUtils.formatTimestamp(calendar.getTimeInMillis(), "MMM, yyyy");
        // Both bounds are whole seconds at midnight, starting at the previous Monday and ending at
        // this Monday, which is seven days apart.
        return new WeekRange(left, (prevWeek.getTimeInMillis() / 1000), ((calendar.getTimeInMillis() / 1000)));
    }

    /**
     * Writes each entry as "key = value" through the error log; drawChart uses it to dump the
     * seven day totals.
     */
    public static void logMap(Map map) {
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            DebugLog.logError(pair.getKey() + " = " + pair.getValue());
        }
    }

    /**
     * @param earnings to update earnings
     */
    private void bindEarnings(EarningsResponse earnings) {
        // A failed Gson parse yields null, and this leaves the previous values on screen.
        if (earnings == null) return;
        // Every amount below is formatted with the is_rounded_fare preference, which defaults to
        // false, and the session's currency symbol. tvTotal and tvFare both show the same total.
        binding.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getTotal(), SessionUtils.getCurrencySymbol(preferences)));
        binding.bottomLayout.tvCash.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getCash(), SessionUtils.getCurrencySymbol(preferences)));
        binding.bottomLayout.tvCredit.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getBankDeposit(), SessionUtils.getCurrencySymbol(preferences)));

        binding.receivedPaymentLayout.tvFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getTotal(), SessionUtils.getCurrencySymbol(preferences)));
        binding.receivedPaymentLayout.tvCancellationFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getCancellationFare(), SessionUtils.getCurrencySymbol(preferences)));
        binding.receivedPaymentLayout.tvCancellationFee.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getCancellationFee(), SessionUtils.getCurrencySymbol(preferences)));
        binding.receivedPaymentLayout.tvDriverTip.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getDriverTip(), SessionUtils.getCurrencySymbol(preferences)));
        binding.receivedPaymentLayout.tvAdditionalCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getAdditionalCharges(), SessionUtils.getCurrencySymbol(preferences)));
        // Bonus and referral amounts are shown together as one figure in tvBonusAmount.
        double totalIncomes = earnings.getEarning().getBonusAmount() + earnings.getEarning().getReferralAmount();
        binding.receivedPaymentLayout.tvBonusAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), totalIncomes, SessionUtils.getCurrencySymbol(preferences)));
        // total plus extra amounts, minus the deducted amounts
        double totalEarnings = earnings.getEarning().getTotal() + totalIncomes - (earnings.getEarning().getDriverTip() + earnings.getEarning().getAdditionalCharges() + earnings.getEarning().getCancellationFee());
        // For example, a total of 100 with bonus 5, referral 5, tip 10, additional charges 4 and
        // cancellation fee 6 gives 100 + 10 - 20 = 90. The cancellation fare is displayed but does
        // not enter this sum.
        binding.tvTotalFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), totalEarnings, SessionUtils.getCurrencySymbol(preferences)));

        binding.tvOnlineTime.setText(TimeUtils.toHoursMinutesString(earnings.getOnlineTime()));
        binding.tvTotalTrips.setText(String.valueOf(earnings.getEarning().getCompletedRides()));
        binding.tvTotalCashCollected.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), earnings.getEarning().getCash(), SessionUtils.getCurrencySymbol(preferences)));
    }

    /**
     * Sums each trip's final amount into keys 0 (Monday) to 6 (Sunday); two Tuesday trips of 10
     * and 15 give key 1 the value 25.
     */
    private HashMap<Integer, Double> groupByDay(List<EarningsResponse.EarningTrip> weekTrips) {
        HashMap<Integer, Double> days = new HashMap<>();
        // All seven keys are seeded with zero so that the additions below never unbox null and
        // drawChart can read every day.
        days.put(0, 0.0D);
        days.put(1, 0.0D);
        days.put(2, 0.0D);
        days.put(3, 0.0D);
        days.put(4, 0.0D);
        days.put(5, 0.0D);
        days.put(6, 0.0D);
        for (EarningsResponse.EarningTrip trip : weekTrips) {
            // Only the seven uppercase English short names below are matched; a trip whose
            // formatted name is anything else is left out of every bar.
            String dayName = TimeUtils.formatTimestamp(trip.getRequestTime(), "E").toUpperCase();
            switch (dayName) {
                case "MON":
                    days.put(0, days.get(0) + trip.getFinalAmount());
                    break;
                case "TUE":
                    days.put(1, days.get(1) + trip.getFinalAmount());
                    break;
                case "WED":
                    days.put(2, days.get(2) + trip.getFinalAmount());
                    break;
                case "THU":
                    days.put(3, days.get(3) + trip.getFinalAmount());
                    break;
                case "FRI":
                    days.put(4, days.get(4) + trip.getFinalAmount());
                    break;
                case "SAT":
                    days.put(5, days.get(5) + trip.getFinalAmount());
                    break;
                case "SUN":
                    days.put(6, days.get(6) + trip.getFinalAmount());
                    break;
            }
        }
        return days;
    }

    /**
     * To provide daily earnings
     *
     * @param clickedDay Clicked day on graph
     */
    private void loadDriverDayEarnings(Calendar clickedDay) {
        // Marks the view as day-level before the response arrives, so linRight switches to the
        // day-wise trip list.
        weekWise = false;
        ApiRequest monthlyEarnings = new ApiRequest(context, "driver/earning");
        monthlyEarnings.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvTotal, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // Stored in the field rather than a local, so onClick can open the day-wise trip
                // list; the chart is not redrawn and keeps showing the week's bars.
                earnings = gson.fromJson(response.toString(), EarningsResponse.class);
                bindEarnings(earnings);
            }
        });
        // The value from getElapsedSinceEpoch, divided by 1000, goes into both bounds, and type
        // "t" replaces the week loads' "w".
        long clickedDateInSeconds = TimeUtils.getElapsedSinceEpoch(clickedDay.getTimeInMillis());
        HashMap<String, String> earningsParam = new HashMap<>();
        earningsParam.put("type", "t");
        earningsParam.put("start_date", String.valueOf(clickedDateInSeconds / 1000));
        earningsParam.put("end_date", String.valueOf(clickedDateInSeconds / 1000));
        monthlyEarnings.sendWithoutFiles(earningsParam);
    }

    private void drawChart(EarningsResponse earnings) {
        if (earnings == null) return;
        // One bar per weekday at x = 0 to 6, each with that day's total as a float.
        ArrayList<com.github.mikephil.charting.data.BarEntry> yValues = new ArrayList<>();
        HashMap<Integer, Double> days = groupByDay(earnings.getTrips());
        logMap(days);
        for (int i = 0; i < dayLetters.length; i++) {
            yValues.add(new com.github.mikephil.charting.data.BarEntry(i, days.get(i).floatValue()));
        }
        // On later loads the first data set is reused with new values, so its styling is kept;
        // both notify calls are needed for the chart to recompute its ranges before the redraw.
        if (chart.getData() != null &&
                ((com.github.mikephil.charting.data.BarData) chart.getData()).getDataSetCount() > 0) {

            com.github.mikephil.charting.data.BarDataSet set1 = (com.github.mikephil.charting.data.BarDataSet) ((com.github.mikephil.charting.data.BarData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(yValues);
            ((com.github.mikephil.charting.data.BarData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // The first draw builds and styles the only data set.
            com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yValues, "Bar Chart Data");
            set1.setDrawIcons(false);
            set1.setColor(ContextCompat.getColor(activity, R.color.colorBlue));
            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(dataSets);
            data.setValueTextSize(10f);
            // Bar values are not printed; the marker set in setupChart shows the amount when a bar
            // is tapped.
            data.setDrawValues(false);
            data.setValueTextColor(ContextCompat.getColor(activity, R.color.colorBlue));
            // Each bar takes half of the one-unit spacing between days.
            data.setBarWidth(0.5f);
            chart.setData(data);
        }
        // Redraws in both branches.
        chart.invalidate();
    }

    /**
     * To provide daily earnings
     *
     * @param clickedDay Clicked day on graph
     */
    private void loadRentalDayEarnings(Calendar clickedDay) {
        weekWise = false;
        ApiRequest monthlyEarnings = new ApiRequest(context, "rental/earning");
        monthlyEarnings.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvTotal, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                earnings = gson.fromJson(response.toString(), EarningsResponse.class);
                bindEarnings(earnings);
            }
        });
        long clickedDateInSeconds = TimeUtils.getElapsedSinceEpoch(clickedDay.getTimeInMillis());
        HashMap<String, String> earningsParam = new HashMap<>();
        earningsParam.put("type", "t");
        earningsParam.put("start_date", String.valueOf(clickedDateInSeconds / 1000));
        earningsParam.put("end_date", String.valueOf(clickedDateInSeconds / 1000));
        monthlyEarnings.sendWithoutFiles(earningsParam);
    }

    /**
     * To provide daily earnings
     *
     * @param clickedDay Clicked day on graph
     */
    private void loadOutstationDayEarnings(Calendar clickedDay) {
        weekWise = false;
        ApiRequest monthlyEarnings = new ApiRequest(context, "outstation/earning");
        monthlyEarnings.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvTotal, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                earnings = gson.fromJson(response.toString(), EarningsResponse.class);
                bindEarnings(earnings);
            }
        });
        long clickedDateInSeconds = TimeUtils.getElapsedSinceEpoch(clickedDay.getTimeInMillis());
        HashMap<String, String> earningsParam = new HashMap<>();
        earningsParam.put("type", "t");
        earningsParam.put("start_date", String.valueOf(clickedDateInSeconds / 1000));
        earningsParam.put("end_date", String.valueOf(clickedDateInSeconds / 1000));
        monthlyEarnings.sendWithoutFiles(earningsParam);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check keeps the fragment from registering twice if it is attached again; onDestroy
        // undoes this.
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }

    private void initViews() {
        // A fresh cursor at the current time; buildWeeks moves it and leaves it on the oldest
        // week's end Monday.
        calendar = Calendar.getInstance();
        buildWeeks();
        // weekIndex is not reset here, so a recreated view shows the week it had reached.
        binding.tvWeek.setText(weeks.get(weekIndex).getLabel());
        binding.ivWeekNext.setOnClickListener(this);
        binding.ivWeekPrev.setOnClickListener(this);
        binding.linRight.setOnClickListener(this);
        // The surge row is only ever made visible here, never hidden.
        if (preferences.getBoolean("surge_price_enable", false)) {
            binding.receivedPaymentLayout.relSurge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call moves forward a week and snaps back to the coming Monday, giving the current
     * week at index 0; the seven calls of -7 then add the seven weeks before it, for eight in all.
     */
    private void buildWeeks() {
        weeks = new ArrayList<>();
        weeks.add(createWeek(7));
        for (int i = 0; i < 7; i++) {
            weeks.add(createWeek(-7));
        }
    }

    /**
     * Week-level counterpart of loadDriverDayEarnings, sending type "w" and the selected week's
     * bounds.
     */
    private void loadDriverWeekEarnings() {
        weekWise = true;
        ApiRequest monthlyEarnings = new ApiRequest(context, "driver/earning");
        monthlyEarnings.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvTotal, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                // A local variable, unlike the day loaders, so the earnings field keeps the last
                // day response.
                EarningsResponse earnings = gson.fromJson(response.toString(), EarningsResponse.class);
                bindEarnings(earnings);
                // Summary views first, then the chart, both from the same parsed response.
                drawChart(earnings);
            }
        });
        // The bounds are in seconds, as createWeek stored them.
        WeekRange weekDate = weeks.get(weekIndex);
        HashMap<String, String> earningsParam = new HashMap<>();
        earningsParam.put("type", "w");
        earningsParam.put("start_date", String.valueOf(weekDate.getStartTime()));
        earningsParam.put("end_date", String.valueOf(weekDate.getEndTime()));
        monthlyEarnings.sendWithoutFiles(earningsParam);
    }

    /**
     * Rental copy of the week loader; keep it in step with loadDriverWeekEarnings.
     */
    private void loadRentalWeekEarnings() {
        weekWise = true;
        ApiRequest monthlyEarnings = new ApiRequest(context, "rental/earning");
        monthlyEarnings.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvTotal, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                EarningsResponse earnings = gson.fromJson(response.toString(), EarningsResponse.class);
                bindEarnings(earnings);
                drawChart(earnings);
            }
        });
        WeekRange weekDate = weeks.get(weekIndex);
        HashMap<String, String> earningsParam = new HashMap<>();
        earningsParam.put("type", "w");
        earningsParam.put("start_date", String.valueOf(weekDate.getStartTime()));
        earningsParam.put("end_date", String.valueOf(weekDate.getEndTime()));
        monthlyEarnings.sendWithoutFiles(earningsParam);
    }

    /**
     * Outstation copy of the week loader; keep it in step with the other two.
     */
    private void loadOutstationWeekEarnings() {
        weekWise = true;
        ApiRequest monthlyEarnings = new ApiRequest(context, "outstation/earning");
        monthlyEarnings.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                hideProgress();
                helper.showLongSnackbar(binding.tvTotal, errorMessage);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                EarningsResponse earnings = gson.fromJson(response.toString(), EarningsResponse.class);
                bindEarnings(earnings);
                drawChart(earnings);
            }
        });
        WeekRange weekDate = weeks.get(weekIndex);
        HashMap<String, String> earningsParam = new HashMap<>();
        earningsParam.put("type", "w");
        earningsParam.put("start_date", String.valueOf(weekDate.getStartTime()));
        earningsParam.put("end_date", String.valueOf(weekDate.getEndTime()));
        monthlyEarnings.sendWithoutFiles(earningsParam);
    }

    /**
     * Configures the chart once per view; it must run before any load so that drawChart has a
     * chart.
     */
    private void setupChart() {
        chart = binding.barChart;
        // Tapping a bar calls onValueSelected, and clearing the selection calls onNothingSelected.
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(false);
        chart.getDescription().setEnabled(false);
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        // Zoom and scaling are disabled so that the seven bars always fill the view.
        chart.setScaleEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // The float position is truncated to an index into dayLetters, which covers the
                // bar positions 0 to 6; granularity 1 keeps the labels on whole days.
                return dayLetters[(int) value];
            }
        });
        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ContextCompat.getColor(activity, R.color.colorTextPrimary));
        xAxis.setTypeface(FontCache.getInstance().getTypeface(activity, getString(R.string.font_regular)));
        xAxis.setLabelCount(12);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setLabelCount(3, true);
        leftAxis.setDrawGridLines(false);
        // The y axis always starts at zero.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // The marker shows a tapped bar's amount with the currency symbol and a space as its unit.
        ChartMarkerView mv = new ChartMarkerView(activity);
        mv.setUnit(SessionUtils.getCurrencySymbol(preferences) + getString(R.string.space));
        mv.setChartView(chart);
        chart.setMarker(mv);
    }

    /**
     * Moves to an older week, because weeks is ordered newest first; onClick calls this from
     * ivWeekPrev.
     */
    private void nextWeek() {
        weekIndex++;
        binding.tvWeek.setText(weeks.get(weekIndex).getLabel());
        // Arrow navigation reloads the earnings of the service selected by earningType.
        loadSelectedWeekEarnings();
        // At index 7, the oldest week, the older-week arrow is hidden.
        if (weekIndex == (weeks.size() - 1))
            binding.ivWeekPrev.setVisibility(View.GONE);
        else
            binding.ivWeekPrev.setVisibility(View.VISIBLE);
        // Any week after the current one can step back toward it, so the newer-week arrow is
        // shown.
        if (weekIndex >= 1)
            binding.ivWeekNext.setVisibility(View.VISIBLE);
    }

    /**
     * Moves to a newer week and reloads it; onClick calls this from ivWeekNext.
     */
    private void previousWeek() {
        weekIndex--;
        binding.tvWeek.setText(weeks.get(weekIndex).getLabel());
        loadSelectedWeekEarnings();
        // At index 0, the current week, the newer-week arrow is hidden.
        if (weekIndex == 0)
            binding.ivWeekNext.setVisibility(View.GONE);
        else
            binding.ivWeekNext.setVisibility(View.VISIBLE);
        if (weekIndex == (weeks.size() - 1))
            binding.ivWeekPrev.setVisibility(View.GONE);
        else
            binding.ivWeekPrev.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * When the bar selection is cleared, the selected service's week is reloaded.
     */
    @Override
    public void onNothingSelected() {
        // Also redraws the chart and sets weekWise back to true.
        loadSelectedWeekEarnings();
    }

    /**
     * Maps earningType to an endpoint according to which services are enabled. With both rental
     * and outstation on, 1 is rental and 2 is outstation. With rental off, 1 is outstation,
     * whatever is_outstation holds. With only rental on, 1 is rental.
     */
    private void loadSelectedWeekEarnings() {
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            switch (earningType) {
                case 1:
                    loadRentalWeekEarnings();
                    return;
                case 2:
                    loadOutstationWeekEarnings();
                    return;
            }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            switch (earningType) {
                case 1:
                    loadOutstationWeekEarnings();
                    return;
            }
        } else {
            switch (earningType) {
                case 1:
                    loadRentalWeekEarnings();
                    return;
            }
        }
        // Reached for 0 and for any value the active switch does not handle.
        loadDriverWeekEarnings();
    }

    @Override
    public void onValueSelected(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight h) {
        DebugLog.logError(dayLetters[(int) e.getX()] + " = " + e.getY());
        // A bar with zero earnings does not start a day request.
        if (e.getY() == 0) return;
        WeekRange weekDate = weeks.get(weekIndex);
        Calendar clickedDay = GregorianCalendar.getInstance();
        // The week start is stored in seconds and is converted back to milliseconds here.
        clickedDay.setTimeInMillis(weekDate.getStartTime() * 1000);
        // The lenient calendar rolls past the month end; a week starting Monday the 29th of a
        // 31-day month gives Thursday, x = 3, as the 1st of the next month.
        clickedDay.set(Calendar.DATE, clickedDay.get(Calendar.DATE) + ((int) e.getX()));
        DebugLog.logError(TimeUtils.formatTimestamp(clickedDay.getTimeInMillis(), "EEE, dd MMM yy"));
        // Same service mapping as loadSelectedWeekEarnings, sending the request to the day loaders
        // instead.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            switch (earningType) {
                case 1:
                    loadRentalDayEarnings(clickedDay);
                    return;
                case 2:
                    loadOutstationDayEarnings(clickedDay);
                    return;
            }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            switch (earningType) {
                case 1:
                    loadOutstationDayEarnings(clickedDay);
                    return;
            }
        } else {
            switch (earningType) {
                case 1:
                    loadRentalDayEarnings(clickedDay);
                    return;
            }
        }
        loadDriverDayEarnings(clickedDay);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivWeekPrev) {
            // ivWeekPrev increments the index because the list runs from newest to oldest.
            nextWeek();
        } else if (id == R.id.ivWeekNext) {
            previousWeek();
        } else if (id == R.id.linRight) {
            // Week mode passes the selected WeekRange and earningType; day mode uses the first
            // trip's request time from the last day response.
            if (weekWise) {
                TripsListWeekWiseActivity.start(activity, weeks.get(weekIndex), earningType);
            } else {
                if (earnings != null) {
                    TripsListDayWiseActivity.start(activity, earnings.getTrips().get(0).getRequestTime(), earningType);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment returns the root itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_earnings_weekly, container, false);
        // initViews must run first because it builds the weeks that every load reads.
        initViews();
        setupChart();
        // When is_rental is anything other than N, no request is made here; data appears only
        // after a CountEvent, an arrow press or a cleared selection.
        if ("N".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            loadDriverWeekEarnings();
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onAttach so the bus stops delivering to a destroyed
        // fragment.
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the loads and their view updates run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarningUpdate(Events.CountEvent event) {
        DebugLog.logError("EarningUpdate Weekly Event Bus : " + event.getCount());
        // Stored so that the arrows, bar taps and cleared selections later reuse the same service.
        earningType = event.getCount();
        // Repeats the mapping in loadSelectedWeekEarnings; a change to the service mapping has to
        // be made in both places and in onValueSelected.
        if ("Y".equalsIgnoreCase(preferences.getString("is_rental", "N")) && "Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
            switch (event.getCount()) {
                case 1:
                    loadRentalWeekEarnings();
                    return;
                case 2:
                    loadOutstationWeekEarnings();
                    return;
            }
        } else if (!"Y".equalsIgnoreCase(preferences.getString("is_rental", "N"))) {
            switch (event.getCount()) {
                case 1:
                    loadOutstationWeekEarnings();
                    return;
            }
        } else {

            switch (event.getCount()) {
                case 1:
                    loadRentalWeekEarnings();
                    return;
            }
        }

        loadDriverWeekEarnings();
    }

}
