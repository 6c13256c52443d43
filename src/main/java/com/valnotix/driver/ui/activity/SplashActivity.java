/*
 * Splash screen that waits five seconds and then routes the user. A verified user is sent to the
 * screen matching the stored ride type and trip status code, and anyone else goes to welcome,
 * language selection or login. All routing reads and updates the shared preferences object
 * inherited from the base activity. The splash always finishes itself after routing, and it
 * cancels the delayed routing if it is destroyed first.
 */
package com.valnotix.driver.ui.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.valnotix.driver.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingDropOffActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingPaymentInfoActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateDropOffActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.corporate.CorporateTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.NewRequestActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationDropOffActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolDropOffActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.pool.PoolTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalDropOffActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalNewRequestActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.ChangeLanguageActivity;
import com.telteren.bookingnormal.ui.model.TripResponse;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.SessionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash on app launch, routes to the screen of the current trip
 */

public class SplashActivity extends BaseActivity {

    /**
     * Created on the thread that builds the activity, so the delayed routing runs on that thread's
     * looper.
     */
    private final Handler navigationHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DataBindingUtil.setContentView(this, R.layout.activity_splash);
        scheduleNavigation();

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The floating button service is stopped every time the splash comes to the foreground,
        // not only on first creation.
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            stopService(new Intent(this, FloatingButtonService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping all pending messages keeps the delayed routing from starting screens after the
        // splash is gone.
        navigationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void scheduleNavigation() {
        navigationHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // The ride-type flags are checked in a fixed order: pool, rental, out-station,
                // corporate, then booking. If several are set, the first match wins and the rest
                // are ignored.
                if (SessionUtils.isUserVerified(preferences)) {
                    if (preferences.isPoolRequest()) {
                        routePool();
                    } else if (preferences.isRentalRequest()) {
                        routeRental();
                    } else if(preferences.isOutStationRequest()){
                        routeOutStation();
                    }else if(preferences.isCorporateRequest()){
                        routeCorporate();
                    }else if(preferences.isBookingRequest()){
                        routeBooking();
                    }
                    else {
                        routeGeneral();
                    }
                } else {
                    if (preferences.isFirstTime()) {
                        WelcomeActivity.start(SplashActivity.this);
                        // The flag is cleared only after the welcome screen has been started, so
                        // only the very first unverified launch sees it.
                        preferences.setFirstTimeFlag(false);
                    } else {

                        // The language screen is shown only when language choice is enabled and no
                        // language id has been saved. Otherwise login comes next.
                        if(preferences.getBoolean("is_language_enabled",false) && TextUtils.isEmpty(preferences.getString("language_id", "")))
                            ChangeLanguageActivity.start(SplashActivity.this);
                        else
                            LoginActivity.start(SplashActivity.this);
                    }
                }
                // Reached after every branch, so the splash never stays in the back stack.
                finish();
            }
        }, 5000);
    }

    // Trip status codes: 1 new request, 5 dropped off, 9 payment pending
    private void routeGeneral() {
        switch (preferences.getTripScreen()) {

            // Codes 2, 3 and 4 all resume the pickup screen.
            case 2:
            case 3:
            case 4:
                TripPickupActivity.start(this);
                break;

            case 5:
                DropOffActivity.launch(this);
                break;

            case 9:
                // Payment-pending trips reuse the booking payment screen, passing the stored trip
                // id as a string.
                BookingPaymentInfoActivity.start(this, String
                        .valueOf(preferences.getTripId()));
                break;

            case 1:

                try {
                    // Ten string fields are copied from the stored request JSON into the bundle. A
                    // missing key or malformed JSON throws, is logged, and then falls through into
                    // default, which opens the main screen.
                    JSONObject jsonObject = new JSONObject(preferences.getNewRequestData());
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", jsonObject.getString("ride_id"));
                    bundle.putString("pickup_location", jsonObject.getString("pickup_location"));
                    bundle.putString("pickup_latitude", jsonObject.getString("pickup_latitude"));
                    bundle.putString("arriving_radius", jsonObject.getString("arriving_radius"));
                    bundle.putString("pickup_longitude", jsonObject.getString("pickup_longitude"));
                    bundle.putString("est_fare", jsonObject.getString("est_fare"));
                    bundle.putString("distance", jsonObject.getString("distance"));
                    bundle.putString("duration", jsonObject.getString("duration"));
                    bundle.putString("request_time_out", jsonObject.getString("request_time_out"));
                    bundle.putString("dropoff_location", jsonObject.getString("dropoff_location"));
                    NewRequestActivity.start(this, bundle);
                    // The break sits inside the try so that only a successful parse skips the
                    // default branch.
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                MainActivity.start(this);
                break;
        }
    }

    private void routeBooking() {

        // Booking has no case for status 1, so a pending new request also lands in default.
        switch (preferences.getTripScreen()) {

            case 2:
            case 3:
            case 4:
                BookingTripPickupActivity.start(this);
                break;

            case 5:
                BookingDropOffActivity.start(this);
                break;

            case 9:
                BookingPaymentInfoActivity.start(this, String
                        .valueOf(preferences.getTripId()));
                break;
            default:
                MainActivity.start(this);
                // Clearing the booking flag stops later launches from routing into booking again
                // once no booking screen matched.
                preferences.setBookingRequest(false);
                break;
        }
    }

    private void routePool() {

        switch (preferences.getTripScreen()) {

            // Unlike the other ride types, pool sends status 9 to its pickup screen and has no
            // case for status 2.
            case 3:
            case 4:
            case 9:
                PoolTripPickupActivity.open(this);
                break;

            case 5:
                PoolDropOffActivity.start(this);
                break;

            case 1:
                // The stored request is parsed with Gson into trip details rather than copied
                // field by field. No exception is caught here, so a parse failure escapes this
                // method.
                PoolNewRequestActivity.launch(this, new Gson().fromJson(preferences.getNewRequestData(),
                        new TypeToken<TripResponse.TripDetails>() {
                        }.getType()));
                break;

            default:
                // Pool clears the whole stored ride state, whereas the other routes clear only
                // their own type flag.
                preferences.clearRideState();
                MainActivity.start(this);
                break;
        }
    }

    private void routeRental() {
        switch (preferences.getTripScreen()) {
            // Rental uses its own pickup status codes, 16 to 18, instead of 2 to 4.
            case 16:
            case 17:
            case 18:
                RentalTripPickupActivity.start(this);
                break;

            case 5:
                RentalDropOffActivity.start(this);
                break;

            case 1:
                try {
                    // Nine fields are copied here; unlike the general route, dropoff_location is
                    // not passed.
                    JSONObject jsonObject = new JSONObject(preferences.getNewRequestData());
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", jsonObject.getString("ride_id"));
                    bundle.putString("pickup_location", jsonObject.getString("pickup_location"));
                    bundle.putString("pickup_latitude", jsonObject.getString("pickup_latitude"));
                    bundle.putString("arriving_radius", jsonObject.getString("arriving_radius"));
                    bundle.putString("pickup_longitude", jsonObject.getString("pickup_longitude"));
                    bundle.putString("est_fare", jsonObject.getString("est_fare"));
                    bundle.putString("distance", jsonObject.getString("distance"));
                    bundle.putString("duration", jsonObject.getString("duration"));
                    bundle.putString("request_time_out", jsonObject.getString("request_time_out"));
                    RentalNewRequestActivity.start(this, bundle);
                    // Returns instead of breaking, so a successful parse leaves the rental flag
                    // set. A failed parse falls into default and clears it.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            default:
                MainActivity.start(this);
                preferences.setRentalRequest(false);
                break;
        }
    }

    private void routeOutStation(){

        switch (preferences.getTripScreen()) {
            // Out-station pickup uses status codes 20 to 22.
            case 20:
            case 21:
            case 22:
                OutStationTripPickupActivity.start(this);
                break;

            case 5:
                OutStationDropOffActivity.start(this);
                break;

            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(preferences.getNewRequestData());
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", jsonObject.getString("ride_id"));
                    bundle.putString("pickup_location", jsonObject.getString("pickup_location"));
                    bundle.putString("pickup_latitude", jsonObject.getString("pickup_latitude"));
                    bundle.putString("arriving_radius", jsonObject.getString("arriving_radius"));
                    bundle.putString("pickup_longitude", jsonObject.getString("pickup_longitude"));
                    bundle.putString("est_fare", jsonObject.getString("est_fare"));
                    bundle.putString("distance", jsonObject.getString("distance"));
                    bundle.putString("duration", jsonObject.getString("duration"));
                    bundle.putString("request_time_out", jsonObject.getString("request_time_out"));
                    OutStationNewRequestActivity.start(this, bundle);
                    // As with rental, success returns with the flag still set, and a parse failure
                    // falls through to default.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            default:
                MainActivity.start(this);
                preferences.setOutStationRequest(false);
                break;
        }
    }

    private void routeCorporate(){

        switch (preferences.getTripScreen()) {
            // Corporate pickup uses status codes 24 to 26.
            case 24:
            case 25:
            case 26:
                CorporateTripPickupActivity.start(this);
                break;

            case 5:
                CorporateDropOffActivity.start(this);
                break;

            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(preferences.getNewRequestData());
                    Bundle bundle = new Bundle();
                    bundle.putString("ride_id", jsonObject.getString("ride_id"));
                    bundle.putString("pickup_location", jsonObject.getString("pickup_location"));
                    bundle.putString("pickup_latitude", jsonObject.getString("pickup_latitude"));
                    bundle.putString("arriving_radius", jsonObject.getString("arriving_radius"));
                    bundle.putString("pickup_longitude", jsonObject.getString("pickup_longitude"));
                    bundle.putString("est_fare", jsonObject.getString("est_fare"));
                    bundle.putString("distance", jsonObject.getString("distance"));
                    bundle.putString("duration", jsonObject.getString("duration"));
                    bundle.putString("request_time_out", jsonObject.getString("request_time_out"));
                    CorporateNewRequestActivity.start(this, bundle);
                    // Success keeps the corporate flag; a parse failure falls into default, which
                    // opens the main screen and clears the flag.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            default:
                MainActivity.start(this);
                preferences.setCorporateRequest(false);
                break;
        }
    }

    /**
     * Back is ignored, so the user cannot leave during the five-second wait.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // The requested animations are ignored; every transition from this activity uses fade-in
        // and slide-out-left.
        super.overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_left);
    }
}
