/*
 * Turns incoming Firebase data messages into local notifications and app actions.
 * onMessageReceived takes the body from "text", or from "message" when present, and then branches
 * on "type". New ride requests and assignments post a notification and open a screen directly.
 * Cancellations clear the stored trip state, then post a bus event when the socket is connected or
 * notify otherwise. Other types, or no type, notify with a MainActivity intent. showNotification
 * builds every notification, with MainActivity as the parent of any target screen, a bundled sound
 * and a high-importance channel on Android O and later.
 */
package com.telteren.bookingnormal.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingRideAssignedActivity;
import com.telteren.bookingnormal.ui.activities.booking.BookingUpcomingTripActivity;
import com.telteren.bookingnormal.ui.activities.normal.NewRequestActivity;
import com.telteren.bookingnormal.ui.activities.rental.RentalNewRequestActivity;
import com.telteren.core.config.SocketManager;
import com.telteren.core.utils.DebugLog;
import com.telteren.core.utils.PreferenceStore;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds and posts one notification; a null intent means tapping it opens no specific screen.
     */
    private void showNotification(Context context, String text, String title, Intent intent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Puts MainActivity's parent chain under the target, so Back from the opened screen leads
        // into the app.
        stackBuilder.addParentStack(MainActivity.class);

        PendingIntent pending;
        if (intent != null) {
            stackBuilder.addNextIntent(intent);
            // FLAG_ONE_SHOT lets the tap intent fire once; FLAG_UPDATE_CURRENT replaces the extras
            // of an existing PendingIntent with request code 0.
            pending = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Without a target, the PendingIntent wraps a bare Intent with no component.
            pending = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Points to the bundled raw sound resource through an android.resource URI built from the
        // package name.
        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification_sound);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setSound(sound);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the app name plus "_remote". Calling createNotificationChannel
            // again with the same id does not create a second channel.
            String channelId = getString(R.string.app_name) + "_remote";
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(text);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }

        assert notificationManager != null;
        // The id comes from the current time, so a notification posted later normally gets a new
        // id and does not replace an earlier one.
        notificationManager.notify((int) System.currentTimeMillis() / 1000, builder.build());
    }

    private int getNotificationIcon() {
        // From Lollipop on, the small icon uses the dedicated notification drawable; older
        // versions fall back to the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PreferenceStore store = new PreferenceStore(getApplicationContext());
        // Stays empty when the data has neither "text" nor "message", so the notification then has
        // a title only.
        String notificationMessage = "";

        Map<String, String> params = remoteMessage.getData();

        // Logs every data key and value for debugging.
        for (String key : params.keySet())
            DebugLog.logError(key + "=>>" + params.get(key));

        if (params.containsKey("text")) {
            notificationMessage = params.get("text");
        }

        // Checked after "text", so "message" wins when both keys are present.
        if (params.containsKey("message")) {
            notificationMessage = params.get("message");
        }

        // Default tap target for the cancel, wallet and fallback branches; CLEAR_TOP reuses an
        // existing MainActivity instead of stacking another.
        Intent intent_pushnotify = new Intent(this, MainActivity.class);
        Bundle push_bundle = new Bundle();
        intent_pushnotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (params.containsKey("type")) {
            switch (params.get("type")) {
                // Copies the request details from the payload into the bundle; a missing key is
                // stored as null.
                case "ride_request":
                    push_bundle.putString("ride_id", params.get("trip_id"));
                    push_bundle.putString("pickup_location", params.get("pickup_location"));
                    push_bundle.putString("pickup_latitude", params.get("pickup_latitude"));
                    push_bundle.putString("pickup_longitude", params.get("pickup_longitude"));
                    push_bundle.putString("est_fare", params.get("est_fare"));
                    push_bundle.putString("distance", params.get("distance"));
                    push_bundle.putString("request_time_out", params.get("request_time_out"));
                    showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), null);
                    // Opens the request screen immediately, besides showing the notification.
                    NewRequestActivity.start(getBaseContext(), push_bundle);
                    break;
                // Same fields and flow as ride_request, but opens the rental request screen.
                case "rental_ride_request":
                    push_bundle.putString("ride_id", params.get("trip_id"));
                    push_bundle.putString("pickup_location", params.get("pickup_location"));
                    push_bundle.putString("pickup_latitude", params.get("pickup_latitude"));
                    push_bundle.putString("pickup_longitude", params.get("pickup_longitude"));
                    push_bundle.putString("est_fare", params.get("est_fare"));
                    push_bundle.putString("distance", params.get("distance"));
                    push_bundle.putString("request_time_out", params.get("request_time_out"));
                    showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), null);
                    RentalNewRequestActivity.start(getBaseContext(), push_bundle);
                    break;
                case "ride_assign":
                    Events.BookingEvent event;
                    // The notification opens the upcoming-trip screen flagged as coming from a
                    // notification, while the assigned screen is opened at once with the raw
                    // trip_id.
                    Intent intent = new Intent(this, BookingUpcomingTripActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromNotification", true);
                    intent.putExtras(bundle);
                    showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), intent);
                    BookingRideAssignedActivity.start(this, params.get("trip_id"));
                    break;
                case "ride_cancelled":
                    // Local trip state is cleared before deciding how to tell the user, so it is
                    // reset on both paths.
                    store.setTripStarted(false);
                    store.clearTripData();
                    // With a live socket, the cancellation reaches open screens through the event
                    // bus instead of a notification.
                    if (SocketManager.isConnected()) {
                        String trip_id = "";
                        try {
                            // Here trip_id holds a JSON object whose own "trip_id" field carries
                            // the id; if it does not parse, the event is posted with an empty id.
                            JSONObject jsonObject = new JSONObject(params.get("trip_id"));
                            trip_id = jsonObject.getString("trip_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        event = new Events.BookingEvent(trip_id);
                        BusHolder.getBus().post(event);
                    } else {
                        showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), intent_pushnotify);
                    }
                    break;
                // Same handling as ride_cancelled for rental trips.
                case "rental_ride_cancelled":
                    store.setTripStarted(false);
                    store.clearTripData();
                    if (SocketManager.isConnected()) {
                        String trip_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(params.get("trip_id"));
                            trip_id = jsonObject.getString("trip_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        event = new Events.BookingEvent(trip_id);
                        BusHolder.getBus().post(event);
                    } else {
                        showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), intent_pushnotify);
                    }
                    break;
                case "add_to_wallet":
                    // Marks the MainActivity intent so it can tell it was opened for the wallet.
                    push_bundle.putBoolean("isForWallet", true);
                    intent_pushnotify.putExtras(push_bundle);
                    intent_pushnotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), intent_pushnotify);
                    break;
                case "admin_cancelled":
                    // Acts only when the cancelled trip matches the stored trip id, ignoring case;
                    // otherwise the message is dropped with no notification.
                    if (store.getTripId().equalsIgnoreCase(params.get("trip_id"))) {
                        // Posts a receipt event with an empty payload to whatever is listening on
                        // the bus.
                        Events.ReceiptEvent receiptEvent = new Events.ReceiptEvent("");
                        BusHolder.getBus().post(receiptEvent);
                        // Builds a new intent and bundle rather than reusing the earlier ones.
                        intent_pushnotify = new Intent(this, MainActivity.class);
                        push_bundle = new Bundle();
                        push_bundle.putBoolean("isFromPush", true);
                        intent_pushnotify.putExtras(push_bundle);
                        intent_pushnotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), intent_pushnotify);
                    }
                    break;
                default:
                    // Any unknown type opens MainActivity flagged as coming from a push.
                    push_bundle.putBoolean("isFromPush", true);
                    intent_pushnotify.putExtras(push_bundle);
                    intent_pushnotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), intent_pushnotify);
                    break;
            }
        } else {
            // Messages without a "type" key get the same handling as unknown types.
            push_bundle.putBoolean("isFromPush", true);
            intent_pushnotify.putExtras(push_bundle);
            intent_pushnotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            showNotification(getApplicationContext(), notificationMessage, getString(R.string.app_name), intent_pushnotify);
        }
    }
}
