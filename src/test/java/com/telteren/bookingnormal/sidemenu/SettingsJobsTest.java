/*
 * Drives the screens under the settings drawer item and the help drawer item, and checks each
 * change on the server's record of the signed-in driver. Each test signs in through SideMenu,
 * keeps that Driver object, acts on the app's views by id or by visible word, and then reads the
 * Driver fields the app should have changed: name, email, bank account, service types, password,
 * language, emergency contacts and help messages. Screens are reached by tapping a settings row
 * and following the started intent with host.follow, or by launching them directly with
 * host.launch. For emergency contacts, a content provider registered under the contacts authority
 * answers the contact picker with one configured person, and pick delivers the picker's result by
 * hand.
 */
package com.telteren.bookingnormal.sidemenu;

import static com.telteren.bookingnormal.sidemenu.SideMenu.click;
import static com.telteren.bookingnormal.sidemenu.SideMenu.text;
import static com.telteren.bookingnormal.sidemenu.SideMenu.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.ChangeLanguageActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.ChangePasswordActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.EditBankDetailsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.EditProfileActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.EmergencyContactActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.HelpActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.MySubscriptionActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.NotificationActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.SelectServiceTypeActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.SettingsActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.SummaryActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.TripIssueListActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.UploadDocumentsActivity;
import com.telteren.core.config.ApiRequest;
import com.valnotix.driver.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.State;

/** Settings jobs: the rows, profile and bank forms, service types, password, language, emergency contacts, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private AppHost host;
    private MainActivity main;
    /**
     * The server's own Driver record; tests write fields on it before a screen loads and read it
     * after the app saves.
     */
    private State.Driver driver;

    @Before
    public void signIn() throws Exception {
        host = new AppHost();
        main = SideMenu.signIn(host);
        // Fetched once after sign-in; the assertions below rely on the server updating this same
        // object in place.
        driver = SideMenu.driver(host);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Opens the settings screen from MainActivity's drawer item and asserts the started screen is
     * SettingsActivity.
     */
    private SettingsActivity settings() throws Exception {
        return SideMenu.open(host, main, R.id.llSettings, SettingsActivity.class);
    }

    /** The phone's contacts app, as the contact picker answers: one person at data row 1. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can set the person before the app queries, without holding the
         * provider instance Robolectric creates.
         */
        static String name, number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns the same single row for any uri or selection; values are placed by position,
            // so the projection must have exactly two columns, name first, or MatrixCursor.addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{name, number});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Answers the contact picker the activity just started: it sets the person, checks the started
     * intent is ACTION_PICK, and returns RESULT_OK with a contacts data uri that the app then
     * queries from Contacts.
     */
    private void pick(Activity activity, String name, String number) {
        // The person must be set before receiveResult, because the app's query against the
        // provider runs while the result is handled.
        Contacts.name = name;
        Contacts.number = number;
        // Taking the recorded start removes it, so every call needs a fresh picker launch from the
        // screen.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        SettingsActivity settings = settings();
        // Each row pairs the visible label tapped on the settings screen with the screen class it
        // must start.
        Object[][] rows = {{"Edit Profile", EditProfileActivity.class}, {"Edit Bank Details", EditBankDetailsActivity.class},
                {"Upload Documents", UploadDocumentsActivity.class}, {"Summary", SummaryActivity.class},
                {"My Subscription", MySubscriptionActivity.class}, {"Notifications", NotificationActivity.class},
                {"Emergency Contacts", EmergencyContactActivity.class}, {"Service Type", SelectServiceTypeActivity.class},
                {"Language", ChangeLanguageActivity.class}};
        for (Object[] row : rows) {
            click(host, settings, (String) row[0]);
            // Robolectric only records the start, so settings stays in front and each pass reads
            // the intent the row just fired.
            Intent next = shadowOf(settings).getNextStartedActivity();
            // Arrays.toString(row) names the failing label and class in the assertion message.
            assertEquals(Arrays.toString(row), ((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void editProfileSavesTheNewNameOnTheServer() throws Exception {
        SettingsActivity settings = settings();
        click(host, settings, "Edit Profile");
        Activity form = host.follow(settings);
        assertEquals(EditProfileActivity.class, form.getClass());
        // The form is pre-filled from the server record, whose first name is "Dan".
        assertEquals("Dan", text(form, R.id.etFirstName));
        type(form, R.id.etFirstName, "Daniel");
        // With an invalid email the save is refused: the server email stays as it was even though
        // the name was edited too.
        type(form, R.id.etEmail, "not-an-email");
        click(host, form, R.id.btnDone);
        assertEquals("dan@example.org", driver.email);
        type(form, R.id.etEmail, "daniel@example.org");
        click(host, form, R.id.btnDone);
        // Once the email is valid, the form finishes after the server accepts both fields.
        host.waitFor(form::isFinishing);
        assertEquals("Daniel", driver.firstName);
        assertEquals("daniel@example.org", driver.email);
    }

    @Test
    public void editBankDetailsShowsAndSavesTheAccount() throws Exception {
        // Bank fields are set on the server record before the screen opens, so the form loads
        // them.
        driver.bankName = "First Bank";
        driver.accountName = "Dan Driver";
        driver.accountNumber = "12345";
        SettingsActivity settings = settings();
        click(host, settings, "Edit Bank Details");
        Activity form = host.follow(settings);
        host.waitFor(() -> text(form, R.id.etBankName).length() > 0);
        assertEquals("12345", text(form, R.id.etAccountNumber));
        // An account number containing a dash is refused and the form stays open; digits alone are
        // then accepted and saved.
        type(form, R.id.etAccountNumber, "98-76");
        click(host, form, R.id.btnDone);
        assertFalse(form.isFinishing());
        type(form, R.id.etAccountNumber, "9876");
        click(host, form, R.id.btnDone);
        host.waitFor(form::isFinishing);
        assertEquals("9876", driver.accountNumber);
    }

    @Test
    public void serviceTypeTapAddsTheTypeTheDriverAccepts() throws Exception {
        SettingsActivity settings = settings();
        click(host, settings, "Service Type");
        Activity types = host.follow(settings);
        RecyclerView list = types.findViewById(R.id.recycler);
        // The server offers four service types; the test waits until all four rows are bound.
        host.waitFor(() -> list.getChildCount() == 4);
        list.getChildAt(0).performClick();      // the default type does not toggle
        // Tapping the second row adds type "2" on the server.
        list.getChildAt(1).performClick();
        host.waitFor(() -> driver.serviceTypes.contains("2"));
        // "1" was already accepted by default and "2" is appended after it.
        assertEquals(Arrays.asList("1", "2"), driver.serviceTypes);
    }

    @Test
    public void changePasswordForcesALogoutAndAWrongOldPasswordKeepsTheScreen() throws Exception {
        // A known password on the server lets the test send one wrong and one correct old
        // password.
        driver.password = "secret1";
        ChangePasswordActivity form = host.launch(ChangePasswordActivity.class, new Intent(main, ChangePasswordActivity.class));
        type(form, R.id.etOldPassword, "wrong99");
        type(form, R.id.etNewPassword, "newpass1!");
        type(form, R.id.etConfirmPassword, "newpass1!");
        click(host, form, R.id.btnGo);
        // A wrong old password shows an inline message, raises no alert, and leaves the stored
        // password unchanged.
        host.waitFor(() -> AppHost.visibleTexts(form).contains("The old password is incorrect."));
        assertNull(AppHost.shownAlert());
        assertEquals("secret1", driver.password);
        type(form, R.id.etOldPassword, "secret1");
        click(host, form, R.id.btnGo);
        // On success the server password changes before the user confirms the alert.
        host.waitFor(() -> AppHost.shownAlert() != null);
        assertEquals("newpass1!", driver.password);
        // Confirming the alert ends the session: the form finishes and starts the login activity
        // that ApiRequest.loginActivity names.
        AppHost.shownAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(form::isFinishing);
        assertEquals(ApiRequest.loginActivity.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Holds when the token map is empty or no token maps to this driver's id, meaning the
        // driver's session was removed on the server.
        assertTrue(host.server.state().tokens.isEmpty() || !host.server.state().tokens.containsValue(driver.id));
    }

    @Test
    public void changeLanguageSendsTheChosenLanguageAndRestartsTheApp() throws Exception {
        SettingsActivity settings = settings();
        click(host, settings, "Language");
        Activity languages = host.follow(settings);
        RecyclerView list = languages.findViewById(R.id.rvLanguage);
        // The server offers two languages; choosing the first row sends language "1".
        host.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        click(host, languages, R.id.btnContinue);
        assertTrue(languages.isFinishing());
        // Robolectric does not route activity results, so the language screen's result code and
        // intent are handed to settings by hand; settings then saves the choice, finishes, and
        // starts an ACTION_MAIN restart.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(languages).getResultCode(), shadowOf(languages).getResultIntent());
        host.waitFor(settings::isFinishing);
        assertEquals("1", driver.language);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, restart.getAction());
    }

    @Test
    public void emergencyContactsAddEditAndDeleteThroughTheSwipeRow() throws Exception {
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        SettingsActivity settings = settings();
        click(host, settings, "Emergency Contacts");
        Activity contacts = host.follow(settings);
        // the empty list's answer hides the list (the no-contact panel shows from the start)
        host.waitFor(() -> contacts.findViewById(R.id.rvContacts).getVisibility() == View.GONE);
        click(host, contacts, R.id.btnAddContacts);
        // The add button starts the picker, so pick can answer it at once.
        pick(contacts, "Mona", "+966500000001");
        RecyclerView list = contacts.findViewById(R.id.rvContacts);
        host.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Mona", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // swipe the row open: edit picks another person for this contact
        ((com.daimajia.swipe.SwipeLayout) list.getChildAt(0)).open(false);
        // The call button on the opened row picks a new person for the existing contact.
        list.getChildAt(0).findViewById(R.id.llCall).performClick();
        pick(contacts, "Mona Ali", "+966500000002");
        // Contact values are arrays whose first element is the name; the wait covers both the
        // server record and the redrawn row.
        host.waitFor(() -> driver.contacts.values().iterator().next()[0].equals("Mona Ali")
                && "Mona Ali".equals(((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString()));
        ((com.daimajia.swipe.SwipeLayout) list.getChildAt(0)).open(false);
        // The row is swiped open again before delete because the list redraws after the edit.
        list.getChildAt(0).findViewById(R.id.llDelete).performClick();
        // Deleting the only contact empties the server's map and brings back the no-contact panel.
        host.waitFor(() -> driver.contacts.isEmpty() && contacts.findViewById(R.id.llNoContact).getVisibility() == View.VISIBLE);
    }

    @Test
    public void helpTopicOpensTheFormThatSendsTheMessage() throws Exception {
        TripIssueListActivity topics = SideMenu.open(host, main, R.id.tvHelp, TripIssueListActivity.class);
        RecyclerView list = topics.findViewById(R.id.rvIssue);
        // The server offers five help topics; the second row's text is read before tapping so the
        // form's subject can be compared.
        host.waitFor(() -> list.getChildCount() == 5);
        String topic = ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvIssue)).getText().toString();
        list.getChildAt(1).performClick();
        Activity form = host.follow(topics);
        assertEquals(HelpActivity.class, form.getClass());
        assertEquals(topic, text(form, R.id.tvSubject));
        // Submitting with an empty message is refused and the form stays open.
        click(host, form, R.id.btnSubmit);
        assertFalse(form.isFinishing());
        type(form, R.id.etMessage, "I left my phone in the car");
        click(host, form, R.id.btnSubmit);
        host.waitFor(form::isFinishing);
        // Each stored help message is an array of subject then message text.
        assertEquals(topic, driver.helpMessages.get(0)[0]);
        assertEquals("I left my phone in the car", driver.helpMessages.get(0)[1]);
    }
}
