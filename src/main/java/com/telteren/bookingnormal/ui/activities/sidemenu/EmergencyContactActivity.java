/*
 * Manages the driver's emergency contacts against the server. onCreate loads the list. The add
 * button or a row's edit opens the phone-book picker. The picked name and number go to the add or
 * the edit endpoint, depending on editContactId. A row's delete posts just the id. Every call uses
 * one sendRequest, whose success redraws the list and toggles the empty view.
 */
package com.telteren.bookingnormal.ui.activities.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ContactsBinding;
import com.telteren.bookingnormal.ui.adapter.EmergencyContactsAdapter;
import com.telteren.bookingnormal.ui.model.ContactList;
import com.telteren.core.config.ApiRequest;
import com.telteren.core.listener.ResultCallback;
import com.telteren.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The driver's emergency contacts. A contact is added, or a swiped row replaced, with one picked
 * from the phone book; a swiped row can be deleted. Every call answers with the whole list.
 */
public class EmergencyContactActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The request code that onActivityResult checks, so results of other requests are ignored
     * here.
     */
    private static final int PICK_CONTACT = 141;
    private ContactsBinding binding;
    /**
     * The adapter holds this same list, so showContacts changes it in place and then notifies.
     */
    private final ArrayList<ContactList.Contact> contacts = new ArrayList<>();
    private EmergencyContactsAdapter adapter;
    /**
     * Id of the contact the next picked one replaces; null adds a new one.
     */
    private String editContactId;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EmergencyContactActivity.class));
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar);
        binding.toolbar.title.setText(R.string.emergency_contacts);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeAsUpIndicator(R.drawable.ic_vector_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupViews() {
        adapter = new EmergencyContactsAdapter(contacts) {
            @Override
            public void onEditContact(int position) {
                // Remembers which contact the pick will replace before the picker opens; position
                // indexes the shared list.
                editContactId = contacts.get(position).getContactId();
                pickContact();
            }

            @Override
            public void onDeleteContact(int position) {
                HashMap<String, String> map = new HashMap<>();
                // Only the contact's id is sent to the delete endpoint.
                map.put("id", contacts.get(position).getContactId());
                sendRequest("driver/deleteemergencycontact", map);
            }
        };
        binding.contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.contactsRecyclerView.setAdapter(adapter);
        binding.doneButton.setOnClickListener(this);
    }

    private void pickContact() {
        // Picks from phone entries, so the returned URI points at one number row that the
        // DISPLAY_NAME and NUMBER query can read.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
    }

    private void showContacts(ContactList list) {
        contacts.clear();
        // A null list in the response is treated as empty.
        if (list.getContacts() != null) {
            contacts.addAll(list.getContacts());
        }
        adapter.notifyDataSetChanged();
        // Exactly one of the empty message and the list is visible.
        binding.noContactLayout.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        binding.contactsRecyclerView.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void sendRequest(String endpoint, HashMap<String, String> params) {
        ApiRequest request = new ApiRequest(this, endpoint);
        request.setResponseListener(new ResultCallback() {
            @Override
            public void onComplete() {
                showLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideProgress();
                helper.showLongSnackbar(binding.doneButton, message);
            }

            @Override
            public void onSuccess(int errorCode, JSONObject response) {
                hideProgress();
                Gson gson = new GsonBuilder().create();
                showContacts(gson.fromJson(response.toString(), ContactList.class));
            }
        });
        request.sendWithoutFiles(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_CONTACT) {
            return;
        }
        // Copied and cleared before any check, so a cancelled or failed pick can't leave a stale
        // id that turns the next add into an edit.
        String contactId = editContactId;
        editContactId = null;
        // A cancelled pick, or a result without a URI, sends nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // A null cursor also ends quietly, with no request.
        if (cursor == null) {
            return;
        }
        try {
            // Only the first row is read, and an empty cursor sends nothing; the finally block
            // closes the cursor on every path.
            if (cursor.moveToFirst()) {
                HashMap<String, String> map = new HashMap<>();
                // Column 0 is the display name and column 1 the number, in projection order.
                map.put("name", cursor.getString(0));
                map.put("phone_no", cursor.getString(1));
                // Worked: the add button leaves the id null, so name and phone_no go to the add
                // endpoint. A row edit keeps that row's id and adds it as "id" for the edit
                // endpoint.
                if (contactId == null) {
                    sendRequest("driver/addemergencycontact", map);
                } else {
                    map.put("id", contactId);
                    sendRequest("driver/editemergencycontact", map);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddContacts) {
            // Cleared so an add click never reuses an id left over from an earlier edit.
            editContactId = null;
            pickContact();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_emergency_contact);
        setupToolbar();
        setupViews();
        // Empty parameters; this first response fills the list.
        sendRequest("driver/emergencycontactlist", new HashMap<String, String>());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dummy, menu);
        return true;
    }
}
