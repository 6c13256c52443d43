// Stands in for the app's server (it is not the real one): the trip endpoints of every kind
// (trip/*, pool/*, rental/*, outstation/*, corporate/*, manualtrip/*, dispatch/checkotp,
// user/timedistance, user/sos), the home page, earnings and incentives computed from finished trips.
// The socket part calls the same actions, so a trip changes the same way by REST or socket.
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import backend.Server.Call;
import backend.Server.Fail;
import backend.State.Driver;
import backend.State.Trip;

class Trips {

    static final String CANCELLED = "This ride has already been cancelled.";
    static final double ARRIVING_RADIUS = 200;
    static final int REQUEST_TIMEOUT = 30;

    private final Server server;
    private final State state;

    Trips(Server server) {
        this.server = server;
        this.state = server.state;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    void register() {
        for (String kind : new String[]{"trip", "pool", "rental", "outstation", "corporate"}) {
            server.route(kind + "/accept", true, c -> accept(c.driver, trip(c)));
            server.route(kind + "/reject", true, c -> reject(c.driver, trip(c)));
            server.route(kind + "/arrived", true, c -> arrived(c.driver, trip(c)));
            server.route(kind + "/start", true, c -> start(c.driver, trip(c)));
            server.route(kind + "/end", true, c -> end(c.driver, trip(c), c));
            server.route(kind + "/cancelbydriver", true, c -> cancelByDriver(c.driver, trip(c), c.get("reason_for_cancel")));
            server.route(kind + "/detail", true, c -> view(trip(c)));
            server.route(kind + "/addtolls", true, c -> addToll(c.driver, trip(c), c));
        }
        server.route("pool/complete", true, c -> poolComplete(c.driver, c.get("pool_id")));
        server.route("trip/broadcast", true, c -> broadcastList(c, false));
        server.route("outstation/broadcast", true, c -> broadcastList(c, true));
        server.route("trip/broadcastaccept", true, c -> broadcastAccept(c.driver, trip(c)));
        server.route("outstation/broadcastaccept", true, c -> broadcastAccept(c.driver, trip(c)));
        server.route("trip/disptchertrips", true, c -> upcoming(c.driver));
        server.route("trip/driverhomepage", true, c -> home(c.driver));
        server.route("manualtrip/start", true, this::manualStart);
        server.route("manualtrip/end", true, c -> end(c.driver, trip(c), c));
        server.route("dispatch/checkotp", true, this::kioskOtp);
        server.route("user/timedistance", true, this::timeDistance);
        server.route("user/sos", true, c -> {
            c.driver.sos.add(new String[]{c.get("trip_id"), c.get("latitude"), c.get("longitude"), c.get("comment")});
            return map();
        });
        server.route("driver/earning", true, c -> earning(c, null));
        server.route("rental/earning", true, c -> earning(c, State.RENTAL));
        server.route("outstation/earning", true, c -> earning(c, State.OUTSTATION));
        server.route("driver/incentive", true, c -> incentive(c.driver));
        server.route("driver/incentivelist", true, c -> incentiveList(c.driver));
        server.route("driver/cancelreason", true, c -> cancelReasons());
    }

    // ------------------------------------------------------------------ creating and offering

    Trip newTrip(String kind, double pLat, double pLng, String pickup, double dLat, double dLng, String drop) {
        Trip t = new Trip();
        t.id = state.newId();
        t.number = "T" + t.id;
        t.kind = kind;
        t.pickupLat = pLat;
        t.pickupLng = pLng;
        t.pickup = pickup;
        t.dropLat = dLat;
        t.dropLng = dLng;
        t.drop = drop;
        t.estimatedKm = State.distanceKm(pLat, pLng, dLat, dLng);
        State.Rider r = new State.Rider();
        r.id = state.newId();
        r.firstName = "Rider";
        r.lastName = r.id;
        r.email = "rider" + r.id + "@example.org";
        r.dialCode = "+1";
        r.phone = "555" + r.id;
        state.riders.put(r.id, r);
        t.rider = r;
        if (State.POOL.equals(kind)) t.poolId = state.newId();
        state.trips.put(t.id, t);
        return t;
    }

    // an online driver with a subscription, no running trip, who has not turned this trip down
    Driver nearestFreeDriver(Trip t) {
        Driver best = null;
        double bestKm = Double.MAX_VALUE;
        for (Driver d : state.drivers.values()) {
            if (!d.online || !d.subscribed() || d.wallet < State.MIN_BALANCE || t.rejectedBy.contains(d.id)) continue;
            if (state.activeTrip(d) != null && !State.POOL.equals(t.kind) && !t.scheduled) continue;
            double km = State.distanceKm(d.lat, d.lng, t.pickupLat, t.pickupLng);
            if (km < bestKm) {
                best = d;
                bestKm = km;
            }
        }
        return best;
    }

    // the "Trip" object PingService reads (TripResponse.TripDetails) for every newRequest twin
    Map<String, Object> flat(Trip t) {
        long seconds = state.durationSeconds(t.estimatedKm);
        return map("trip_id", t.id, "pickup_location", t.pickup,
                "pickup_latitude", String.valueOf(t.pickupLat), "pickup_longitude", String.valueOf(t.pickupLng),
                "dropoff_location", t.drop,
                "dropoff_latitude", String.valueOf(t.dropLat), "dropoff_longitude", String.valueOf(t.dropLng),
                "vehicle_type", String.valueOf(t.type()), "notes", t.notes,
                "passenger_name", t.rider.firstName + " " + t.rider.lastName,
                "arriving_radius", ARRIVING_RADIUS, "distance", State.round(t.estimatedKm), "duration", seconds,
                "trip_request_time", t.requestTime * 1000, "est_fare", state.estimate(t.estimatedKm),
                "request_time_out", String.valueOf(REQUEST_TIMEOUT));
    }

    Map<String, Object> newRequestPayload(Trip t, Driver d) {
        Map<String, Object> trip = flat(t);
        trip.put("current_latitude", d.lat);
        trip.put("current_longitude", d.lng);
        return map("Trip", trip);
    }

    // ------------------------------------------------------------------ the answer for a trip

    // RideDetails (detail screens) and RideSummary/TripWrapper (lists, accept) read the same keys
    Map<String, Object> view(Trip t) {
        Map<String, Object> fare = new LinkedHashMap<>();
        if (t.fare != null) fare.putAll(t.fare);
        else fare.put("total_fare", state.estimate(t.estimatedKm));
        Map<String, Object> ride = map("id", t.id, "status", t.status, "type", t.type(), "payment_mode", t.paymentMode,
                "distance", State.round(t.distanceKm > 0 ? t.distanceKm : t.estimatedKm),
                "request_time", t.requestTime, "start_time", t.startTime, "end_time", t.endTime,
                "Location", map("Origin", map("location", t.pickup, "latitude", String.valueOf(t.pickupLat),
                                "longitude", String.valueOf(t.pickupLng)),
                        "Destination", map("location", t.drop, "latitude", String.valueOf(t.dropLat),
                                "longitude", String.valueOf(t.dropLng))),
                "Fare", fare, "is_manual", State.MANUAL.equals(t.kind) ? "Y" : "N",
                "is_pool", State.POOL.equals(t.kind) ? "Y" : "N", "trip_number", t.number, "image", "",
                "notes", t.notes, "is_guest", t.guest ? "Y" : "N", "is_fixed_fare", "N");
        Map<String, Object> user = map("id", t.rider.id, "first_name", t.rider.firstName, "last_name", t.rider.lastName,
                "email", t.rider.email, "dial_code", t.rider.dialCode, "phone_no", t.rider.phone, "image", t.rider.image);
        // the vehicle type of the driver's car (the first type while no driver has the trip)
        Driver driver = t.driverId == null ? null : state.drivers.get(t.driverId);
        String[] vt = state.vehicleTypes[0];
        for (String[] type : state.vehicleTypes)
            if (driver != null && driver.vehicle != null && type[0].equals(driver.vehicle.typeId)) vt = type;
        Map<String, Object> answer = map("Ride", ride, "User", user,
                "VehicleType", map("type", vt[1], "vehicle_type", Integer.parseInt(vt[0]), "price_type", 1,
                        "charge_per_kilometer", state.fareRates[1], "ride_time_charge", state.fareRates[2]),
                "OTP", new Object[]{map("type", 1, "otp", t.startOtp)},
                "Trip", flat(t));
        if (t.poolId != null) answer.put("Pool", map("id", t.poolId));
        return answer;
    }

    // ------------------------------------------------------------------ the trip's steps

    Trip trip(Call c) throws Fail {
        Trip t = state.trips.get(c.need("trip_id"));
        if (t == null) throw new Fail("Trip not found.");
        return t;
    }

    private static void stillOpen(Trip t) throws Fail {
        if (t.status == State.CANCELLED_BY_RIDER || t.status == State.CANCELLED_BY_ADMIN
                || t.status == State.CANCELLED_BY_DRIVER) throw new Fail(CANCELLED);
    }

    private static void mine(Driver d, Trip t) throws Fail {
        if (!d.id.equals(t.driverId)) throw new Fail("This trip is not assigned to you.");
    }

    Object accept(Driver d, Trip t) throws Fail {
        stillOpen(t);
        if (!d.subscribed()) throw new Fail("Your subscription has expired. Please renew it.");
        if (t.status != State.REQUESTED || !(d.id.equals(t.driverId) || t.broadcast))
            throw new Fail("This request is no longer available.");
        t.driverId = d.id;
        t.status = State.ACCEPTED;
        t.acceptTime = State.now();
        return view(t);
    }

    Object reject(Driver d, Trip t) throws Fail {
        stillOpen(t);
        if (t.status != State.REQUESTED) return map();
        t.rejectedBy.add(d.id);
        Driver next = nearestFreeDriver(t);
        if (next == null) {
            t.status = State.REJECTED;
            t.driverId = null;
        } else {
            t.driverId = next.id;
            server.emit(next, Server.prefix(t.kind) + "newRequest", newRequestPayload(t, next));
        }
        return map();
    }

    Object arriving(Driver d, Trip t) throws Fail {
        stillOpen(t);
        mine(d, t);
        if (t.status == State.ACCEPTED) t.status = State.ARRIVING;
        return view(t);
    }

    Object arrived(Driver d, Trip t) throws Fail {
        stillOpen(t);
        mine(d, t);
        if (t.status != State.ACCEPTED && t.status != State.ARRIVING && t.status != State.ARRIVED)
            throw new Fail("The trip cannot be marked arrived now.");
        t.status = State.ARRIVED;
        t.arrivedTime = State.now();
        return view(t);
    }

    Object start(Driver d, Trip t) throws Fail {
        stillOpen(t);
        mine(d, t);
        if (t.status != State.ACCEPTED && t.status != State.ARRIVING && t.status != State.ARRIVED)
            throw new Fail("The trip cannot be started now.");
        t.status = State.STARTED;
        t.startTime = State.now();
        return view(t);
    }

    Object end(Driver d, Trip t, Call c) throws Fail {
        stillOpen(t);
        mine(d, t);
        if (t.status != State.STARTED) throw new Fail("The trip has not started.");
        if (!c.get("dropoff_latitude").isEmpty()) {
            t.dropLat = c.number("dropoff_latitude", t.dropLat);
            t.dropLng = c.number("dropoff_longitude", t.dropLng);
        }
        if (!c.get("dropoff_location").isEmpty()) t.drop = c.get("dropoff_location");
        t.path = c.get("trip_path");
        double reported = c.number("distance", 0);
        t.distanceKm = reported > 0 ? reported : State.distanceKm(t.pickupLat, t.pickupLng, t.dropLat, t.dropLng);
        t.endTime = State.now();
        t.status = State.COMPLETED;
        t.fare = state.computeFare(t);
        // the rider paid the driver in cash; the company's commission comes out of the wallet
        double commission = t.fare.get("commission");
        state.addTransaction(d, -commission, "commission", "Comission", t.id);
        d.rewardPoints += 10;
        return view(t);
    }

    Object cancelByDriver(Driver d, Trip t, String reason) throws Fail {
        stillOpen(t);
        mine(d, t);
        if (t.finished()) throw new Fail("The trip is already over.");
        t.status = State.CANCELLED_BY_DRIVER;
        t.cancelReason = reason;
        return map("trip_id", t.id);
    }

    Object addToll(Driver d, Trip t, Call c) throws Fail {
        stillOpen(t);
        mine(d, t);
        double amount = c.number("amount", -1);
        if (amount <= 0) throw new Fail("Please enter a valid toll amount.");
        t.tolls.add(amount);
        return map("tolls_amount", t.tolls.size());
    }

    Object poolComplete(Driver d, String poolId) {
        for (Trip t : state.trips.values())
            if (poolId.equals(t.poolId) && d.id.equals(t.driverId) && !t.finished()) t.status = State.COMPLETED;
        return map("pool_id", poolId);
    }

    // ------------------------------------------------------------------ lists

    private Object broadcastList(Call c, boolean outstation) {
        int start = (int) c.number("start", 0), limit = (int) c.number("limit", 20);
        List<Object> rows = new ArrayList<>();
        List<Trip> open = new ArrayList<>();
        for (Trip t : state.trips.values())
            if (t.broadcast && t.status == State.REQUESTED && outstation == State.OUTSTATION.equals(t.kind)) open.add(t);
        for (int i = start; i < Math.min(open.size(), start + limit); i++) rows.add(view(open.get(i)));
        return map("History", rows, "is_last", start + limit >= open.size() ? "Y" : "N");
    }

    private Object broadcastAccept(Driver d, Trip t) throws Fail {
        stillOpen(t);
        if (!t.broadcast || t.status != State.REQUESTED) throw new Fail("This request is no longer available.");
        if (!d.subscribed()) throw new Fail("Your subscription has expired. Please renew it.");
        t.driverId = d.id;
        t.status = State.ACCEPTED;
        t.acceptTime = State.now();
        return view(t);
    }

    private Object upcoming(Driver d) {
        List<Object> rows = new ArrayList<>();
        for (Trip t : state.trips.values())
            if (t.scheduled && d.id.equals(t.driverId) && !t.finished() && t.status != State.STARTED) rows.add(view(t));
        return map("History", rows);
    }

    // ------------------------------------------------------------------ home page

    Object home(Driver d) {
        Trip current = state.activeTrip(d);
        Trip last = null;
        for (Trip t : state.trips.values())
            if (d.id.equals(t.driverId) && t.status == State.COMPLETED) last = t;
        List<Object> users = new ArrayList<>();
        for (Trip t : state.trips.values())
            if (t.status == State.REQUESTED) users.add(map("lat", t.pickupLat, "lng", t.pickupLng));
        Map<String, Object> home = map("is_wallet_enable", "Y",
                "is_show_low_bal", d.wallet < State.MIN_BALANCE ? "Y" : "N", "min_balance", State.MIN_BALANCE,
                "manual_trip_enable", "Y", "avg_rating", Accounts.rating(state, d), "incentive_enable", "Y",
                "surge_price_enable", "N", "pending_ride", "N", "is_pool", "N", "pending_ride_id", "",
                "is_expired", d.subscribed() ? "N" : "Y", "otp_booking", "Y", "is_online", d.online ? "Y" : "N",
                "Company", map("id", d.companyId, "currency", State.CURRENCY, "currency_symbol", State.CURRENCY_SYMBOL),
                "Users", users, "tolls_enabled", "Y", "is_enabled_direction", "N", "is_draw_path", "Y",
                "acknowledge_enabled", "N", "required_join", "Y", "is_broadcast_enable", "Y", "start_window", 0);
        if (last != null)
            home.put("last_trip", map("trip_id", last.id, "trip_type", last.type(), "ride_fare", last.fare.get("total_fare")));
        if (current != null)
            home.put("current_trip", map("trip_id", current.id, "trip_status", current.status, "type", current.type(),
                    "pickup_latitude", String.valueOf(current.pickupLat), "pickup_longitude", String.valueOf(current.pickupLng),
                    "arriving_radius", ARRIVING_RADIUS));
        return home;
    }

    // ------------------------------------------------------------------ other trip kinds

    private Object manualStart(Call c) throws Fail {
        Driver d = c.driver;
        if (!d.subscribed()) throw new Fail("Your subscription has expired. Please renew it.");
        if (state.activeTrip(d) != null) throw new Fail("Please finish your current trip first.");
        double lat = c.number("pickup_latitude", d.lat), lng = c.number("pickup_longitude", d.lng);
        Trip t = newTrip(State.MANUAL, lat, lng, c.get("pickup_location"), lat, lng, "");
        t.guest = true;
        t.driverId = d.id;
        t.paymentMode = (int) c.number("payment_mode", 1);
        t.status = State.STARTED;
        t.acceptTime = t.startTime = State.now();
        return view(t);
    }

    private Object kioskOtp(Call c) throws Fail {
        String otp = c.need("otp");
        for (Trip t : state.trips.values()) {
            if (otp.equals(t.kioskOtp) && t.status == State.REQUESTED) {
                if (!c.driver.subscribed()) throw new Fail("Your subscription has expired. Please renew it.");
                t.driverId = c.driver.id;
                t.status = State.ARRIVED;
                t.acceptTime = t.arrivedTime = State.now();
                t.kioskOtp = null;
                return view(t);
            }
        }
        throw new Fail("Invalid OTP.");
    }

    // the time and road distance from one point to another: duration in seconds, distance in metres
    private Object timeDistance(Call c) {
        double km = State.distanceKm(c.number("pickup_latitude", 0), c.number("pickup_longitude", 0),
                c.number("dropoff_latitude", 0), c.number("dropoff_longitude", 0));
        return map("duration", String.valueOf(state.durationSeconds(km)), "distance", String.valueOf(Math.round(km * 1000)));
    }

    private Object cancelReasons() {
        List<Object> reasons = new ArrayList<>();
        for (String[] r : state.cancelReasons) reasons.add(map("id", r[0], "title", r[1]));
        return map("Reason", reasons);
    }

    // ------------------------------------------------------------------ earnings and incentives

    // type "t": the trips between the days of start_date and end_date (epoch seconds), one row
    // each; type "w": one row per day
    private Object earning(Call c, String kind) {
        long from = dayStart((long) c.number("start_date", State.now()));
        long to = dayStart((long) c.number("end_date", State.now())) + 86400 - 1;
        List<Trip> done = state.finishedTrips(c.driver, kind, from, to);
        if (kind == null) done.removeIf(t -> State.RENTAL.equals(t.kind) || State.OUTSTATION.equals(t.kind));
        double cash = 0, fee = 0, tax = 0, tolls = 0, total = 0;
        List<Object> rows = new ArrayList<>();
        Map<Long, double[]> days = new LinkedHashMap<>();
        for (Trip t : done) {
            double amount = t.fare.get("total_fare");
            cash += amount;
            fee += t.fare.get("commission");
            tax += t.fare.get("gov_tax");
            tolls += t.fare.get("tolls_amount");
            total += amount - t.fare.get("commission");
            rows.add(map("id", t.id, "payment_mode", t.paymentMode, "is_manual", State.MANUAL.equals(t.kind) ? "Y" : "N",
                    "count", 1, "request_time", t.endTime, "final_amount", amount));
            double[] day = days.computeIfAbsent(dayStart(t.endTime), k -> new double[2]);
            day[0] += amount;
            day[1]++;
        }
        if ("w".equals(c.get("type"))) {
            rows.clear();
            for (Map.Entry<Long, double[]> e : days.entrySet())
                rows.add(map("id", String.valueOf(e.getKey()), "count", (int) e.getValue()[1], "request_time", e.getKey(),
                        "final_amount", State.round(e.getValue()[0])));
        }
        int cancelled = 0;
        for (Trip t : state.trips.values())
            if (c.driver.id.equals(t.driverId) && t.status == State.CANCELLED_BY_DRIVER && t.requestTime >= from && t.requestTime <= to)
                cancelled++;
        Map<String, Object> summary = map("cash", State.round(cash), "bank_deposit", 0.0, "total", State.round(total),
                "completed_rides", done.size(), "cancelled_rides", cancelled, "fee", State.round(fee),
                "tax", State.round(tax), "tolls", State.round(tolls), "surge", 0.0, "discount", 0.0,
                "addition_discount", 0.0, "booking_fee", 0.0, "service_fee", State.round(fee), "cancellation_fare", 0.0,
                "cancellation_fee", 0.0, "driver_tip", 0.0, "additional_charges", 0.0, "bonus_amount", 0.0,
                "referral_amount", 0.0);
        return map("Earning", summary, "Trips", rows, "online_time", onlineSeconds(c.driver), "Payment", new Object[0]);
    }

    static long onlineSeconds(Driver d) {
        return d.onlineSeconds + (d.online ? State.now() - d.onlineSince : 0);
    }

    static long dayStart(long seconds) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTimeInMillis(seconds * 1000);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    // incentive targets: 10 and 25 trips this week, with their amounts
    static final int[][] TARGETS = {{10, 10}, {25, 30}};

    private int tripsThisWeek(Driver d) {
        long from = dayStart(State.now()) - 6 * 86400;
        return state.finishedTrips(d, null, from, State.now() + 1).size();
    }

    private Object incentive(Driver d) {
        int trips = tripsThisWeek(d);
        List<Object> targets = new ArrayList<>();
        for (int[] target : TARGETS)
            targets.add(map("is_rating_based", "N", "online_hours_required", 0, "incentive_price", (double) target[1],
                    "rating", 0.0, "no_of_trips_target", target[0]));
        Map<String, Object> user = map("no_of_trips", trips, "driver_rating", String.valueOf(Accounts.rating(state, d)),
                "online_hours", (int) (onlineSeconds(d) / 3600));
        return map("User", user, "Incentive", new Object[]{map("title", "Weekly trips", "target", targets, "User", user)});
    }

    private Object incentiveList(Driver d) {
        int trips = tripsThisWeek(d);
        List<Object> list = new ArrayList<>();
        for (int[] target : TARGETS)
            if (trips >= target[0])
                list.add(map("amount", (double) target[1], "no_of_trips", trips, "no_of_trips_target", target[0],
                        "total_online_hours", (int) (onlineSeconds(d) / 3600), "total_online_hours_target", 0,
                        "rating", Accounts.rating(state, d), "rating_target", 0.0, "is_rating_based", "N"));
        return map("Incentive", list);
    }
}
