/*
 * Shows the payment summary for a corporate trip. It is launched with a trip id, posts that id to
 * the "corporate/detail" endpoint, parses the reply into a RideDetails kept in tripDetail, and
 * fills in the toolbar title, the collect-cash message and the total fare. Tapping the fare opens
 * one of two fare breakdown dialogs, chosen by the vehicle's price type. Tapping more details
 * opens the trip history screen. Both taps do nothing until tripDetail has loaded. Back, the
 * toolbar close icon and the payment done button all go through onBackPressed.
 */
package com.telteren.bookingnormal.ui.activities.corporate;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ToolbarBaseBinding;
import com.telteren.bookingnormal.databinding.DialogReceiptBinding;
import com.telteren.bookingnormal.databinding.DialogReceiptChartPriceBinding;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripHistoryDetailActivity;
import com.telteren.bookingnormal.ui.model.RideDetails;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.CurrencyFormatter;
import com.telteren.core.utils.SessionUtils;
import com.telteren.core.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Shows the payment information of a corporate trip.
 */
public class CorporatePaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The Binding.
     */
    private ToolbarBaseBinding binding;

    /**
     * Trip Detail
     */
    private RideDetails tripDetail;



//----------------------------------------------------------------------------------------------------
// Method for initializing toolbar
//----------------------------------------------------------------------------------------------------

    /**
     * Setup toolbar.
     */
    private void setupToolbar() {
        // The toolbar from the included layout becomes the action bar, so the ActionBar calls
        // below apply to it.
        setSupportActionBar(binding.toolbarLayout.toolbar);
        // This title stays only while the request runs; a successful fetch replaces it with the
        // trip number.
        binding.toolbarLayout.title.setText(R.string.settings);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The built-in title is turned off because the text is shown in the layout's own title
            // view instead.
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_close_white);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The navigation (close) icon is sent to onBackPressed, so it also opens MainActivity
        // rather than simply popping this screen.
        binding.toolbarLayout.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


//----------------------------------------------------------------------------------------------------
// Navigation
//----------------------------------------------------------------------------------------------------

    /**
     * Method to start activity from outer class
     *
     * @param mActivity instance of {@link Activity}
     * @param tripId    {@link String}
     */
    public static void start(Activity mActivity, String tripId) {
        // The extra key "trip_id" must match the key onCreate reads, or the fetch is sent without
        // a real id.
        Intent intent = new Intent(mActivity, CorporatePaymentInfoActivity.class);
        intent.putExtra("trip_id", tripId);
        mActivity.startActivity(intent);
    }


//----------------------------------------------------------------------------------------------------
// Web Service : API
//----------------------------------------------------------------------------------------------------

    /**
     * calling webservice for fetching detail of trip using trip id
     *
     * @param tripId {@link String}
     */
    private void fetchTripDetail(String tripId) {
        // The listener is attached before the request is sent at the end of this method, so no
        // response can arrive without a handler.
        ApiRequest apiRequest = new ApiRequest(this, "corporate/detail");
        apiRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int requestCode, String errorMessage) {
                // On failure the message is shown in a snackbar anchored to the fare view, and
                // tripDetail keeps its previous value.
                hideProgress();
                helper.showLongSnackbar(binding.tvFare, errorMessage);
            }

            @Override
            public void onSuccess(int requestCode, JSONObject responseJson) {
                hideProgress();
                try {
                    Gson gson = new GsonBuilder().create();
                    // The whole response object is mapped onto RideDetails with Gson. If
                    // tripDetail ends up null, none of the views below change.
                    tripDetail = TextUtils.isEmpty(responseJson.toString()) ? null : gson.fromJson(responseJson.toString(), RideDetails.class);
                    if (tripDetail != null) {
                        // The trip number is put into the trip_id format string and replaces the
                        // title set in setupToolbar.
                        binding.toolbarLayout.title.setText(getString(R.string.trip_id, String.valueOf(tripDetail.getRide().getTripNumber())));
                        // A ride flagged "Y" (case-insensitive) as manual always says to collect
                        // cash from the guest, whatever the payment mode.
                        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsManual())) {
                            binding.tvCollectCash.setText(getString(R.string.collect_cash_from, getString(R.string.guest)));
                        } else {
                            // Prefer the additional passenger's name, else the user's full name
                            String passenger = tripDetail.getAdditionalPassengerInfo() != null ? tripDetail.getAdditionalPassengerInfo().getFirstName() : MessageFormat.format("{0}{1}{2}", tripDetail.getUser().getFirstName(), getString(R.string.space), tripDetail.getUser().getLastName());
                            // Payment mode 2 shows a card message and 3 a wallet message. Any
                            // other value asks to collect cash from the passenger name built
                            // above. For example, with no additional passenger and a user named
                            // Ann Lee, the name is "Ann", the space resource, then "Lee".
                            switch (tripDetail.getRide().getPaymentMode()) {
                                case 2:
                                    binding.tvCollectCash.setText(R.string.payment_made_by_card);
                                    break;
                                case 3:
                                    binding.tvCollectCash.setText(R.string.payment_made_by_wallet);
                                    break;
                                default:
                                    binding.tvCollectCash.setText(getString(R.string.collect_cash_from, passenger));
                                    break;
                            }
                        }
                        // The shown total adds any cancellation charge the user owes to the trip's
                        // total fare. For example, 120.50 + 10.00 gives 130.50.
                        double totalAmount = tripDetail.getRide().getFare().getTotalFare() + tripDetail.getRide().getFare().getUserAddedCancellation();
                        // Every amount on this screen and in both dialogs is formatted the same
                        // way: the "is_rounded_fare" preference (false when unset) and the session
                        // currency symbol are passed to the formatter.
                        binding.tvFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), totalAmount, SessionUtils.getCurrencySymbol(preferences)));
                    }
                } catch (Exception ex) {
                    // Any parse or null-access failure, such as a missing ride or fare object, is
                    // only printed. The screen keeps whatever it showed before.
                    ex.printStackTrace();
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // The request carries a single parameter, the trip id received through the intent.
        params.put("trip_id", tripId);
        apiRequest.sendWithoutFiles(params);
    }


//----------------------------------------------------------------------------------------------------
// Method for binding clicks
//----------------------------------------------------------------------------------------------------

    /**
     * Bind click listeners on views
     */
    private void bindClickListeners() {
        // The activity itself handles these three clicks; onClick tells them apart by view id.
        binding.btnPaymentDone.setOnClickListener(this);
        binding.tvFare.setOnClickListener(this);
        binding.tvMoreDetails.setOnClickListener(this);
    }


//----------------------------------------------------------------------------------------------------
// Methods for showing dialog
//----------------------------------------------------------------------------------------------------

    /**
     * Method for showing receipt dialog
     */
    private void showReceiptDialog() {
        // A new dialog is built on each tap of the fare, so no dialog state carries over between
        // openings.
        AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with no parent, then set as the dialog content. The window is
        // widened to full width afterwards, because the dialog's default width would otherwise
        // apply.
        DialogReceiptBinding binder = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_receipt, null, false);
        dialog.setContentView(binder.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Pool rides hide the non-pool section of the receipt.
        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsPool())) {
            binder.layoutNonPool.setVisibility(View.GONE);
        }

        RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();
        // The cancellation row is made visible only for a non-zero charge; at zero it keeps the
        // layout's default state.
        if (fare.getUserAddedCancellation() != 0) {
            binder.linCancellationCharges.setVisibility(View.VISIBLE);
            binder.tvCancellationCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getUserAddedCancellation(), SessionUtils.getCurrencySymbol(preferences)));
        }

        // The rate labels take the form "(distance x rate)" with two decimals and English
        // grouping. For example, 1234.5 km at 1.2 becomes "1,234.50  x 1.20"; the "%,.2f " pattern
        // adds a trailing space before " x ", so two spaces appear. This dialog takes the rates
        // from the ride's fare.
        String distance = getString(R.string.distance) + getString(R.string.space) + "(" +
                String.format(Locale.ENGLISH, "%,.2f ", tripDetail.getRide().getDistance()) + " x " + String.format(Locale.ENGLISH, "%,.2f", fare.getChargePerKilometer()) + ")";
        // The time label pairs the ride's formatted start-to-end duration with the fare's per-time
        // charge.
        String time = getString(R.string.time) + getString(R.string.space) + "(" + (TimeUtils.formatDuration(tripDetail.getRide().getStartTime(), tripDetail.getRide().getEndTime())) + " x " + String.format(Locale.ENGLISH, "%,.2f", fare.getRideTimeCharge()) + ")";

        binder.tvDistanceLabel.setText(distance);
        binder.tvTimeLabel.setText(time);

        // Pricing type 3 shows a booking fee and the meter fare
        if (tripDetail.getVehicleType().getPriceType() == 3) {
            binder.linDistance.setVisibility(View.GONE);
            binder.linTime.setVisibility(View.GONE);
            binder.tvBaseFareLabel.setText(R.string.booking_fee);
            binder.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getCommission(), SessionUtils.getCurrencySymbol(preferences)));
            binder.tvMinimumFareLabel.setText(R.string.meter_fare);
            binder.tvMinimumFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getBaseFare(), SessionUtils.getCurrencySymbol(preferences)));
        } else {
            // For every other price type, the minimum fare and base fare appear in their own rows
            // under the layout's labels.
            binder.tvMinimumFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getMinimumFare(), SessionUtils.getCurrencySymbol(preferences)));
            binder.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getBaseFare(), SessionUtils.getCurrencySymbol(preferences)));
        }

        // These rows are filled for every price type, including type 3, where the distance and
        // time rows were just hidden.
        binder.tvDistance.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getDistanceFare(), SessionUtils.getCurrencySymbol(preferences)));
        binder.tvTime.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTimeFare(), SessionUtils.getCurrencySymbol(preferences)));
        binder.tvTollsAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTollsAmount(), SessionUtils.getCurrencySymbol(preferences)));
        binder.tvExtraCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        binder.tvTax.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));

        // Both discounts are combined into one line, for example 5.00 + 2.50 gives 7.50.
        Double totalDiscount = fare.getDiscount() + fare.getAdditionalDiscount();
        binder.tvDiscountAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), totalDiscount, SessionUtils.getCurrencySymbol(preferences)));
        // The receipt total is the fare's total fare alone. The cancellation charge appears only
        // in its own row, unlike the screen's main fare, which includes it.
        binder.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

        binder.ivClose.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; the activity and tripDetail are left as they
                // are.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Method for showing chart price dialog
     */
    private void showChartPriceDialog() {
        // This is the breakdown used for price type 2. It shows the trip fare as one amount, with
        // no cancellation row and no minimum or base fare rows.
        AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogReceiptChartPriceBinding binder = DataBindingUtil.inflate(dialog.getLayoutInflater(), R.layout.dialog_receipt_chart_price, null, false);
        dialog.setContentView(binder.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // As in the receipt dialog, pool rides hide the non-pool section.
        if ("Y".equalsIgnoreCase(tripDetail.getRide().getIsPool())) {
            binder.layoutNonPool.setVisibility(View.GONE);
        }

        // Unlike the receipt dialog, the per-kilometre and per-time rates here come from the
        // vehicle type, not from the ride's fare.
        String distance = getString(R.string.distance) + getString(R.string.space) + "(" +
                String.format(Locale.ENGLISH, "%,.2f ", tripDetail.getRide().getDistance()) + " x " + String.format(Locale.ENGLISH, "%,.2f", tripDetail.getVehicleType().getChargePerKilometer()) + ")";
        String time = getString(R.string.time) + getString(R.string.space) + "(" + (TimeUtils.formatDuration(tripDetail.getRide().getStartTime(), tripDetail.getRide().getEndTime())) + " x " + String.format(Locale.ENGLISH, "%,.2f", tripDetail.getVehicleType().getRideTimeCharge()) + ")";

        binder.tvDistanceLabel.setText(distance);
        binder.tvTimeLabel.setText(time);

        RideDetails.Ride.RideFare fare = tripDetail.getRide().getFare();

        // The trip fare is the fare's single tripFare value, not a base fare plus separate
        // distance and time amounts.
        binder.tvTripFare.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTripFare(), SessionUtils.getCurrencySymbol(preferences)));
        binder.tvTollsAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTollsAmount(), SessionUtils.getCurrencySymbol(preferences)));
        binder.tvExtraCharges.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getExtraCharge(), SessionUtils.getCurrencySymbol(preferences)));
        binder.tvTax.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getGovTax(), SessionUtils.getCurrencySymbol(preferences)));
        // The discount line again sums the regular and additional discounts.
        Double totalDiscount = fare.getDiscount() + fare.getAdditionalDiscount();
        binder.tvDiscountAmount.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), totalDiscount, SessionUtils.getCurrencySymbol(preferences)));
        binder.tvTotal.setText(CurrencyFormatter.formatCurrency(preferences.getBoolean("is_rounded_fare", false), fare.getTotalFare(), SessionUtils.getCurrencySymbol(preferences)));

        binder.ivClose.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Dismissing frees this dialog; the next tap on the fare builds a new one.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


//----------------------------------------------------------------------------------------------------
// Android Lifecycle
//----------------------------------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen, whatever screen came before it.
        MainActivity.start(this);
        finish();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Payment done behaves exactly like back: it returns to MainActivity and closes this
        // screen.
        if (viewId == R.id.btnPaymentDone) {
            onBackPressed();
        } else if (viewId == R.id.tvMoreDetails) {
            // Without loaded details there is no ride id to pass, so the tap is ignored.
            if (tripDetail != null) {
                TripHistoryDetailActivity.start(this, tripDetail.getRide().getId());
            }
        } else if (viewId == R.id.tvFare) {
            if (tripDetail != null) {
                // Display type 2 uses the chart price receipt
                switch (tripDetail.getVehicleType().getPriceType()) {
                    case 2:
                        showChartPriceDialog();
                        break;
                    default:
                        showReceiptDialog();
                        break;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState A mapping from String keys to various {@link android.os.Parcelable} values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the toolbar and click listeners are set up, since both
        // read views from it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_info);
        setupToolbar();
        bindClickListeners();
        // String.valueOf turns a missing extra into the text "null", which is then sent as the
        // trip id.
        String tripId = String.valueOf(getIntent().getStringExtra("trip_id"));
        fetchTripDetail(tripId);
    }

    /**
     * {@inheritDoc}
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed; if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        // Returning true keeps the inflated menu visible in the action bar.
        return true;
    }

}
