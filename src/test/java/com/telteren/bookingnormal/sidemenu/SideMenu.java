package com.telteren.bookingnormal.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.ui.activities.MainActivity;
import com.telteren.core.widget.OtpView;
import com.valnotix.driver.AppHost;
import com.valnotix.driver.ui.activity.LoginWithPhone;

import backend.State;

/** The side-menu tests' way to a signed-in, subscribed driver at MainActivity and to a drawer item. */
final class SideMenu {

    static final String PHONE = "50123456";

    private SideMenu() {
    }

    /** The operator's driver (with a vehicle and a plan) signs in through the phone and OTP screens. */
    static MainActivity signIn(AppHost host) throws Exception {
        Activity login = host.launch(LoginWithPhone.class);
        String dial = ((TextView) login.findViewById(com.valnotix.driver.R.id.tvCode)).getText().toString();
        State.Driver d = new State.Driver();
        synchronized (host.server) {
            State state = host.server.state();
            d.id = state.newId();
            d.firstName = "Sam";
            d.lastName = "Driver";
            d.email = "sam@example.com";
            d.dialCode = dial;
            d.phone = PHONE;
            d.referralCode = "REF" + d.id;
            d.phoneVerified = true;
            d.serviceTypes.add("1");
            State.Vehicle v = new State.Vehicle();
            v.id = state.newId();
            v.typeId = "1";
            v.modelName = "Corolla";
            v.manufacturer = "Toyota";
            v.numberPlate = "AB 123";
            v.color = "White";
            v.seats = 4;
            d.vehicle = v;
            state.drivers.put(d.id, d);
        }
        host.server.giveSubscription(d.id, "1");
        ((EditText) login.findViewById(com.valnotix.driver.R.id.etPhoneNo)).setText(PHONE);
        login.findViewById(com.valnotix.driver.R.id.btnGo).performClick();
        host.waitFor(() -> host.server.otp(dial, PHONE) != null && org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Activity otp = host.follow(login);
        ((OtpView) otp.findViewById(com.valnotix.driver.R.id.otp_view)).setOTP(host.server.otp(dial, PHONE));
        otp.findViewById(com.valnotix.driver.R.id.btn_next).performClick();
        host.waitFor(() -> org.robolectric.Shadows.shadowOf(otp).peekNextStartedActivity() != null);
        Activity main = host.follow(otp);
        assertTrue(main instanceof MainActivity);
        return (MainActivity) main;
    }

    static State.Driver driver(AppHost host) {
        return host.server.driver(null, PHONE);
    }

    /** Taps a drawer item and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(AppHost host, Activity from, int itemId, Class<T> expected) throws Exception {
        View item = from.findViewById(itemId);
        item.performClick();
        Activity next = host.follow(from);
        assertEquals(expected, next == null ? null : next.getClass());
        return (T) next;
    }
}
