/*
 * Walks the earnings screens opened from the drawer and from Settings, against a server holding
 * one normal trip that signIn finishes at the current time. Each test switches the default time
 * zone to UTC and puts it back afterwards, so the chart's day and the trip's day agree. Tabs
 * inside EarningsActivity, SummaryActivity and IncentivesActivity are reached by position in their
 * fragment manager, and each change of screen is followed with host.follow. The chart test taps
 * today's bar at an x position computed from the chart's padding and width, then checks the lists
 * and detail that lead from it. The last two tests add trips for the incentives and set reward
 * points on the server's record before redeeming them.
 */
package com.telteren.bookingnormal.sidemenu;

import static com.telteren.bookingnormal.sidemenu.SideMenu.click;
import static com.telteren.bookingnormal.sidemenu.SideMenu.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.EarningDetailActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.EarningsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.IncentivesActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RewardPointsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RewardsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.SettingsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.SummaryActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripsListDayWiseActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripsListWeekWiseActivity;
import com.valnotix.driver.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

import backend.State;

/**
 * Earnings jobs: today's and this week's earnings, the week's chart, trips by week and by day, a trip's detail; the
 * summary report and its earning detail; incentives; reward points.
 */
@RunWith(RobolectricTestRunner.class)
public class EarningsJobsTest {

    private AppHost host;
    private MainActivity main;
    private State.Trip trip;
    /**
     * Read when the test object is made, before signIn changes the default, so stop restores the
     * machine's own zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void signIn() throws Exception {
        // the chart's day tap counts from 1 Jan 1970 local time (TimeUtils.getElapsedSinceEpoch): west of UTC, the day before
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        host = new AppHost();
        main = SideMenu.signIn(host);
        // ended now, not a minute ago: just after midnight (on a Monday, the week's) that would be the day before
        trip = SideMenu.finishedTrip(host, State.NORMAL, 6, System.currentTimeMillis() / 1000, 5);
    }

    @After
    public void stop() {
        host.stop();
        TimeZone.setDefault(zone);
    }

    private View tab(EarningsActivity earnings, int index) {
        // Position in the fragment list: the tests use 0 for today's tab and 1 for the week's.
        Fragment fragment = earnings.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    @Test
    public void todayTabSumsTodaysFinishedTrips() throws Exception {
        EarningsActivity earnings = SideMenu.open(host, main, R.id.llEarnings, EarningsActivity.class);
        // Waits until the trip count shows 1 before reading the total, which must contain the
        // trip's total_fare.
        host.waitFor(() -> "1".equals(((android.widget.TextView) tab(earnings, 0).findViewById(R.id.tvTotalTrips)).getText().toString()));
        String total = ((android.widget.TextView) tab(earnings, 0).findViewById(R.id.tvTotalCashCollected)).getText().toString();
        assertTrue(total, total.contains(String.valueOf(trip.fare.get("total_fare"))));
    }

    @Test
    public void weeklyChartDayTapLeadsToTheDaysTripsAndATripsDetail() throws Exception {
        EarningsActivity earnings = SideMenu.open(host, main, R.id.llEarnings, EarningsActivity.class);
        View weekly = tab(earnings, 1);
        BarChart chart = weekly.findViewById(R.id.barChart);
        host.waitFor(() -> chart.getData() != null);
        // Calendar counts Sunday as 1 and Monday as 2, so Monday gives (2 + 5) % 7 = 0 and Sunday
        // (1 + 5) % 7 = 6.
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;     // Monday = 0
        // Today's bar holds the single trip's total fare, to within 0.01.
        assertEquals(trip.fare.get("total_fare"), chart.getData().getDataSetByIndex(0).getEntryForIndex(day).getY(), 0.01);
        // a tap on the bar of today, then on the right-hand panel: the trips of that day
        float density = chart.getResources().getDisplayMetrics().density;
        // The bars are taken to span from 36 dp inside the left padding to 4 dp inside the right
        // padding.
        float left = chart.getPaddingLeft() + 36 * density, right = chart.getWidth() - chart.getPaddingRight() - 4 * density;
        // x is the middle of the day's seventh of that span: for Monday (0) it is left plus 0.5/7,
        // about 7%, of the width; y is the chart's vertical middle.
        float x = left + (day + 0.5f) / 7 * (right - left), y = chart.getHeight() / 2f;
        // the week's total is also one trip: clear it so that the wait below sees the day's answer
        ((android.widget.TextView) weekly.findViewById(R.id.tvTotalTrips)).setText("");
        // A down and an up at the same point form the tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        host.waitFor(() -> "1".equals(((android.widget.TextView) weekly.findViewById(R.id.tvTotalTrips)).getText().toString()));
        weekly.findViewById(R.id.linRight).performClick();
        Activity dayList = host.follow(earnings);
        assertEquals(TripsListDayWiseActivity.class, dayList.getClass());
        RecyclerView trips = dayList.findViewById(R.id.recycler);
        host.waitFor(() -> trips.getChildCount() == 1);
        trips.getChildAt(0).performClick();
        Activity detail = host.follow(dayList);
        assertEquals(TripHistoryDetailActivity.class, detail.getClass());
        host.waitFor(() -> text(detail, R.id.tvPickUpLocation).length() > 0);
        assertEquals("Olaya Street", text(detail, R.id.tvPickUpLocation));
        assertEquals("King Fahd Road", text(detail, R.id.tvDropOffLocation));
    }

    @Test
    public void weekPanelListsTheWeeksDays() throws Exception {
        EarningsActivity earnings = SideMenu.open(host, main, R.id.llEarnings, EarningsActivity.class);
        View weekly = tab(earnings, 1);
        host.waitFor(() -> ((BarChart) weekly.findViewById(R.id.barChart)).getData() != null);
        // With no day tapped, the same panel opens the list of the week's days instead.
        weekly.findViewById(R.id.linRight).performClick();
        Activity week = host.follow(earnings);
        assertEquals(TripsListWeekWiseActivity.class, week.getClass());
        RecyclerView days = week.findViewById(R.id.recycler);
        // One row, since every trip here ended today.
        host.waitFor(() -> days.getChildCount() == 1);
        days.getChildAt(0).performClick();
        assertEquals(TripsListDayWiseActivity.class, host.follow(week).getClass());
    }

    @Test
    public void summaryTodayListsTheTripsAndWeeklyDayLeadsToTheEarningDetail() throws Exception {
        SettingsActivity settings = SideMenu.open(host, main, R.id.llSettings, SettingsActivity.class);
        click(host, settings, "Summary");
        Activity summary = host.follow(settings);
        assertEquals(SummaryActivity.class, summary.getClass());
        // In the summary, fragment 0 is today's list and fragment 1 is the week's.
        RecyclerView today = (RecyclerView) ((android.support.v4.app.FragmentActivity) summary).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler);
        host.waitFor(() -> today.getChildCount() == 1);
        today.getChildAt(0).performClick();
        // The tap only starts the detail, and the intent is taken off here without launching it.
        assertEquals(TripHistoryDetailActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        RecyclerView week = (RecyclerView) ((android.support.v4.app.FragmentActivity) summary).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler);
        host.waitFor(() -> week.getChildCount() == 1);
        week.getChildAt(0).performClick();
        Activity detail = host.follow(summary);
        assertEquals(EarningDetailActivity.class, detail.getClass());
        // The day's earning detail counts the one trip.
        host.waitFor(() -> "1".equals(text(detail, R.id.tvTotalTrips)));
        RecyclerView trips = detail.findViewById(R.id.recycler);
        host.waitFor(() -> trips.getChildCount() == 1);
        trips.getChildAt(0).performClick();
        assertEquals(TripHistoryDetailActivity.class, host.follow(detail).getClass());
    }

    @Test
    public void incentivesShowTheWeeksTargetsAndTheReachedOnes() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Nine more trips, ended 1 to 9 minutes ago, bring the day's trips to ten.
        for (int i = 1; i < 10; i++) SideMenu.finishedTrip(host, State.NORMAL, 2, now - i * 60, 0);
        // Waits until the home screen shows the incentives entry before opening it.
        host.waitFor(() -> main.findViewById(R.id.tvIncentives).getVisibility() == View.VISIBLE);
        IncentivesActivity incentives = SideMenu.open(host, main, R.id.tvIncentives, IncentivesActivity.class);
        View ongoing = incentives.getSupportFragmentManager().getFragments().get(0).getView();
        View ended = incentives.getSupportFragmentManager().getFragments().get(1).getView();
        // At least one ongoing target, and exactly one counted among the reached ones.
        host.waitFor(() -> ((RecyclerView) ongoing.findViewById(R.id.recycler)).getChildCount() > 0
                && ((RecyclerView) ended.findViewById(R.id.recycler)).getChildCount() == 1);
        assertEquals(View.GONE, ended.findViewById(R.id.tvError).getVisibility());
        assertTrue(AppHost.visibleTexts(incentives).contains("Weekly trips"));
        assertTrue(AppHost.visibleTexts(incentives).contains("Target Achieved"));
    }

    @Test
    public void rewardPointsRedeemIntoTheWallet() throws Exception {
        // The server's driver record is edited directly; the screens read the 50 points from it.
        State.Driver driver = SideMenu.driver(host);
        driver.rewardPoints = 50;
        RewardsActivity rewards = SideMenu.open(host, main, R.id.tvRewards, RewardsActivity.class);
        host.waitFor(() -> AppHost.visibleTexts(rewards).contains("50"));
        click(host, rewards, R.id.llPoints);
        Activity points = host.follow(rewards);
        assertEquals(RewardPointsActivity.class, points.getClass());
        host.waitFor(() -> "50".equals(text(points, R.id.tvRemainingPoints)));
        click(host, points, "Redeem");
        android.app.Dialog redeem = SideMenu.dialogWith(R.id.btnOk);
        ((android.widget.TextView) redeem.findViewById(R.id.etPoints)).setText("1.5");
        redeem.findViewById(R.id.btnOk).performClick();
        assertTrue(redeem.isShowing());
        ((android.widget.TextView) redeem.findViewById(R.id.etPoints)).setText("80");
        redeem.findViewById(R.id.btnOk).performClick();
        assertTrue(redeem.isShowing());
        ((android.widget.TextView) redeem.findViewById(R.id.etPoints)).setText("30");
        redeem.findViewById(R.id.btnOk).performClick();
        host.waitFor(() -> "20".equals(text(points, R.id.tvRemainingPoints)));
        assertEquals(3.0, driver.wallet, 0.001);
        // The points screen hands RESULT_OK back to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());
    }
}
