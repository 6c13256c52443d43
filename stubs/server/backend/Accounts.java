// Stands in for the app's server (it is not the real one): the account endpoints (driver/* other than
// trips and earnings, user/masterdata, user/addcard, user/cardlist, user/rewardhistory): sign-up,
// vehicle, phone login with an OTP, password login, session tokens, profile, documents, service
// types, online status, subscription, wallet, rewards, referrals, notifications, ratings, help and
// emergency contacts.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import backend.Server.Call;
import backend.Server.Fail;
import backend.State.Driver;
import backend.State.Trip;

import static backend.Trips.map;

class Accounts {

    static final String EXPIRED = "Your subscription has expired. Please renew it.";

    private final Server server;
    private final State state;

    Accounts(Server server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        // signed out
        server.route("driver/documentlist", false, c -> documents(c));
        server.route("driver/register", false, this::signUp);
        server.route("driver/vehiclemaster", false, c -> vehicleMaster());
        server.route("driver/addvehicle", false, this::addVehicle);
        server.route("driver/phonelogin", false, this::phoneLogin);
        server.route("driver/login", false, this::passwordLogin);
        server.route("driver/verifyphone", false, this::verifyPhone);
        server.route("driver/changephonenumber", false, this::sendOtp);
        server.route("driver/getallsubscription", false, c -> plans());
        server.route("user/masterdata", false, c -> masterData());
        // signed in (setnewpassword needs the token that verifyphone confirmed)
        server.route("driver/setnewpassword", true, this::setNewPassword);
        server.route("driver/logout", true, c -> logout(c));
        server.route("driver/updatedevice", true, c -> {
            c.driver.deviceId = c.get("device_id");
            return map();
        });
        server.route("driver/profile", true, c -> profile(c.driver, c.token));
        server.route("driver/editprofile", true, this::editProfile);
        server.route("driver/editbankdetails", true, this::editBank);
        server.route("driver/changepassword", true, this::changePassword);
        server.route("driver/editdocument", true, c -> {
            saveDocuments(c.driver.documents, c);
            return documents(c);
        });
        server.route("driver/changeonlinestatus", true, this::onlineStatus);
        server.route("driver/getservicetype", true, c -> serviceTypes(c.driver));
        server.route("driver/setservicetype", true, c -> {
            c.driver.serviceTypes.clear();
            for (String id : c.get("service_type").split(","))
                if (!id.trim().isEmpty()) c.driver.serviceTypes.add(id.trim());
            return serviceTypes(c.driver);
        });
        server.route("driver/mysubscription", true, c -> mySubscription(c.driver));
        server.route("driver/renewsubscription", true, this::renew);
        server.route("driver/wallethistory", true, c -> wallet(c.driver, c));
        server.route("driver/addtowallet", true, this::addToWallet);
        server.route("driver/transfermoney", true, this::transfer);
        server.route("driver/withdrawfromwallet", true, this::withdraw);
        server.route("driver/rewardpoints", true, c -> rewardPoints(c.driver));
        server.route("driver/redeempoints", true, this::redeem);
        server.route("user/rewardhistory", true, c -> rewardHistory(c.driver));
        server.route("driver/referralhistory", true, c -> referrals(c.driver));
        server.route("driver/notificationlist", true, c -> notifications(c.driver, c));
        server.route("driver/myrating", true, c -> ratings(c.driver));
        server.route("driver/help", true, c -> {
            c.driver.helpMessages.add(new String[]{c.need("subject"), c.need("message"), c.get("trip_id")});
            return map();
        });
        server.route("user/addcard", true, this::addCard);
        server.route("user/cardlist", true, c -> cards(c.driver));
        server.route("driver/emergencycontactlist", true, c -> contacts(c.driver));
        server.route("driver/addemergencycontact", true, c -> {
            c.driver.contacts.put(state.newId(), new String[]{c.need("name"), c.need("phone_no")});
            return contacts(c.driver);
        });
        server.route("driver/editemergencycontact", true, c -> {
            if (!c.driver.contacts.containsKey(c.get("id"))) throw new Fail("Contact not found.");
            c.driver.contacts.put(c.get("id"), new String[]{c.need("name"), c.need("phone_no")});
            return contacts(c.driver);
        });
        server.route("driver/deleteemergencycontact", true, c -> {
            if (c.driver.contacts.remove(c.get("id")) == null) throw new Fail("Contact not found.");
            return contacts(c.driver);
        });
    }

    // ------------------------------------------------------------------ the session answer

    // SessionData: User (with Company), Token, Vehicle and the flags the login screens branch on
    Map<String, Object> session(Driver d, String token) {
        Map<String, Object> answer = map("User", user(d),
                "vehicle_registration", d.vehicle == null ? "Y" : "N",
                "vehicle_assign", d.vehicle == null ? "N" : "Y",
                "subscription_assign", d.subscribed() ? "Y" : "N",
                "is_referral_enabled", "Y",
                "authentication_type", d.password == null ? "O" : "P",
                "is_password", d.password == null ? "N" : "Y");
        if (token != null) answer.put("Token", map("token", token, "type", "Bearer"));
        if (d.vehicle != null) answer.put("Vehicle", vehicle(d.vehicle));
        return answer;
    }

    Map<String, Object> user(Driver d) {
        return map("id", d.id, "first_name", d.firstName, "last_name", d.lastName, "email", d.email,
                "dial_code", d.dialCode, "phone_no", d.phone, "image", d.image, "referral_code", d.referralCode,
                "reference_amount", 0.0, "referral_amount", 0.0, "phone_verified", d.phoneVerified ? "Y" : "N",
                "Company", map("id", d.companyId, "currency", State.CURRENCY, "currency_symbol", State.CURRENCY_SYMBOL),
                "language", d.language, "language_name", languageName(d.language), "avg_rating", rating(state, d),
                "is_rental", "Y", "is_outstation", "Y", "is_reward_enabled", "Y", "driver_extra_fields", new Object[0]);
    }

    private String languageName(String id) {
        for (String[] l : state.languages) if (l[0].equals(id)) return l[1];
        return "";
    }

    Map<String, Object> vehicle(State.Vehicle v) {
        String typeName = "";
        for (String[] t : state.vehicleTypes) if (t[0].equals(v.typeId)) typeName = t[1];
        return map("id", v.id, "type_id", v.typeId, "type_name", typeName, "manufacturer", v.manufacturer,
                "model_name", v.modelName, "image", v.image, "color", v.color, "number_plate", v.numberPlate);
    }

    static double rating(State state, Driver d) {
        double sum = 0;
        int n = 0;
        for (Trip t : state.trips.values())
            if (d.id.equals(t.driverId) && t.rating > 0) {
                sum += t.rating;
                n++;
            }
        return n == 0 ? 5.0 : State.round(sum / n);
    }

    // ------------------------------------------------------------------ sign-up

    private Object documents(Call c) {
        List<Object> docs = new ArrayList<>();
        for (String[] d : state.documentTypes) docs.add(map("id", d[0], "title", d[1]));
        // the identity fields the registration form always asks for (its three extra-field inputs)
        List<Object> extra = new ArrayList<>();
        for (String[] f : state.extraFields)
            extra.add(map("company_extra_field_id", f[0], "field_key", f[1], "field_title", f[2], "field_type", 1));
        return map("Documents", docs, "operational_area_list", new Object[0], "operator_list", new Object[0],
                "extra_fields", extra, "is_referral_enabled", "Y", "default_subscription", "N",
                "operational_area", "N", "operator_enabled", "N");
    }

    private Object signUp(Call c) throws Fail {
        String dial = c.need("dial_code"), phone = c.need("phone_no");
        if (state.driverByPhone(dial, phone) != null) throw new Fail("This phone number is already registered.");
        Driver d = new Driver();
        d.id = state.newId();
        d.firstName = c.need("first_name");
        d.lastName = c.get("last_name");
        d.email = c.need("email");
        d.dialCode = dial;
        d.phone = phone;
        d.address = c.get("address");
        d.accountName = c.get("account_name");
        d.accountNumber = c.get("account_number");
        d.bankName = c.get("bank_name");
        d.deviceId = c.get("device_id");
        d.operatorId = c.get("operator_id");
        d.referralCode = "REF" + d.id;
        d.lat = c.number("latitude", 0);
        d.lng = c.number("longitude", 0);
        if (!c.get("company_id").isEmpty()) d.companyId = c.get("company_id");
        for (Driver other : state.drivers.values())
            if (!c.get("referral_code").isEmpty() && c.get("referral_code").equalsIgnoreCase(other.referralCode))
                d.referredBy = other.id;
        if (c.files.containsKey("image")) d.image = "profile-" + d.id + ".jpg";
        // the plan chosen at sign-up is recorded, not active: it is paid for (renewsubscription) after login
        if (!c.get("subscription_id").isEmpty()) {
            if (state.plan(c.get("subscription_id")) == null) throw new Fail("Please select a subscription plan.");
            d.subscriptionId = c.get("subscription_id");
        }
        saveDocuments(d.documents, c);
        d.serviceTypes.add("1");
        state.drivers.put(d.id, d);
        state.notify(d, "Welcome! Add your vehicle to start driving.");
        return session(d, null);
    }

    private void saveDocuments(Map<String, String> documents, Call c) {
        for (String name : c.files.keySet())
            if (name.startsWith("document")) documents.put(name.substring("document".length()), name + ".jpg");
    }

    private Object vehicleMaster() {
        List<Object> types = new ArrayList<>(), brands = new ArrayList<>(), models = new ArrayList<>();
        for (String[] t : state.vehicleTypes) types.add(map("id", t[0], "title", t[1], "no_of_seat", Integer.parseInt(t[2])));
        for (String[] b : state.brands) brands.add(map("id", b[0], "title", b[1]));
        for (String[] m : state.models) models.add(map("id", m[0], "title", m[1], "brand_id", m[2]));
        return map("VehicleType", types, "Brand", brands, "Model", models);
    }

    private Object addVehicle(Call c) throws Fail {
        Driver d = state.drivers.get(c.need("driver_id"));
        if (d == null) throw new Fail("Driver not found.");
        if (d.vehicle != null) throw new Fail("A vehicle is already assigned to this driver.");
        State.Vehicle v = new State.Vehicle();
        v.id = state.newId();
        v.typeId = c.need("vehicle_type_id");
        v.brandId = c.get("brand_id");
        v.modelId = c.get("model_id");
        v.manufacturer = c.get("manufacturer");
        for (String[] m : state.models) if (m[0].equals(v.modelId)) v.modelName = m[1];
        v.numberPlate = c.need("number_plate");
        v.color = c.get("color");
        v.seats = (int) c.number("no_of_seat", 4);
        if (c.files.containsKey("image")) v.image = "vehicle-" + v.id + ".jpg";
        d.vehicle = v;
        saveDocuments(v.documents, c);
        return map("Vehicle", vehicle(v));
    }

    // ------------------------------------------------------------------ login

    private Driver byPhone(Call c) throws Fail {
        Driver d = state.driverByPhone(c.need("dial_code"), c.need("phone_no"));
        if (d == null) throw new Fail("This phone number is not registered.");
        return d;
    }

    // a provisional token (good for verifyphone and, once verified, everything); an OTP for OTP login
    private Object phoneLogin(Call c) throws Fail {
        Driver d = byPhone(c);
        keepLanguage(d, c);
        if (d.vehicle == null) return session(d, null);
        d.deviceId = c.get("device_id");
        if (d.password == null) state.otps.put(d.dialCode + d.phone, State.otp());
        return session(d, state.issueToken(d, false));
    }

    private Object passwordLogin(Call c) throws Fail {
        Driver d = byPhone(c);
        if (d.password == null || !d.password.equals(c.get("password"))) throw new Fail("The password is incorrect.");
        d.deviceId = c.get("device_id");
        return session(d, state.issueToken(d, true));
    }

    private Object verifyPhone(Call c) throws Fail {
        String key = c.need("dial_code") + c.need("phone_no");
        String sent = state.otps.get(key);
        if (sent == null || !sent.equals(c.get("otp"))) throw new Fail("The OTP is invalid.");
        state.otps.remove(key);
        Driver d = state.driverByPhone(c.get("dial_code"), c.get("phone_no"));
        if (d == null) {
            // a signed-in driver confirming a new number (changephonenumber)
            d = state.driverByToken(c.token, true);
            if (d == null) throw new Fail("This phone number is not registered.");
            d.dialCode = c.get("dial_code");
            d.phone = c.get("phone_no");
        }
        d.phoneVerified = true;
        keepLanguage(d, c);
        String token = c.token;
        if (d.id.equals(state.tokens.get(token))) state.verifiedTokens.put(token, true);
        else token = state.issueToken(d, true);
        return session(d, token);
    }

    // the language the app sends with the login
    private static void keepLanguage(Driver d, Call c) {
        if (!c.get("language").isEmpty()) d.language = c.get("language");
    }

    // sends an OTP: again to a registered number (resend), or to the new number of a signed-in driver
    private Object sendOtp(Call c) throws Fail {
        String dial = c.need("dial_code"), phone = c.need("phone_no");
        Driver owner = state.driverByPhone(dial, phone);
        Driver me = state.driverByToken(c.token, true);
        if (owner == null && me == null) throw new Fail("This phone number is not registered.");
        if (owner != null && me != null && owner != me) throw new Fail("This phone number is already registered.");
        state.otps.put(dial + phone, State.otp());
        return map();
    }

    private Object setNewPassword(Call c) throws Fail {
        String password = c.need("newpass");
        if (password.length() < 6) throw new Fail("The password must be at least 6 characters.");
        c.driver.password = password;
        return session(c.driver, c.token);
    }

    private Object changePassword(Call c) throws Fail {
        Driver d = c.driver;
        if (d.password != null && !d.password.equals(c.get("oldpass"))) throw new Fail("The old password is incorrect.");
        String password = c.need("newpass");
        if (password.length() < 6) throw new Fail("The password must be at least 6 characters.");
        d.password = password;
        return map();
    }

    private Object logout(Call c) {
        state.tokens.remove(c.token);
        state.verifiedTokens.remove(c.token);
        goOffline(c.driver);
        return map();
    }

    // ------------------------------------------------------------------ profile

    Object profile(Driver d, String token) {
        Map<String, Object> answer = map("User", user(d),
                "Bank", map("account_name", d.accountName, "bank_name", d.bankName, "account_number", d.accountNumber),
                "Token", map("token", token, "type", "Bearer"));
        if (d.vehicle != null) answer.put("Vehicle", vehicle(d.vehicle));
        return answer;
    }

    private Object editProfile(Call c) throws Fail {
        Driver d = c.driver;
        if (!c.get("first_name").isEmpty()) d.firstName = c.get("first_name");
        if (!c.get("last_name").isEmpty()) d.lastName = c.get("last_name");
        if (!c.get("email").isEmpty()) d.email = c.get("email");
        keepLanguage(d, c);
        if (c.files.containsKey("image")) d.image = "profile-" + d.id + "-" + State.now() + ".jpg";
        return profile(d, c.token);
    }

    private Object editBank(Call c) throws Fail {
        c.driver.accountName = c.need("account_name");
        c.driver.accountNumber = c.need("account_number");
        c.driver.bankName = c.need("bank_name");
        return profile(c.driver, c.token);
    }

    // ------------------------------------------------------------------ going online

    private Object onlineStatus(Call c) throws Fail {
        Driver d = c.driver;
        if ("Y".equalsIgnoreCase(c.get("is_online"))) {
            if (d.vehicle == null) throw new Fail("Please add a vehicle first.");
            if (!d.subscribed()) throw new Fail(EXPIRED);
            if (d.wallet < State.MIN_BALANCE) throw new Fail("Your wallet balance is too low. Please recharge it.");
            if (!d.online) d.onlineSince = State.now();
            d.online = true;
        } else {
            goOffline(d);
        }
        return map("is_online", d.online ? "Y" : "N");
    }

    static void goOffline(Driver d) {
        if (d.online) d.onlineSeconds += State.now() - d.onlineSince;
        d.online = false;
    }

    private Object serviceTypes(Driver d) {
        List<Object> list = new ArrayList<>();
        for (String[] t : state.serviceTypes)
            list.add(map("id", t[0], "title", t[1], "is_default", "1".equals(t[0]) ? "Y" : "N",
                    "is_selected", d.serviceTypes.contains(t[0]) ? "Y" : "N"));
        return map("Servicetype", list);
    }

    // ------------------------------------------------------------------ subscription

    private Object plans() {
        List<Object> list = new ArrayList<>();
        for (State.Plan p : state.plans)
            list.add(map("id", p.id, "subscription_title", p.title, "subscription_description", p.description,
                    "number_of_rides", p.rides, "plan_price", p.price, "price_type", p.priceType,
                    "commission", p.commission, "duration_in_days", p.days));
        return map("Subscription", list, "is_last", "Y");
    }

    static void subscribe(State state, Driver d, State.Plan p) {
        long from = d.subscribed() ? d.subscriptionEnd : State.now();
        d.subscriptionId = p.id;
        d.subscriptionEnd = from + p.days * 86400L;
        d.subscriptionRidesAtStart = state.finishedTrips(d, null, 0, Long.MAX_VALUE).size();
        state.notify(d, "Your " + p.title + " subscription is active.");
    }

    private Object mySubscription(Driver d) {
        State.Plan p = d.subscriptionId == null ? null : state.plan(d.subscriptionId);
        Map<String, Object> answer = map("is_subscribe", p == null ? "N" : "Y");
        if (p != null) {
            int rides = state.finishedTrips(d, null, 0, Long.MAX_VALUE).size() - d.subscriptionRidesAtStart;
            answer.put("Driver", map("num_of_completed_rides", rides, "end_date", d.subscriptionEnd,
                    "is_expired", d.subscribed() ? "N" : "Y"));
            answer.put("Subscription", map("subscription_title", p.title, "duration_in_days", p.days,
                    "price_type", p.priceType, "plan_price", p.price, "number_of_rides", p.rides, "commission", p.commission));
        }
        return answer;
    }

    // paid from the wallet: the balance must cover the plan
    private Object renew(Call c) throws Fail {
        State.Plan p = state.plan(c.need("subscription_id"));
        if (p == null) throw new Fail("Please select a subscription plan.");
        Driver d = c.driver;
        if (d.wallet < p.price) throw new Fail("Insufficient wallet balance. Please add money to your wallet.");
        state.addTransaction(d, -p.price, "subscription", "Subscription Charges", null);
        subscribe(state, d, p);
        return mySubscription(d);
    }

    // ------------------------------------------------------------------ wallet

    private Object wallet(Driver d, Call c) {
        int start = (int) c.number("start", 0), limit = (int) c.number("limit", 20);
        List<Object> rows = new ArrayList<>();
        for (int i = start; i < Math.min(d.transactions.size(), start + limit); i++) {
            State.Transaction t = d.transactions.get(i);
            rows.add(map("amount", t.amount, "payment_type", t.paymentType, "topup_date", t.time, "status", t.status,
                    "description", t.description, "trip_id", t.tripId));
        }
        double pending = 0;
        for (State.Transaction t : d.transactions) if ("P".equals(t.status) && t.amount < 0) pending -= t.amount;
        return map("Wallet", rows, "is_last", start + limit >= d.transactions.size() ? "Y" : "N",
                "is_show_low_bal", d.wallet < State.MIN_BALANCE ? "Y" : "N", "wallet_balance", State.round(d.wallet),
                "min_balance", State.MIN_BALANCE, "underprocess_balance", State.round(pending),
                "refundable_balance", State.round(Math.max(0, d.wallet)), "min_amount_for_withdraw", 10.0,
                "wallet_config", map("is_min_transfer_amount", "Y", "min_transfer_amount", 1.0,
                        "min_balance_required_transfer", 0.0, "is_min_balance_for_transfer", "N",
                        "max_transfer_amount", 500.0, "is_max_tranfer_amount", "Y"));
    }

    private static double amount(Call c) throws Fail {
        double amount = c.number("amount", -1);
        if (amount <= 0) throw new Fail("Please enter a valid amount.");
        return amount;
    }

    // a card top-up (payment type 2) needs a payment token from the payment provider; a cash top-up
    // (type 1) waits, outside the balance, until the operator has the cash
    private Object addToWallet(Call c) throws Fail {
        double amount = amount(c);
        boolean cash = c.number("payment_type", 1) == 1;
        if (!cash && c.get("payment_token").isEmpty()) throw new Fail("The payment could not be completed.");
        state.addTransaction(c.driver, amount, cash ? "Cash" : "Card", "Added To Wallet", null);
        if (cash) {
            c.driver.wallet -= amount;
            c.driver.transactions.get(0).status = "P";
        }
        return map("wallet_balance", State.round(c.driver.wallet));
    }

    private Object transfer(Call c) throws Fail {
        double amount = amount(c);
        Driver to = state.driverByPhone(c.need("dial_code"), c.need("phone_no"));
        if (to == null || to == c.driver) throw new Fail("No other driver has this phone number.");
        if (c.driver.wallet < amount) throw new Fail("Insufficient wallet balance.");
        state.addTransaction(c.driver, -amount, "transfer", "Sent to " + to.firstName, null);
        state.addTransaction(to, amount, "transfer", "Received from " + c.driver.firstName, null);
        return map("wallet_balance", State.round(c.driver.wallet));
    }

    private Object withdraw(Call c) throws Fail {
        double amount = amount(c);
        if (c.driver.wallet < amount) throw new Fail("Insufficient wallet balance.");
        state.addTransaction(c.driver, -amount, "withdraw", "Withdraw From Wallet", null);
        c.driver.transactions.get(0).status = "P";
        return map("wallet_balance", State.round(c.driver.wallet));
    }

    private Object addCard(Call c) throws Fail {
        // the payment provider tells which card its token stands for
        Card card = Stripe.tokenisedCard(c.need("token"));
        if (card == null) throw new Fail("The card could not be saved.");
        c.driver.cards.add(new String[]{state.newId(), card.getLast4(), String.valueOf(card.getExpMonth()),
                String.valueOf(card.getExpYear())});
        return cards(c.driver);
    }

    private Object cards(Driver d) {
        List<Object> list = new ArrayList<>();
        for (String[] card : d.cards)
            list.add(map("id", card[0], "last4", card[1], "exp_month", Long.parseLong(card[2]), "exp_year", Long.parseLong(card[3])));
        return map("Card", list);
    }

    // ------------------------------------------------------------------ rewards, referrals, lists

    static final double POINT_VALUE = 0.1;

    private Object rewardPoints(Driver d) {
        List<Object> list = new ArrayList<>();
        for (long[] r : d.redemptions) list.add(map("point", (int) r[0], "redeem_date", r[1]));
        return map("remaining_point", d.rewardPoints - d.redeemedPoints, "total_point", d.rewardPoints,
                "Reward", list, "is_last", "Y");
    }

    private Object redeem(Call c) throws Fail {
        Driver d = c.driver;
        int points = (int) c.number("points", 0);
        if (points <= 0 || points > d.rewardPoints - d.redeemedPoints) throw new Fail("You do not have enough points.");
        d.redeemedPoints += points;
        d.redemptions.add(0, new long[]{points, State.now()});
        state.addTransaction(d, State.round(points * POINT_VALUE), "reward", "Redeemed " + points + " points", null);
        return rewardPoints(d);
    }

    private Object rewardHistory(Driver d) {
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (long[] r : d.redemptions) {
            list.add(map("reward_type", 1, "reward_amount_value", State.round(r[0] * POINT_VALUE)));
            total += r[0] * POINT_VALUE;
        }
        return map("total_amount", State.round(total), "remaining_point", d.rewardPoints - d.redeemedPoints,
                "Reward", list, "is_last", "Y");
    }

    private Object referrals(Driver d) {
        List<Object> list = new ArrayList<>();
        for (Driver other : state.drivers.values())
            if (d.id.equals(other.referredBy))
                list.add(map("referral_amount", 0.0, "referral_date", State.now(),
                        "UserDetail", map("first_name", other.firstName, "last_name", other.lastName,
                                "dial_code", other.dialCode, "phone_no", other.phone, "image", other.image)));
        return map("Referral", list);
    }

    private Object notifications(Driver d, Call c) {
        int start = (int) c.number("start", 0), limit = (int) c.number("limit", 20);
        List<Object> list = new ArrayList<>();
        for (int i = start; i < Math.min(d.notifications.size(), start + limit); i++)
            list.add(map("message", d.notifications.get(i)[0], "date", Long.parseLong(d.notifications.get(i)[1])));
        return map("Notification", list, "is_last", start + limit >= d.notifications.size() ? "Y" : "N");
    }

    private Object ratings(Driver d) {
        List<Object> reviews = new ArrayList<>();
        int trips = 0;
        for (Trip t : state.trips.values()) {
            if (!d.id.equals(t.driverId) || t.status != State.COMPLETED) continue;
            trips++;
            if (t.rating > 0)
                reviews.add(map("rate", t.rating, "review", t.review == null ? "" : t.review, "date", String.valueOf(t.endTime)));
        }
        return map("Myrating", map("ratings", String.valueOf(rating(state, d)), "total_reviews", String.valueOf(reviews.size()),
                "total_trips", String.valueOf(trips)), "Reviews", reviews);
    }

    private Object contacts(Driver d) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String[]> e : d.contacts.entrySet())
            list.add(map("id", e.getKey(), "name", e.getValue()[0], "phone_no", e.getValue()[1]));
        return map("Contact", list);
    }

    private Object masterData() {
        List<Object> languages = new ArrayList<>();
        for (String[] l : state.languages) languages.add(map("id", l[0], "name", l[1]));
        return map("Currency", new Object[]{map("code", State.CURRENCY, "symbol", State.CURRENCY_SYMBOL)},
                "Language", languages, "PaymentType", new Object[]{map("id", "1", "title", "Cash")});
    }
}
