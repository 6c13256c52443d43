/*
 * Shows a driver's incentive report for one week in a list. onCreateView runs setupAdapter first,
 * which stores a Calendar set to now and a new adapter. It then runs loadIncentives, which turns
 * that Calendar into a week range and posts it as start_date and end_date, in epoch seconds, to
 * driver/incentive. The Gson-parsed IncentiveReport is passed to showIncentives. Both fields are
 * shared between these steps, so setupAdapter must run before loadIncentives.
 */
package com.telteren.bookingnormal.ui.broadcast;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ErrorRecyclerAltBaseBinding;
import com.telteren.bookingnormal.ui.adapter.FareListAdapter;
import com.telteren.bookingnormal.ui.model.IncentiveReport;
import com.telteren.bookingnormal.ui.model.WeekRange;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseFragment;
import com.telteren.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class IncentivesOnGoingFragment extends BaseFragment {

    private ErrorRecyclerAltBaseBinding binding;
    private FareListAdapter adapter;
    /**
     * buildWeekRange moves this Calendar in place, so each range is derived from whatever value
     * the last call left; setupAdapter resets it to now.
     */
    private Calendar calendar;

    private void setupAdapter(){
        calendar = Calendar.getInstance();
        // The empty override means tapping a row does nothing.
        adapter = new FareListAdapter(new ArrayList<>(), R.layout.raw_item_incentives_on_going, activity) {
            @Override
            public void onItemClicked(IncentiveReport.IncentiveItem item) {

            }
        };
        binding.recycler.setAdapter(adapter);
    }

    private void showIncentives(IncentiveReport incentiveReport){
        // Clearing first makes a reload replace the rows instead of appending to them.
        adapter.clear();
        adapter.setSummaryListener(incentiveReport.getUser());
        adapter.addItems(incentiveReport.getIncentives());

        // The error text shows only when the adapter reports no items after the new ones are
        // added.
        binding.tvError.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private WeekRange buildWeekRange(){
        // Range runs from this week's Monday to next Monday, both at midnight
        calendar.add(Calendar.DAY_OF_WEEK, 7);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // HOUR is the 12-hour field, so reaching midnight also needs AM_PM set to 0 (AM) further
        // down.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.AM_PM, 0);

        String displayDateMax = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(calendar.getTimeInMillis());
        minDate.add(Calendar.DAY_OF_WEEK, -7);
        String displayDateMin = String.valueOf(minDate.get(Calendar.DAY_OF_MONTH));
        // The month name comes from the end Monday only, so a range that crosses two months shows
        // the later month.
        String displayWeek = displayDateMin +" - "+displayDateMax+" "+ TimeUtils.formatTimestamp(calendar.getTimeInMillis(), "MMM");
        // Dividing by 1000 turns the millisecond instants into epoch seconds for the request.
        return new WeekRange(displayWeek, minDate.getTimeInMillis() / 1000, calendar.getTimeInMillis() / 1000);
    }

    private void loadIncentives(){
        ApiRequest apiRequest = new ApiRequest(context, "driver/incentive");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
               showProgress(getString(R.string.please_wait));
            }

            @Override
            public void onError(int errorCode, String message) {
                // Hides the progress and shows the server's message in a long snackbar; the list
                // keeps its previous rows.
                hideProgress();
                helper.showLongSnackbar(binding.getRoot(), message);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                IncentiveReport report = gson.fromJson(result.toString(), IncentiveReport.class);
                showIncentives(report);
            }
        });
        WeekRange weekRange = buildWeekRange();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("start_date", String.valueOf(weekRange.getStartTime()));
        hashMap.put("end_date", String.valueOf(weekRange.getEndTime()));
        apiRequest.sendWithoutFiles(hashMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.fragment_incentives_on_going, container, false);
        setupAdapter();
        loadIncentives();
        return binding.getRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
