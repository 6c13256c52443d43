/*
 * Shows and exchanges chat messages with the passenger of one trip. Earlier messages for the trip
 * id are loaded from the chat content provider into a ChatAdapter. Messages the user types are
 * appended locally and posted on the event bus as a JSON DriverEvent, while ContactEvents from the
 * bus append incoming messages. A BookingEvent resets ride time and trip data and shows a
 * cancellation dialog that leads back to MainActivity. The activity is registered on the bus from
 * onStart until onDestroy and marks itself as the chat screen in preferences while it is resumed.
 */
package com.telteren.bookingnormal.ui.activities.normal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ChatBinding;
import com.telteren.bookingnormal.database.YelowTaxiDBProvider;
import com.telteren.bookingnormal.events.BusHolder;
import com.telteren.bookingnormal.events.Events;
import com.telteren.bookingnormal.service.PingService;
import com.telteren.bookingnormal.ui.adapter.ChatAdapter;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.model.AppSettings;
import com.telteren.core.ui.BaseActivity;
import com.telteren.core.utils.AppUtils;
import com.telteren.core.utils.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private ChatBinding binding;
    private ChatAdapter adapter;
    private String tripId;
    private String passengerId;

    /**
     * Reads every stored chat row for the trip and maps it onto AppSettings: label holds the
     * sender id, code the recipient id, token the text and timestamp the stored time. enabled is
     * set only when the sender equals the "id" preference (default "0"), which marks the message
     * as the local user's own. A null cursor yields an empty list.
     */
    private ArrayList<AppSettings> loadMessages(String trip_id) {
        ArrayList<AppSettings> list = new ArrayList<>();
        Cursor cursor = getContentResolver().query(YelowTaxiDBProvider.chatUri, null, "trip_id=?", new String[]{trip_id}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AppSettings model = new AppSettings();
                    model.setLabel(cursor.getString(cursor.getColumnIndex("from_id")));
                    model.setCode(cursor.getString(cursor.getColumnIndex("to_id")));
                    model.setToken(cursor.getString(cursor.getColumnIndex("message")));
                    model.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));

                    if (model.getLabel().equalsIgnoreCase(preferences.getString("id", "0"))) {
                        model.setEnabled(true);
                    }
                    list.add(model);
                } while (cursor.moveToNext());
            }
            // The cursor is closed after the loop, and also when it had no rows.
            cursor.close();
        }
        return list;
    }

    /**
     * The two ids travel as the "trip_id" and "passengerID" extras, which readIntentExtras reads
     * back under the same keys.
     */
    public static void start(Activity activity, String tripId, String passengerId) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("trip_id", tripId);
        intent.putExtra("passengerID", passengerId);
        activity.startActivity(intent);
    }

    private void setupToolbar() {
        setSupportActionBar(binding.layoutToolbar.toolbar);
        binding.layoutToolbar.title.setText(R.string.chat_with_passenger);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Hides the soft keyboard before leaving, but only when a window and a focused view exist
        // to supply the window token.
        binding.layoutToolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        ChatActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (ChatActivity.this.getWindow() != null && ChatActivity.this.getWindow().getCurrentFocus() != null) {
                    assert inputMethodManager != null;
                    inputMethodManager.hideSoftInputFromWindow(ChatActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
                }
                onBackPressed();
            }
        });
    }

    /**
     * Sets tripId, which setupRecycler then uses to load the stored messages; it also wires the
     * send icon to onClick.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        tripId = intent.getStringExtra("trip_id");
        passengerId = intent.getStringExtra("passengerID");
        binding.ivSend.setOnClickListener(this);
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages, which are appended at the bottom, in
        // view when the list is first shown.
        layoutManager.setStackFromEnd(true);
        binding.rvList.setLayoutManager(layoutManager);
        binding.rvList.setHasFixedSize(true);
        adapter = new ChatAdapter(new ObservableArrayList<>());
        binding.rvList.setAdapter(adapter);
        // String.valueOf turns a missing trip_id extra into the text "null", and that text is then
        // used as the query argument.
        adapter.addItems(loadMessages(String.valueOf(tripId)));
    }

    /**
     * The message is shown before it is sent: it goes into the adapter first, then out as a
     * DriverEvent JSON with to_id, trip_id, message and company_id, which falls back to
     * AppUtils.defaultCompanyId. If building the JSON fails, the message stays in the list but no
     * event is posted. The input is cleared and the list is scrolled either way.
     */
    private void sendMessage() {
        String message = binding.etChatMessage.getText().toString().trim();
        AppSettings settings = new AppSettings();
        settings.setEnabled(true);
        settings.setLabel(preferences.getString("id", "0"));
        settings.setCode(passengerId);
        settings.setTimestamp(Calendar.getInstance().getTimeInMillis());
        settings.setToken(message);
        settings.setRegion(tripId);
        adapter.addItem(settings);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("to_id", String.valueOf(settings.getCode()));
            jsonObject.put("trip_id", String.valueOf(settings.getRegion()));
            jsonObject.put("message", settings.getToken());
            jsonObject.put("company_id", preferences.getString("company_id", AppUtils.defaultCompanyId));
            Events.DriverEvent event = new Events.DriverEvent(jsonObject.toString());
            BusHolder.getBus().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        binding.etChatMessage.setText("");
        scrollToLatest();
    }

    private void scrollToLatest() {
        // Skips an empty list, where position getItemCount() - 1 would be -1.
        if (adapter.getItemCount() > 0) {
            binding.rvList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Trip state is cleared before the dialog appears, so it is gone even if the dialog is never
     * confirmed; only the OK button opens MainActivity and closes the chat.
     */
    private void showCancelledDialog() {
        preferences.setTripStarted(false);
        preferences.clearTripData();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.request_cancelled)
                .setMessage(R.string.user_cancel_request_text)
                .setPositiveButton(R.string.str_Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.start(ChatActivity.this);
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Requests PingService, then checks whether it is running and requests it again only when that
     * check fails; the check result is logged either way.
     */
    public void startPingService() {
        startService(new Intent(this, PingService.class));
        boolean isServiceRunning = AppUtils.isServiceRunning(this, PingService.class);
        DebugLog.logError("Server Running : " + isServiceRunning);
        if (!isServiceRunning) {
            startService(new Intent(this, PingService.class));
        }
    }

    /**
     * MAIN thread mode runs these handlers on the UI thread, so they can change the adapter and
     * show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelRequestByUser(Events.BookingEvent event) {
        DebugLog.logError("Socket Cancelled Request By User Event Bus");
        preferences.setRideTime(0L);
        showCancelledDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageReceive(Events.ContactEvent event) {
        DebugLog.logError("Socket Bus Event On Message Receive : " + event.getContact());
        try {
            JSONObject json = new JSONObject(event.getContact());
            String from_id = json.getString("from_id");
            String trip_id = json.getString("trip_id");
            String message = json.getString("message");
            AppSettings settings = new AppSettings();
            settings.setEnabled(false);
            settings.setCode(preferences.getString("id", "0"));
            settings.setLabel(from_id);
            settings.setToken(message);
            settings.setRegion(trip_id);
            settings.setTimestamp(Calendar.getInstance().getTimeInMillis());
            adapter.addItem(settings);
            scrollToLatest();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.chat_ivSend) {
            sendMessage();
        }
    }

    /**
     * The binding must exist before the other steps, which all read views from it, and
     * readIntentExtras runs before setupRecycler so that the stored messages load for the right
     * trip.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat);
        setKeyboardHidingEnabled(false);
        readIntentExtras();
        startPingService();
        setupRecycler();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }

    /**
     * Bus registration lasts from onStart to onDestroy, so events keep arriving while the screen
     * is paused or stopped, whereas the on-chat-screen flag is true only between onResume and
     * onPause.
     */
    @Override
    protected void onDestroy() {
        preferences.setOnChatScreen(false);
        if (BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        preferences.setOnChatScreen(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        preferences.setOnChatScreen(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check stops a repeated onStart from registering this subscriber a second time.
        if (!BusHolder.getBus().isRegistered(this)) {
            BusHolder.getBus().register(this);
        }
    }
}
