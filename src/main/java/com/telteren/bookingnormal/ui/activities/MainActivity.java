/*
 * Runs the driver's main screen: a navigation drawer whose menu entries open other screens, with a
 * home fragment in the content frame. onCreate binds the layout and runs setupViews, which wires
 * the drawer clicks, shows optional entries from stored flags, clears stored trip data, marks the
 * driver offline and starts a store update check; it then shows HomeFragment and posts an empty
 * bus event. The fragment reports back through onHomeDataAvailable, which toggles the wallet and
 * incentive entries and refreshes the drawer header. The socket is connected in onResume and
 * disconnected in onPause, and sign-out calls the logout endpoint before clearing preferences,
 * stopping the ping service and opening the login screen.
 */
package com.telteren.bookingnormal.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.DrawerBaseBinding;
import com.telteren.bookingnormal.databinding.UpdateDialogBaseBinding;
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.FloatingButtonService;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.activities.booking.BroadcastTripActivity;
import com.telteren.bookingnormal.ui.activities.booking.BroadcastTripNewActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.EarningsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.IncentivesActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.MyProfileActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.MySubscriptionActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.NotificationActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.OnlineIdentityActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RatingsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.ReferFriendActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RewardsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.SettingsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripIssueListActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.WalletActivity;
import com.telteren.bookingnormal.ui.broadcast.HomeFragment;
import com.telteren.bookingnormal.ui.model.DriverHome;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.config.SocketManager;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.ImageLoader;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the click listener for every drawer entry, dispatched by view id in onClick, and as the
 * receiver of home data from HomeFragment.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, HomeFragment.OnHomeDataListener {
    /**
     * Assigned in onCreate by setContentView, and every view access below goes through it, so
     * setupViews and the other methods only work after that call.
     */
    private DrawerBaseBinding binding;

    /**
     * Set in setupViews; onBackPressed, showWalletPrompt and the tvHome click dereference it.
     */
    public DrawerLayout drawerLayout;
    /**
     * Double-press-to-exit flag: the first back press sets it, and a handler clears it 2000 ms
     * later.
     */
    boolean backPressedOnce = false;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if an instance is already in the task, the activities
     * above it are finished and that instance is reused rather than a second copy being stacked.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void setupViews() {
        drawerLayout = binding.drawerLayout;

        binding.slideMenu.linProfile.setOnClickListener(this);
        binding.slideMenu.tvHome.setOnClickListener(this);
        binding.slideMenu.tvRatings.setOnClickListener(this);
        binding.slideMenu.tvWallet.setOnClickListener(this);
        binding.slideMenu.tvUpcoming.setOnClickListener(this);
        binding.slideMenu.tvBroadcast.setOnClickListener(this);
        binding.slideMenu.tvNotifications.setOnClickListener(this);
        binding.slideMenu.tvHelp.setOnClickListener(this);
        binding.slideMenu.llSettings.setOnClickListener(this);
        binding.slideMenu.tvSignOut.setOnClickListener(this);
        binding.slideMenu.llEarnings.setOnClickListener(this);
        binding.slideMenu.tvSubscription.setOnClickListener(this);
        binding.slideMenu.tvOnlineIdentity.setOnClickListener(this);
        binding.slideMenu.tvIncentives.setOnClickListener(this);
        binding.slideMenu.tvReferAFriend.setOnClickListener(this);
        binding.slideMenu.ivClose.setOnClickListener(this);
        binding.slideMenu.tvRewards.setOnClickListener(this);

        // Each optional entry is only ever made visible here, when its stored flag equals "Y" in
        // any letter case; a missing key defaults to "N" and leaves the layout's own visibility
        // unchanged.
        if ("Y".equalsIgnoreCase(preferences.getString("is_refer_a_friend_enable", "N"))) {
            binding.slideMenu.tvReferAFriend.setVisibility(View.VISIBLE);
        }

        if ("Y".equalsIgnoreCase(preferences.getString("is_broadcast", "N"))) {
            binding.slideMenu.tvBroadcast.setVisibility(View.VISIBLE);
        }

        if ("Y".equalsIgnoreCase(preferences.getString("is_reward_enable", "N"))) {
            binding.slideMenu.tvRewards.setVisibility(View.VISIBLE);
        }

        // The parts are joined with no separators: the version label, then "1", then the dot
        // string, then "1.0"; the pattern has no quotes, so MessageFormat simply concatenates the
        // four arguments.
        binding.slideMenu.tvVersion.setText(MessageFormat.format("{0}{1}{2}{3}", getString(R.string.version), String.valueOf(1), getString(R.string.dot), "1.0"));

        // Delete old trip data.
        getContentResolver().delete(YelowTaxiDBProvider.tripLocationUri, null, null);
        // Every launch of this screen starts with the driver marked offline.
        preferences.setOnlineStatus(false);
        // checkForAppUpdate, called next through refreshUpdatePrompt, overwrites this value with a
        // time one day ahead, so after setupViews the stored value is that later time.
        preferences.setAppLong("show_update_popup_timestamp", 0L);
        preferences.clearTripData();
        refreshUpdatePrompt();
    }

    /**
     * Nothing is sent until the user confirms: the negative button only dismisses the dialog, and
     * the positive button calls signOut.
     */
    private void showSignOutDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.sign_out).setMessage(R.string.signout_message).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                signOut();
            }
        }).create().show();
    }

    private void signOut() {
        ApiRequest logoutRequest = new ApiRequest(this, "driver/logout");
        logoutRequest.setNoInternetFeedback(1, binding.getRoot());
        logoutRequest.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                // Progress is shown here and hidden in both onError and onSuccess, so either
                // outcome clears it.
                showProgress(getString(R.string.logging_out));
            }

            @Override
            public void onError(int responseCode, String result) {
                helper.showLongSnackbar(binding.getRoot(), result);
                hideProgress();
            }

            @Override
            public void onSuccess(int responseCode, JSONObject responseJson) {
                hideProgress();
                // Preferences are reset before the login screen is started, so it opens with no
                // stored session data; finish then removes this screen, so back does not return to
                // it.
                preferences.resetPreferences();

                stopPingService();

                Intent launchNewIntent = new Intent(MainActivity.this, ApiRequest.loginActivity);
                startActivity(launchNewIntent);
                finish();
            }
        });
        logoutRequest.sendWithoutFiles(new HashMap<String, String>());
    }

    private void updateUserInfo() {
        // Builds "first space last" from stored values; a missing name part defaults to an empty
        // string, so with no stored name only the space is shown.
        binding.slideMenu.tvUsername.setText(MessageFormat.format("{0}{1}{2}", preferences.getString("first_name", ""), getString(R.string.space), preferences.getString("last_name", "")));
        binding.slideMenu.tvUserRating.setText(preferences.getString("average_ratings", ""));
        String profileUrl;
        // Both branches end with the stored image value or an empty string, and the loader
        // receives that string either way.
        if (TextUtils.isEmpty(preferences.getString("user_image", ""))) {
            profileUrl = "";
        } else {
            profileUrl = preferences.getString("user_image", "");
        }
        // The Glide request is bound to this activity's lifecycle and draws the picture as a
        // circle into the drawer header.
        ImageLoader.loadCircularUrlImage(com.bumptech.glide.Glide.with(this), profileUrl, binding.slideMenu.ivProfilePicture);
    }

    private void refreshUpdatePrompt() {
        checkForAppUpdate();
    }

    private void checkForAppUpdate() {
        // One day ahead of now: a check at 10:00 stores the epoch milliseconds of 10:00 on the
        // following day.
        Calendar nextDate = Calendar.getInstance();
        nextDate.add(Calendar.DAY_OF_YEAR, 1);

        // Stored before the check starts, so it is written whatever the check's outcome; nothing
        // in this class reads it back.
        preferences.setAppLong("show_update_popup_timestamp", nextDate.getTimeInMillis());

        // The update check runs asynchronously and reports back only through this listener, which
        // shows a dialog when a newer store version exists.
        com.github.javiersantos.appupdater.AppUpdaterUtils appUpdaterUtils = new com.github.javiersantos.appupdater.AppUpdaterUtils(this)
                .setUpdateFrom(com.github.javiersantos.appupdater.enums.UpdateFrom.GOOGLE_PLAY)
                .withListener(new com.github.javiersantos.appupdater.AppUpdaterUtils.UpdateListener() {
                    @Override
                    public void onSuccess(com.github.javiersantos.appupdater.objects.Update update, Boolean isUpdateAvailable) {
                        // With no newer version nothing is shown.
                        if (isUpdateAvailable) {

                            final UpdateDialogBaseBinding updateDialogBaseBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_update_app, null, false);
                            final android.app.Dialog dialog = new android.app.Dialog(MainActivity.this);
                            dialog.setContentView(updateDialogBaseBinding.getRoot());
                            // The dialog fills the window and its own background is made
                            // transparent, so only the inflated layout's drawing is visible.
                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            updateDialogBaseBinding.messageText.setText(getString(R.string.update_available_msg, getString(R.string.app_name)));
                            updateDialogBaseBinding.laterText.setVisibility(View.GONE);

                            updateDialogBaseBinding.nowText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens this package's store page; resolveActivity checks that
                                    // some installed app handles the store URI, and when none
                                    // does, the dialog is dismissed instead.
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                    if (browserIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(browserIntent);
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            });

                            updateDialogBaseBinding.laterText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailed(com.github.javiersantos.appupdater.enums.AppUpdaterError error) {
                        // A failed check is only logged; no dialog is shown and nothing is
                        // retried.
                        Log.d("AppUpdater Error", "Something went wrong");
                    }
                });
        appUpdaterUtils.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupViews, which reads every drawer view through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setupViews();
        // The fragment's data comes back through onHomeDataAvailable.
        showFragment(new HomeFragment());

        // Posts an empty event on the shared bus for whatever subscribers are registered there.
        BusHolder.getBus().post(new Events.EmptyEvent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the connect in onResume, so the socket stays open only while this screen is
        // in the foreground.
        SocketManager.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocketManager.connect();
        // Runs on every resume, so changes stored by other screens, such as a new name or picture,
        // show up when the user returns.
        updateUserInfo();

        // The floating button service is stopped whenever this screen comes to the foreground.
        if (AppUtils.isServiceRunning(this, FloatingButtonService.class)) {
            stopService(new Intent(this, FloatingButtonService.class));
        }
    }

    /**
     * Checks first so that startService is only called when the service is not already running; a
     * call on a running service would deliver another start command to it.
     */
    public void ensurePingService() {
        boolean pingServiceRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + pingServiceRunning);
        if (!pingServiceRunning) {
            startService(new Intent(this, PingService.class));
        }
    }

    /**
     * Uses replace without addToBackStack, so fragments shown here add no back-stack entries;
     * onBackPressed relies on that count. setRetainInstance keeps the fragment instance across
     * configuration changes, and commit applies the change asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment.setRetainInstance(true);
        ft.replace(R.id.frameLayoutNavigationScreen, fragment);
        ft.commit();
    }

    @Override
    public void onHomeDataAvailable(DriverHome driverHome) {
        if (driverHome != null) {
            preferences.setAppString("average_ratings", String.valueOf(driverHome.getAvgRating()));

            // getIsWalletEnable and getIncentiveEnable are dereferenced directly, so a null flag in
            // DriverHome throws here; only a null DriverHome itself is skipped.
            if (driverHome.getIsWalletEnable().equalsIgnoreCase("Y")) {
                // Unlike the flags in setupViews, these two entries can also be hidden: only a "Y"
                // in any case shows them, and any other value hides them.
                binding.slideMenu.tvWallet.setVisibility(View.VISIBLE);
            } else {
                binding.slideMenu.tvWallet.setVisibility(View.GONE);
            }
            if (driverHome.getIncentiveEnable().equalsIgnoreCase("Y")) {
                binding.slideMenu.tvIncentives.setVisibility(View.VISIBLE);
            } else {
                binding.slideMenu.tvIncentives.setVisibility(View.GONE);
            }
            updateUserInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, back only closes it.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            try {
                int count = getSupportFragmentManager().getBackStackEntryCount();

                // Because showFragment never adds entries, the count is normally 0 here. Trace:
                // the first press sets the flag and shows the snackbar; a second press within 2000
                // ms finishes the activity, while a second press after the reset starts the cycle
                // again. Larger counts pop one entry instead.
                if (count <= 1) {
                    if (backPressedOnce) {
                        finish();
                    } else {
                        backPressedOnce = true;
                        helper.showLongSnackbar(binding.navigationContainer, getString(R.string.str_press_back_again));
                        // The handler is created on the main thread, so the reset runs there 2000
                        // ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 2000);
                    }
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                // Any exception while handling back falls through to the default behaviour.
                DebugLog.logErrorWithDefaultTag(e.toString());
                super.onBackPressed();
            }
        }
    }

    public void stopPingService() {
        // Stops the service whether or not it is running; stopping a service that is not running
        // has no effect.
        stopService(new Intent(this, PingService.class));
    }

    public void showWalletPrompt() {
        // The drawer is opened first, and the 500 ms delay gives it time to slide in before the
        // prompt targets tvWallet inside it.
        drawerLayout.openDrawer(Gravity.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder primaryText = new SpannableStringBuilder(getString(R.string.fab_prompt_wallet_primary));
                SpannableStringBuilder secondaryText = new SpannableStringBuilder(getString(R.string.fab_prompt_wallet_secondary));
                uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt prompt = new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.Builder(MainActivity.this)
                        .setTarget(binding.slideMenu.tvWallet)
                        .setPrimaryText(primaryText)
                        .setSecondaryText(secondaryText)
                        .setBackgroundColour(getResources().getColor(R.color.colorAccent))
                        .setPrimaryTextColour(getResources().getColor(R.color.text_color))
                        .setSecondaryTextColour(getResources().getColor(R.color.text_color))
                        .setAutoDismiss(true)
                        .setAnimationInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator())
                        .setPromptBackground(new uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground())
                        .setPromptFocal(new uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal())
                        .setPromptStateChangeListener(new uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt.PromptStateChangeListener() {
                            @Override
                            public void onPromptStateChanged(uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt prompt, int state) {
                                // Either of these two state values records in preferences that the
                                // home prompt was shown; every other state leaves the flag
                                // untouched.
                                if (state == 4 || state == 6) {
                                    preferences.setAppBoolean("is_fab_prompt_shown_home", true);
                                }
                            }
                        })
                        .create();

                // show is called only on a non-null prompt.
                if (prompt != null) {
                    prompt.show();
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // Every entry except tvHome and ivClose leaves the drawer open: most start another
        // activity, and sign-out first asks for confirmation.
        int id = v.getId();
        if (id == R.id.linProfile) {
            MyProfileActivity.start(this);
        } else if (id == R.id.tvHome) {
            drawerLayout.closeDrawers();
        } else if (id == R.id.tvOnlineIdentity) {
            OnlineIdentityActivity.start(this);
        } else if (id == R.id.tvSubscription) {
            MySubscriptionActivity.start(this);
        } else if (id == R.id.tvReferAFriend) {
            ReferFriendActivity.start(this);
        } else if (id == R.id.tvRewards) {
            RewardsActivity.start(this);
        } else if (id == R.id.tvIncentives) {
            IncentivesActivity.start(this);
        } else if (id == R.id.llEarnings) {
            EarningsActivity.start(this);
        } else if (id == R.id.tvWallet) {
            WalletActivity.start(this);
        } else if (id == R.id.tvRatings) {
            RatingsActivity.start(this);
        } else if (id == R.id.tvUpcoming) {
            BookingUpcomingTripActivity.start(this);
        } else if (id == R.id.tvBroadcast) {
            // Broadcast opens one of two screens, chosen by the stored "is_outstation" flag; a
            // missing flag defaults to "N" and opens BroadcastTripActivity.
            if ("Y".equalsIgnoreCase(preferences.getString("is_outstation", "N"))) {
                BroadcastTripNewActivity.start(this);
            } else {
                BroadcastTripActivity.start(this);
            }
        } else if (id == R.id.tvNotifications) {
            NotificationActivity.start(this);
        } else if (id == R.id.tvHelp) {
            TripIssueListActivity.start(this);
        } else if (id == R.id.llSettings) {
            SettingsActivity.start(this);
        } else if (id == R.id.tvSignOut) {
            showSignOutDialog();
        } else if (id == R.id.ivClose) {
            // The close icon shuts only the start drawer, while tvHome closes all drawers.
            binding.drawerLayout.closeDrawer(Gravity.START);
        }
    }
}
