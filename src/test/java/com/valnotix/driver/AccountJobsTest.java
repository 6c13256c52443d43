/*
 * Robolectric tests that drive the driver app's account screens end to end against an in-process
 * fake server held by AppHost, which also launches screens, waits on conditions and follows from
 * one started screen to the next. Each test gets a fresh host, shapes the server's state (drivers,
 * tokens, OTPs, wallets, plans), taps through real views, then checks three things: the screen
 * reached, the shared preferences the app wrote, and the server state. The small private helpers
 * type into fields, wait for visible text, feed gallery pictures to photo slots, lay out lists and
 * answer choice dialogs, and every test builds on them. Tests that go past login first create the
 * driver on the server; the rest start from a bare install.
 */
package com.valnotix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.ChangeLanguageActivity;
import com.telteren.bookingnormal.ui.activities.sidemenu.RenewSubscriptionListActivity;
import com.telteren.core.utils.PreferenceStore;
import com.telteren.core.utils.SessionUtils;
import com.valnotix.driver.ui.activity.LoginActivity;
import com.valnotix.driver.ui.activity.LoginPhoneWithPasswordActivity;
import com.valnotix.driver.ui.activity.LoginWithPhone;
import com.valnotix.driver.ui.activity.OtpVerificationActivity;
import com.valnotix.driver.ui.activity.RegistrationActivity;
import com.valnotix.driver.ui.activity.SetNewPasswordActivity;
import com.valnotix.driver.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** The account jobs: welcome, language, login landing, OTP and password login, reset, renewal, sign out, expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One host per test, built before and stopped after it, so server state, tokens and started
     * screens never carry over between tests.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * A new store over the application on each call, so every read sees what the app itself has
     * stored by then.
     */
    private PreferenceStore prefs() {
        return new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Casts to TextView, so this serves EditText fields as well; it only sets text and never taps
     * a button.
     */
    private void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the screen shows this text (a snackbar, a label). */
    private void shows(final Activity screen, final String text) throws Exception {
        // Polls through the host until the text is among the screen's visible texts, so a snackbar
        // or label that shows after a server reply is still caught.
        host.waitFor(() -> AppHost.visibleTexts(screen).contains(text));
    }

    @Test
    public void welcomeLeadsThroughLanguageChoiceToLoginLanding() throws Exception {
        Activity welcome = host.launch(WelcomeActivity.class);
        welcome.findViewById(R.id.btnContinue).performClick();
        assertTrue(welcome.isFinishing());
        Activity language = host.next(welcome);
        assertTrue(language instanceof ChangeLanguageActivity);
        shows(language, "English");
        language.findViewById(R.id.btnContinue).performClick();
        // With nothing picked, the Continue tap stores the first language, id "1", under both
        // keys.
        assertEquals("1", prefs().getString("language_id", ""));
        assertEquals("English", prefs().getString("language", ""));
        Activity landing = host.next(language);
        assertTrue(landing instanceof LoginActivity);
        AppHost.withWord(landing, "Login").performClick();
        // getNextStartedActivity removes the start it returns, so the Sign Up check on the next
        // line sees only the registration start.
        assertEquals(LoginWithPhone.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        AppHost.withWord(landing, "Sign Up").performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpLoginStoresTheSessionAndOpensHome() throws Exception {
        // The asserts below expect login to send this stored id to the server and to store the
        // matching language name.
        prefs().setAppString("language_id", "2");      // chosen before login
        Activity home = host.signedInDriver();
        assertTrue(home instanceof MainActivity);
        PreferenceStore prefs = prefs();
        assertEquals("2", host.server.state().drivers.get(host.driverId).language);
        assertEquals("Arabic", prefs.getString("language", ""));
        assertEquals("Y", prefs.getString("phone_verified", ""));
        assertEquals(host.driverId, prefs.getString("id", ""));
        assertEquals("KA01AB1234", prefs.getString("vehicle_number_plate", ""));
        // the stored token is the one the server now accepts
        assertEquals(host.driverId, host.server.state().tokens.get(prefs.getString("token", "")));
        // The token must be both known to the server and marked verified; a token only issued
        // before the OTP step would fail this check.
        assertTrue(host.server.state().verifiedTokens.get(prefs.getString("token", "")));
        // requests carry the token's type before the token
        assertEquals("Bearer " + prefs.getString("token", ""), SessionUtils.getAuthHeader(prefs));
    }

    @Test
    public void unknownNumberAndWrongOtpAreRefusedAndResendSendsANewCode() throws Exception {
        LoginWithPhone login = host.launch(LoginWithPhone.class);
        type(login, R.id.etPhoneNo, "1234");
        login.findViewById(R.id.btnGo).performClick();
        // A four-digit number is refused on the phone screen itself, before any request is made.
        shows(login, login.getString(R.string.validation_invalid_phone));
        type(login, R.id.etPhoneNo, AppHost.PHONE);
        login.findViewById(R.id.btnGo).performClick();
        shows(login, "This phone number is not registered.");
        // Neither refusal may start another screen.
        assertNull(shadowOf(login).peekNextStartedActivity());

        // The field still holds the same number, so the next tap retries it, now registered, and
        // reaches the OTP screen.
        host.signUpDriver();
        login.findViewById(R.id.btnGo).performClick();
        Activity otp = host.next(login);
        assertTrue(otp instanceof OtpVerificationActivity);
        String sent = host.server.otp(host.dialCode, AppHost.PHONE);
        // Types a code that surely differs from the one sent: if "1111" went out, "2222" is typed,
        // otherwise "1111".
        AppHost.typeOtp(otp, sent.equals("1111") ? "2222" : "1111");
        otp.findViewById(R.id.btn_next).performClick();
        shows(otp, "The OTP is invalid.");
        assertFalse(otp.isFinishing());

        // resend is offered once the 50 s timer has run out
        View resend = otp.findViewById(R.id.tvResend);
        assertEquals(View.GONE, resend.getVisibility());
        // 51000 ms is one second past the 50 s timer, enough for the resend link to appear.
        host.advance(51000);
        assertEquals(View.VISIBLE, resend.getVisibility());
        // Emptying the server's OTPs makes the wait below pass only once the resend has made a new
        // code.
        host.server.state().otps.clear();
        resend.performClick();
        host.waitFor(() -> host.server.otp(host.dialCode, AppHost.PHONE) != null);
        shows(otp, otp.getString(R.string.otp_sent));
        assertEquals(View.VISIBLE, otp.findViewById(R.id.tvTimer).getVisibility());
        // The boxes still hold the wrong code, so they are emptied before the new code goes in.
        clearOtp(otp);
        AppHost.typeOtp(otp, host.server.otp(host.dialCode, AppHost.PHONE));
        otp.findViewById(R.id.btn_next).performClick();
        // no plan yet: the subscription dialog
        host.waitFor(() -> AppHost.shownAlert() != null);
    }

    /**
     * Empties all four OTP boxes so that typed digits do not mix with earlier ones.
     */
    private void clearOtp(Activity otp) {
        int[] boxes = {R.id.otp_four_edit_text, R.id.otp_three_edit_text, R.id.otp_two_edit_text, R.id.otp_one_edit_text};
        for (int id : boxes) ((TextView) otp.findViewById(id)).setText("");
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenOpensHome() throws Exception {
        host.signUpDriver();
        // Giving plan "1" first lets the password login go straight to home instead of the
        // subscription prompt.
        host.server.giveSubscription(host.driverId, "1");
        // The password is set directly in server state; no app screen is used to set it.
        host.server.state().drivers.get(host.driverId).password = "secret1";
        LoginWithPhone login = host.launch(LoginWithPhone.class);
        type(login, R.id.etPhoneNo, AppHost.PHONE);
        login.findViewById(R.id.btnGo).performClick();
        Activity password = host.next(login);
        assertTrue(password instanceof LoginPhoneWithPasswordActivity);
        // The number typed on the phone screen is carried over to the password screen.
        assertEquals(AppHost.PHONE, ((TextView) password.findViewById(R.id.etPhone)).getText().toString());
        type(password, R.id.etNewPassword, "wrong12");
        password.findViewById(R.id.btnGo).performClick();
        // A wrong password keeps the driver on this screen with the server's message.
        shows(password, "The password is incorrect.");
        type(password, R.id.etNewPassword, "secret1");
        password.findViewById(R.id.btnGo).performClick();
        Activity home = host.next(password);
        assertTrue(home instanceof MainActivity);
        assertEquals("Y", prefs().getString("phone_verified", ""));
        assertEquals(host.driverId, host.server.state().tokens.get(prefs().getString("token", "")));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheOtpScreenThenAPlanIsAskedFor() throws Exception {
        host.signUpDriver();                     // no plan yet
        host.server.state().drivers.get(host.driverId).password = "secret1";
        LoginWithPhone login = host.launch(LoginWithPhone.class);
        type(login, R.id.etPhoneNo, AppHost.PHONE);
        login.findViewById(R.id.btnGo).performClick();
        Activity password = host.next(login);
        AppHost.withWord(password, "Forgot Password?").performClick();
        Activity otp = host.next(password);
        assertTrue(otp instanceof OtpVerificationActivity);
        AppHost.typeOtp(otp, host.server.otp(host.dialCode, AppHost.PHONE));
        otp.findViewById(R.id.btn_next).performClick();
        Activity reset = host.next(otp);
        assertTrue(reset instanceof SetNewPasswordActivity);
        // 8 to 15 letters and digits with a symbol; the confirmation must match
        type(reset, R.id.etNewPassword, "newpass1");
        reset.findViewById(R.id.btnGo).performClick();
        // "newpass1" has letters and digits but no symbol, so the new-password field shows the
        // rule error and nothing is sent.
        assertEquals(reset.getString(R.string.validation_invalid_password_reg_ex), error(reset, R.id.tilNewPassword));
        type(reset, R.id.etNewPassword, "newpass1!");
        type(reset, R.id.etConfirmPassword, "newpass2!");
        reset.findViewById(R.id.btnGo).performClick();
        assertEquals(reset.getString(R.string.validation_con_password_not_match), error(reset, R.id.tilConfirmPassword));
        type(reset, R.id.etConfirmPassword, "newpass1!");
        reset.findViewById(R.id.btnGo).performClick();
        // The alert is the plan prompt; waiting for it means the reset request has returned.
        host.waitFor(() -> AppHost.shownAlert() != null);
        assertEquals("newpass1!", host.server.state().drivers.get(host.driverId).password);
        assertEquals(reset.getString(R.string.set_password_message), ShadowToast.getTextOfLatestToast());
        // A successful reset also signs the driver in, so a token is stored and used as the auth
        // header.
        assertEquals("Bearer " + prefs().getString("token", ""), SessionUtils.getAuthHeader(prefs()));
        // signed in, but without a plan the driver is asked to subscribe before the home screen
        assertEquals("Y", prefs().getString("phone_verified", ""));
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.next(reset) instanceof RenewSubscriptionListActivity);
    }

    /**
     * String.valueOf turns a missing error into "null", so a field with no error fails the
     * comparison with a readable value.
     */
    private static String error(Activity screen, int layoutId) {
        return String.valueOf(((android.support.design.widget.TextInputLayout) screen.findViewById(layoutId)).getError());
    }

    @Test
    public void driverWithoutPlanRenewsFromTheWallet() throws Exception {
        host.signUpDriver();
        Activity otp = host.logInWithOtp();
        // Logging in with no plan shows the subscription prompt; its OK button leads to the
        // renewal list.
        android.support.v7.app.AlertDialog dialog = AppHost.shownAlert();
        assertNotNull("no subscription prompt", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity renew = host.next(otp);
        assertTrue(renew instanceof RenewSubscriptionListActivity);
        shows(renew, "Monthly");
        RecyclerView plans = (RecyclerView) renew.findViewById(R.id.recycler);
        // Picks the second plan row; the server later records it as subscription "2".
        plans.getChildAt(1).performClick();
        renew.findViewById(R.id.btnRegister).performClick();
        shows(renew, "Insufficient wallet balance. Please add money to your wallet.");
        // The first Register tap, with an empty wallet, is refused and leaves the driver
        // unsubscribed.
        assertFalse(host.server.state().drivers.get(host.driverId).subscribed());

        // After 40 is added, the same tap succeeds; the assert on the wallet below expects 35 to
        // be taken, leaving 5.0.
        host.server.giveBalance(host.driverId, 40);
        renew.findViewById(R.id.btnRegister).performClick();
        Activity home = host.next(renew);
        assertTrue(home instanceof MainActivity);
        State.Driver driver = host.server.state().drivers.get(host.driverId);
        assertTrue(driver.subscribed());
        assertEquals("2", driver.subscriptionId);
        assertEquals(5.0, driver.wallet, 0.001);
    }

    @Test
    public void signOutFromTheDrawerEndsTheSession() throws Exception {
        Activity home = host.signedInDriver();
        shadowOf(home).clearNextStartedActivities();     // Dexter's location screen: next() below waits for the landing
        String token = prefs().getString("token", "");
        // Sign-out asks for confirmation first, so the alert's OK button has to be pressed.
        home.findViewById(R.id.tvSignOut).performClick();
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity landing = host.next(home);
        assertTrue(landing instanceof LoginActivity);
        assertTrue(home.isFinishing());
        // Signing out removes the token on the server and empties it locally.
        assertFalse(host.server.state().tokens.containsKey(token));
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void expiredSessionSendsTheDriverBackToLogin() throws Exception {
        Activity home = host.signedInDriver();
        shadowOf(home).clearNextStartedActivities();     // Dexter's location screen: next() below waits for the landing
        // With every token gone, the sign-out request is refused as unauthorised; the asserts
        // expect the session-expired toast, the landing screen and an emptied local token.
        host.server.state().tokens.clear();
        home.findViewById(R.id.tvSignOut).performClick();
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity landing = host.next(home);
        assertTrue(landing instanceof LoginActivity);
        assertEquals(home.getString(R.string.session_expired), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("token", ""));
    }

    /** A picture file as the gallery hands it over. */
    private static android.net.Uri galleryPicture() throws Exception {
        // Written to the app's cache directory so the app can read it back through the returned
        // file Uri.
        java.io.File file = java.io.File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // A real 64 by 48 JPEG at quality 90, so code that decodes the picked image gets valid
            // data.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /** Taps a photo or document slot (camera and storage are granted), chooses the gallery and picks a picture. */
    private void pickPicture(Activity screen, View slot) throws Exception {
        slot.performClick();
        host.waitFor(() -> AppHost.shownAlert() != null);
        android.widget.ListView sources = AppHost.shownAlert().getListView();
        // Clicks the second entry of the source list, the gallery, as a real tap on its row view
        // would.
        sources.performItemClick(sources.getAdapter().getView(1, null, sources), 1, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
        // Consumed so the plain list of started screens no longer holds the pick intent once the
        // picture is returned.
        shadowOf(screen).getNextStartedActivity();   // the same start, as the plain list of started screens holds it
        // Delivers the picture as the pick's result, as onActivityResult would get it from a
        // gallery.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(galleryPicture()));
        // Runs the work the result posted, so the slot is filled before the caller goes on.
        host.idle();
    }

    /**
     * Measures the list at an exact 1080 px width with height up to 1920 px, then lays it out, so
     * rows exist and getChildAt returns them; without a layout pass the list has no children.
     */
    private static RecyclerView laidOut(Activity screen, int id) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void newDriverRegistersOnTwoPagesWithDocumentsAndPicksAPlan() throws Exception {
        // With both permissions granted, tapping a photo slot goes straight to the source dialog
        // that pickPicture expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity form = host.launch(RegistrationActivity.class);
        // Waits until the server's three document types have filled the page-two list before the
        // form is used.
        host.waitFor(() -> ((RecyclerView) form.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        type(form, R.id.etFirstName, "Ann");
        type(form, R.id.etLastName, "Lee");
        type(form, R.id.etEmail, "ann@example.org");
        type(form, R.id.etPhone, "55507777");
        type(form, R.id.etAddress, "1 Main St");
        type(form, R.id.etExtraFieldIdentityType, "Passport");
        type(form, R.id.etExtraFieldIdNo, "P1234567");
        type(form, R.id.etExtraFieldCity, "Riyadh");
        type(form, R.id.etAccountName, "Ann Lee");
        type(form, R.id.etAccountNumber, "12345678");
        type(form, R.id.etBankName, "City Bank");
        form.findViewById(R.id.btnNext).performClick();
        // The first Next is refused because no profile photo has been picked.
        shows(form, form.getString(R.string.select_user_image));
        pickPicture(form, form.findViewById(R.id.flUserImage));
        form.findViewById(R.id.btnNext).performClick();
        // Child 1 of the switcher is the documents page, reached only once page one passes its
        // checks.
        assertEquals(1, ((android.widget.ViewAnimator) form.findViewById(R.id.vs)).getDisplayedChild());

        // page 2: every document the server asks for
        form.findViewById(R.id.btnRegister).performClick();
        // Registering with no documents names the first missing one: the licence prompt, a space,
        // then that document's title.
        shows(form, form.getString(R.string.select_licence_front_image) + form.getString(R.string.space) + "Driving licence");
        // Lays out the list again before each pick, since filling a slot may rebind its rows.
        for (int i = 0; i < 3; i++) pickPicture(form, laidOut(form, R.id.recycler).getChildAt(i));
        form.findViewById(R.id.btnRegister).performClick();
        // no default plan: the driver picks one, and that screen sends the registration
        Activity plans = host.next(form);
        assertTrue(plans instanceof com.valnotix.driver.ui.activity.SelectSubscriptionListActivity);
        shows(plans, "Monthly");
        // Chooses the second plan, which the server stores as subscription "2".
        laidOut(plans, R.id.recycler).getChildAt(1).performClick();
        plans.findViewById(R.id.btnRegister).performClick();
        host.waitFor(() -> AppHost.shownAlert() != null);
        // Confirms the alert shown after registration, which leads on to adding a vehicle.
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity vehicle = host.next(plans);
        assertTrue(vehicle instanceof com.valnotix.driver.ui.activity.AddVehicleActivity);
        State.Driver driver = host.server.state().driverByPhone(null, "55507777");
        // The vehicle screen gets the new driver's id as its "driverID" extra.
        assertEquals(driver.id, vehicle.getIntent().getStringExtra("driverID"));
        assertEquals("City Bank", driver.bankName);
        assertEquals(3, driver.documents.size());
        assertFalse(driver.image.isEmpty());
        assertEquals("2", driver.subscriptionId);
        assertFalse(driver.subscribed());       // chosen, paid after login
    }

    /** Picks this entry in the single-choice dialog a field opens. */
    private void choose(Activity screen, int field, int index) throws Exception {
        screen.findViewById(field).performClick();
        android.support.v7.app.AlertDialog dialog = AppHost.shownAlert();
        dialog.getListView().setItemChecked(index, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
    }

    @Test
    public void driverWithoutVehicleAddsOneWithItsDocuments() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This dial code is used both to register below and for the server lookups at the end of
        // the test.
        host.dialCode = com.mukesh.countrypicker.Country.getCountryByName("Saudi Arabia").getDialCode();
        // Registered straight on the server with no vehicle, so the phone login shows an alert
        // whose OK opens the vehicle form.
        host.post("driver/register", "dial_code", host.dialCode, "phone_no", AppHost.PHONE, "first_name", "Dan",
                "email", "dan@example.org");
        LoginWithPhone login = host.launch(LoginWithPhone.class);
        type(login, R.id.etPhoneNo, AppHost.PHONE);
        login.findViewById(R.id.btnGo).performClick();
        host.waitFor(() -> AppHost.shownAlert() != null);
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity form = host.next(login);
        assertTrue(form instanceof com.valnotix.driver.ui.activity.AddVehicleActivity);
        // Taps the service-type field on each poll until a dialog opens, which shows the catalogue
        // has loaded; that probing dialog is then closed.
        host.waitFor(() -> {                     // the vehicle catalogue has arrived
            form.findViewById(R.id.etServiceType).performClick();
            return AppHost.shownAlert() != null;
        });
        AppHost.shownAlert().dismiss();
        choose(form, R.id.etServiceType, 1);
        choose(form, R.id.etBrand, 0);
        choose(form, R.id.etModel, 1);
        // Changing the brand clears the model; opening the model list and pressing OK without a
        // choice sets "Civic", so the list holds only the new brand's models.
        choose(form, R.id.etBrand, 1);           // Honda's one model is offered, not Toyota's second
        form.findViewById(R.id.etModel).performClick();
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals("Civic", ((TextView) form.findViewById(R.id.etModel)).getText().toString());
        // Back to the first brand and its second model; the server later records this as "Prius".
        choose(form, R.id.etBrand, 0);
        choose(form, R.id.etModel, 1);
        type(form, R.id.etManufacturer, "Toyota Motor");
        type(form, R.id.etNumberPlate, "AB 1234");
        type(form, R.id.etColor, "Blue");
        form.findViewById(R.id.btnAddVehicle).performClick();
        // The first Add is refused until a vehicle photo is picked.
        shows(form, form.getString(R.string.select_vehicle_image));
        pickPicture(form, form.findViewById(R.id.ivVehicleImage));
        form.findViewById(R.id.btnAddVehicle).performClick();
        Activity documents = host.next(form);
        // The documents screen loads three document types; one picture is picked for each row.
        host.waitFor(() -> ((RecyclerView) documents.findViewById(R.id.recycler)).getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) pickPicture(documents, laidOut(documents, R.id.recycler).getChildAt(i));
        documents.findViewById(R.id.btnAddVehicle).performClick();
        host.waitFor(() -> AppHost.shownAlert() != null);
        AppHost.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the final alert sends the driver back to the login landing.
        assertTrue(host.next(documents) instanceof LoginActivity);
        State.Vehicle vehicle = host.server.driver(host.dialCode, AppHost.PHONE).vehicle;
        assertEquals("2", vehicle.typeId);
        assertEquals("Prius", vehicle.modelName);
        assertEquals("AB 1234", vehicle.numberPlate);
        assertFalse(vehicle.image.isEmpty());
        assertEquals(3, vehicle.documents.size());
        // The documents are stored on the vehicle, not on the driver.
        assertTrue(host.server.driver(host.dialCode, AppHost.PHONE).documents.isEmpty());
    }

    @Test
    public void socketRefusingTheSessionSendsTheDriverBackToLogin() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Location permission and a simulated GPS fix are set before home opens, so home has a
        // location when the driver goes online.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        Activity home = host.signedInDriver();
        host.waitFor(() -> home.findViewById(R.id.btnGoOnline) != null);
        home.findViewById(R.id.btnGoOnline).performClick();
        // Going online asks to start a service; Robolectric only records that start, so the
        // service is built from the recorded intent and started by hand.
        host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        org.robolectric.android.controller.ServiceController<?> ping = org.robolectric.Robolectric.buildService(
                com.telteren.bookingnormal.service.PingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        try {
            // Waits until the service holds a live socket for this driver before a ride is
            // requested.
            host.waitFor(() -> host.server.connected(host.driverId));
            host.server.requestRide(State.NORMAL, 12.975, 77.60, "MG Road", 12.99, 77.62, "Indiranagar");
            // The ride request opens the request screen over home.
            Activity request = host.next(home);
            // the session ends on the server (signed in elsewhere); the accept goes over the socket
            host.server.state().tokens.clear();
            request.findViewById(R.id.llNewRequest).performClick();
            Activity landing = host.next(request);
            assertTrue(landing instanceof LoginActivity);
            assertEquals(landing.getString(R.string.please_login_again), ShadowToast.getTextOfLatestToast());
            assertEquals("", prefs().getString("token", ""));
        } finally {
            // Destroyed in finally so the running service is stopped even when an assertion fails.
            ping.destroy();
        }
    }
}
