/*
 * Runs as a foreground service that draws a draggable floating button over other apps, plus a
 * close target at the bottom centre of the screen. The button's touch listener moves its window by
 * the finger's raw screen delta. A press that barely moves counts as a tap and opens the trip
 * screen chosen by pickupMode. During a gesture the close target is visible, and it wiggles while
 * the button is over it; releasing there stops the service. Both overlays are created once per
 * service instance in onStartCommand and removed in onDestroy. The button position is saved to
 * PreferenceStore on destroy, unless dismissed, and restored when the overlays are next created.
 */
package com.telteren.bookingnormal.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.FabActionBinding;
import com.telteren.bookingnormal.databinding.FabBinding;
import com.telteren.bookingnormal.ui.activities.booking.BookingDropOffActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.normal.DropOffActivity;
import com.telteren.bookingnormal.ui.activities.normal.TripPickupActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationDropOffActivity;
import com.telteren.bookingnormal.ui.activities.outstation.OutStationTripPickupActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalDropOffActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalTripPickupActivity;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.PreferenceStore;

import java.util.Objects;

public class FloatingButtonService extends Service {

    // Selects which trip screen a tap on the floating button opens
    public static int pickupMode = 1;
    /**
     * Non-null only after the overlays were added; it gates both one-time creation and removal.
     */
    private FabBinding floatingButtonBinding;
    private FabActionBinding closeButtonBinding;
    private WindowManager buttonWindowManager;
    private WindowManager closeWindowManager;
    /**
     * The same object is passed to addView and updated in place by every drag, so its x and y
     * always hold the current button position.
     */
    private WindowManager.LayoutParams buttonLayoutParams;
    /**
     * Half the display width, set once when the overlays are created; isInCloseArea uses it for
     * the horizontal range of the close zone.
     */
    private int screenCenterX;
    /**
     * Full display height, set at the same time; isInCloseArea uses it for the vertical threshold
     * of the close zone.
     */
    private int screenHeight;
    private PreferenceStore preferences;
    /**
     * Tracks whether the button is over the close target, so the wiggle starts once on entry and
     * stops once on exit.
     */
    private boolean isOverClose = false;
    /**
     * Set when the user drops the button on the close target; it stops that position from being
     * saved.
     */
    private boolean isDismissed = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Applies the app theme to this context before any layout is inflated from it in
        // onStartCommand.
        setTheme(R.style.AppTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // After a dismissal the previously saved position is kept, so the next start reopens the
        // button there instead of over the close area.
        if (buttonLayoutParams != null && !isDismissed) {
            preferences.setAppInt("position_x", buttonLayoutParams.x);
            preferences.setAppInt("position_y", buttonLayoutParams.y);
        }

        // Both bindings are null if onStartCommand never ran, in which case no view was added and
        // nothing is removed.
        if (floatingButtonBinding != null) { //check if the View is in use
            buttonWindowManager.removeView(floatingButtonBinding.getRoot());
        }

        if (closeButtonBinding != null) {
            closeWindowManager.removeView(closeButtonBinding.getRoot());
        }
    }

    private void startForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(getBaseContext())
                .setAutoCancel(false)
                .setContentTitle("Driver is running")
                .setContentText("");
        // From Android O on, a notification must name a channel, so one is created and attached
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notificationBuilder = builder;
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) Objects.requireNonNull(getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(notificationChannel.getId());

        }
        // A fixed id means repeated starts update the same foreground notification rather than
        // adding new ones.
        startForeground(1340, builder.build());
    }

    private void launchActivity(Class<?> targetActivity) {
        Intent onClickIntent = new Intent(this, targetActivity);
        onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, onClickIntent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            // If the PendingIntent was cancelled, the activity is started directly with the same
            // intent.
            startActivity(onClickIntent);
        }
    }

    /**
     * Treats a touch as still when neither axis moved more than 5 pixels; for example, down at
     * (10,10) and up at (14,16) moves 6 on y, so it is not a tap.
     */
    private boolean isTouchStill(float downX, float upX, float downY, float upY) {
        float mThresholdTap = 5;
        float moveX = Math.abs(downX - upX);
        float moveY = Math.abs(downY - upY);
        // Movement within the threshold on both axes counts as a tap.
        return !(moveX > mThresholdTap) && !(moveY > mThresholdTap);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on every start command, even when the overlays already exist.
        startForegroundNotification();

        // Overlays are built only once; later start commands just refresh the foreground
        // notification.
        if (floatingButtonBinding == null) {
            floatingButtonBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_app_floating_button, null, false);
            closeButtonBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_app_floating_close, null, false);

            // The window type depends on the API level: an application overlay from O on, a phone
            // window before. FLAG_NOT_FOCUSABLE leaves key input with whatever app is underneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            buttonLayoutParams = params;
            // With TOP|START gravity, x and y are offsets from the top-left corner, which is what
            // the drag arithmetic and the saved values assume.
            params.gravity = Gravity.TOP | Gravity.START;
            preferences = new PreferenceStore(this);
            // On the first run, with nothing saved, the button starts at x 0, y 100.
            params.x = preferences.getInt("position_x", 0);
            params.y = preferences.getInt("position_y", 100);

            WindowManager.LayoutParams closeParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            // Anchors the close target at the bottom centre, matching the zone that isInCloseArea
            // checks.
            closeParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

            closeWindowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
            closeWindowManager.addView(closeButtonBinding.getRoot(), closeParams);

            buttonWindowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
            buttonWindowManager.addView(floatingButtonBinding.getRoot(), buttonLayoutParams);

            // The close target stays hidden until a finger goes down on the button.
            closeButtonBinding.fab.setVisibility(View.GONE);

            // Measures the display once; a later rotation does not update screenCenterX or
            // screenHeight.
            Display display = closeWindowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenCenterX = size.x / 2;
            screenHeight = size.y;

            DebugLog.logDebugWithDefaultTag(" width " + screenCenterX + " height " + screenHeight);

            // The anonymous listener holds its own per-gesture state, reset on each ACTION_DOWN.
            floatingButtonBinding.fab.setOnTouchListener(new View.OnTouchListener() {
                private int startX;
                private int startY;
                private float downX;
                private float downY;
                private float rawDownX;
                private float rawDownY;
                // Despite its name, true means the gesture is still a tap candidate; it turns
                // false once the finger leaves the threshold.
                private boolean isDragging = true;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Records the window position and both view-local and raw touch points
                            // at the start of the gesture.
                            startX = buttonLayoutParams.x;
                            startY = buttonLayoutParams.y;
                            downX = event.getX();
                            downY = event.getY();
                            isDragging = true;
                            rawDownX = event.getRawX();
                            rawDownY = event.getRawY();
                            closeButtonBinding.fab.setVisibility(View.VISIBLE);
                            return true;
                        case MotionEvent.ACTION_UP:
                            // A tap needs the raw movement to have stayed within the threshold
                            // throughout, and the view-local down and up points to be within it as
                            // well.
                            if (isDragging && isTouchStill(downX, event.getX(), downY, event.getY())) {
                                // Modes 1 to 4 open pickup screens and 6 to 9 open drop-off
                                // screens; pickupMode is static and read on each tap, so a change
                                // applies to the next tap.
                                switch (pickupMode) {
                                    case 1:
                                        launchActivity(TripPickupActivity.class);
                                        break;
                                    case 2:
                                        launchActivity(RentalTripPickupActivity.class);
                                        break;
                                    case 3:
                                        launchActivity(BookingTripPickupActivity.class);
                                        break;
                                    case 4:
                                        launchActivity(OutStationTripPickupActivity.class);
                                        break;
                                    case 6:
                                        launchActivity(DropOffActivity.class);
                                        break;
                                    case 7:
                                        launchActivity(RentalDropOffActivity.class);
                                        break;
                                    case 8:
                                        launchActivity(BookingDropOffActivity.class);
                                        break;
                                    case 9:
                                        launchActivity(OutStationDropOffActivity.class);
                                        break;
                                    // Any other value, including 5, opens the fallback activity
                                    // from ApiRequest.
                                    default:
                                        Intent onClickIntent = new Intent(FloatingButtonService.this, ApiRequest.fallbackActivity);
                                        onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(onClickIntent);
                                        break;
                                }
                                closeButtonBinding.fab.clearAnimation();
                                closeButtonBinding.fab.setVisibility(View.GONE);

                            } else {
                                closeButtonBinding.fab.clearAnimation();
                                closeButtonBinding.fab.setVisibility(View.GONE);
                            }

                            // Checked after every release, tap or drag; dropping the button on the
                            // close target stops the service without saving its position.
                            if (isInCloseArea()) {
                                isDismissed = true;
                                stopSelf();
                            }
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            // Raw screen coordinates are used because they stay fixed while the
                            // window moves, unlike view-local ones.
                            float mDiffX = Math.round(event.getRawX() - rawDownX);
                            float mDiffY = Math.round(event.getRawY() - rawDownY);

                            // New position = start + finger delta; for example, start (0,100) with
                            // the finger moved (+40,-20) gives (40,80).
                            buttonLayoutParams.x = startX + (int) mDiffX;
                            buttonLayoutParams.y = startY + (int) mDiffY;
                            buttonWindowManager.updateViewLayout(floatingButtonBinding.getRoot(), buttonLayoutParams);

                            // Once the movement exceeds the threshold, isDragging stays false for
                            // the rest of the gesture, even if the finger comes back to where it
                            // started.
                            if (isDragging)
                                isDragging = isTouchStill(rawDownX, event.getRawX(), rawDownY, event.getRawY());

                            // Starts the wiggle only on entering the zone and clears it on
                            // leaving, using isOverClose to avoid restarting it on every move
                            // event.
                            if (isInCloseArea()) {
                                if (!isOverClose) {
                                    startWiggleAnimation();
                                    isOverClose = true;
                                }
                            } else {
                                if (isOverClose) {
                                    // stop animation if was overClose
                                    closeButtonBinding.fab.clearAnimation();
                                    isOverClose = false;
                                }
                            }
                            return true;
                    }
                    // Other actions, such as cancel, are not consumed.
                    return false;
                }
            });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void startWiggleAnimation() {
        Animation wiggleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_wiggle);
        // Repeats until clearAnimation is called on leaving the zone or on release.
        wiggleAnimation.setRepeatCount(Animation.INFINITE);
        closeButtonBinding.fab.startAnimation(wiggleAnimation);
    }

    private boolean isInCloseArea() {
        // The zone spans the screen centre ± (width/2 + width/3) of the close target horizontally;
        // for example, centre 540 and width 60 give x from 490 to 590. It also requires y ≥
        // screenHeight − (bottom + height + height/3), using the close target's size and bottom
        // edge as currently laid out.
        return buttonLayoutParams.x >= screenCenterX - closeButtonBinding.fab.getWidth() / 2 - (closeButtonBinding.fab.getWidth() / 3) &&
                buttonLayoutParams.x <= screenCenterX + closeButtonBinding.fab.getWidth() / 2 + (closeButtonBinding.fab.getWidth() / 3) &&
                buttonLayoutParams.y >= screenHeight - (closeButtonBinding.fab.getBottom() + closeButtonBinding.fab.getHeight() + closeButtonBinding.fab.getHeight() / 3);
    }
}
