// Stands in for the app's server (it is not the real one): the in-memory state of the backend
// replacement that tests and the start run in-process. Drivers, their sessions and money, and the
// trips of every kind live here; the REST handlers and the socket part both change it.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the backend's whole state in memory: maps of drivers, riders and trips keyed by id,
 * session tokens mapped to driver ids with a separate verified flag that driverByToken checks,
 * OTPs keyed by dial code plus phone, and fixed catalogues for the app's pick lists. newId hands
 * out ids from a counter starting at 100 under the object's lock, while the maps themselves have
 * no locking here. Fares come from the haversine distance at a fixed 30 km/h: estimate(10) takes
 * 1200 seconds, so 2.5 + 12 + 4 = 18.5. computeFare does the same for a finished trip using its
 * real minutes, with a floor of 5. For a rental it charges the 20 package plus only the km beyond
 * 20 and the minutes beyond 120. Tax (5%) and commission (10%) come from the trip fare, and the
 * total adds tax and tolls but not commission.
 */
public class State {

    // trip kinds; "type" is the number the app keys its screens on (1 normal, 2 rental,
    // 3 corporate, 5 outstation)
    public static final String NORMAL = "trip", POOL = "pool", RENTAL = "rental", OUTSTATION = "outstation",
            CORPORATE = "corporate", BOOKING = "booking", MANUAL = "manual";

    // trip status codes as the app reads them (HomeFragment, the pickup and history screens)
    public static final int REQUESTED = 1, ACCEPTED = 3, ARRIVING = 4, STARTED = 5, COMPLETED = 8, ARRIVED = 9,
            REJECTED = 10, CANCELLED_BY_RIDER = 11, CANCELLED_BY_ADMIN = 12, CANCELLED_BY_DRIVER = 13;

    public static final String COMPANY_ID = "1", CURRENCY = "USD", CURRENCY_SYMBOL = "$";
    public static final double MIN_BALANCE = 0;
    static final SecureRandom RANDOM = new SecureRandom();

    public static class Vehicle {
        public String id, typeId, brandId, modelId, manufacturer, modelName, color, numberPlate, image = "";
        public int seats;
        public final Map<String, String> documents = new LinkedHashMap<>();      // document id -> file name
    }

    public static class Transaction {
        public double amount;
        public String paymentType, description, tripId = "", status = "C";
        public long time = now();
    }

    public static class Driver {
        public String id, firstName, lastName, email, dialCode, phone, password, address, image = "";
        public String accountName, accountNumber, bankName, referralCode, referredBy, language = "1";
        public String operatorId, companyId = COMPANY_ID, deviceId;
        public boolean phoneVerified, online;
        public Vehicle vehicle;
        public final Map<String, String> documents = new LinkedHashMap<>();      // document id -> file name
        public final List<String> serviceTypes = new ArrayList<>();
        public String subscriptionId;               // null: no subscription
        public long subscriptionEnd;                // seconds
        public int subscriptionRidesAtStart;
        public double wallet;
        public final List<Transaction> transactions = new ArrayList<>();
        public int rewardPoints, redeemedPoints;
        public final List<long[]> redemptions = new ArrayList<>();             // {points, time}
        public final List<String[]> notifications = new ArrayList<>();         // {message, time}
        public final Map<String, String[]> contacts = new LinkedHashMap<>();   // id -> {name, phone}
        public final List<String[]> helpMessages = new ArrayList<>();          // {subject, message, trip}
        public final List<String[]> sos = new ArrayList<>();
        public final List<String[]> cards = new ArrayList<>();                 // {id, last4, month, year}
        public double lat, lng;
        public long onlineSince, onlineSeconds;

        public String room() {
            return "driver-" + id;
        }

        public boolean subscribed() {
            return subscriptionId != null && subscriptionEnd > now();
        }
    }

    public static class Rider {
        public String id, firstName, lastName, email, dialCode, phone, image = "";
    }

    public static class Trip {
        public String id, number, kind, driverId, poolId, notes = "", cancelReason, kioskOtp;
        public int status = REQUESTED, paymentMode = 1;
        public Rider rider;
        public String pickup, drop;
        public double pickupLat, pickupLng, dropLat, dropLng;
        public long requestTime = now(), acceptTime, arrivedTime, startTime, endTime;
        public double distanceKm, estimatedKm, rating;
        public String review, path = "";
        public final List<Double> tolls = new ArrayList<>();
        public Map<String, Double> fare;
        public int startOtp = 1000 + RANDOM.nextInt(9000);
        public boolean scheduled, broadcast, guest;
        public final List<String> rejectedBy = new ArrayList<>();
        public final List<String[]> chat = new ArrayList<>();                  // {from, message, time}

        public int type() {
            switch (kind) {
                case RENTAL: return 2;
                case CORPORATE: return 3;
                case BOOKING: return 4;
                case OUTSTATION: return 5;
                default: return 1;
            }
        }

        public boolean finished() {
            return status == COMPLETED || status >= REJECTED;
        }
    }

    public static class Plan {
        public String id, title, description;
        public int days, rides, priceType;
        public double price, commission;

        Plan(String id, String title, String description, int days, int rides, double price, double commission) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.days = days;
            this.rides = rides;
            this.price = price;
            this.commission = commission;
            this.priceType = 1;
        }
    }

    public final Map<String, Driver> drivers = new LinkedHashMap<>();
    public final Map<String, Trip> trips = new LinkedHashMap<>();
    public final Map<String, Rider> riders = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();          // token -> driver id
    public final Map<String, Boolean> verifiedTokens = new LinkedHashMap<>();
    public final Map<String, String> otps = new LinkedHashMap<>();            // dial code + phone -> otp
    public final List<Plan> plans = new ArrayList<>();
    // what the app offers in its lists: {id, title}
    public final String[][] documentTypes = {{"1", "Driving licence"}, {"2", "Vehicle registration"}, {"3", "Insurance"}};
    // {id, key, title} of the driver's extra sign-up fields
    public final String[][] extraFields = {{"1", "d_identity_type", "Identity type"}, {"2", "d_identity_number", "Identity number"},
            {"3", "d_city", "City"}};
    public final String[][] serviceTypes = {{"1", "Taxi"}, {"2", "Rental"}, {"3", "Corporate"}, {"5", "Outstation"}};
    public final String[][] vehicleTypes = {{"1", "Mini", "4"}, {"2", "Sedan", "4"}, {"3", "SUV", "6"}};
    public final String[][] brands = {{"1", "Toyota"}, {"2", "Honda"}};
    public final String[][] models = {{"1", "Corolla", "1"}, {"2", "Prius", "1"}, {"3", "Civic", "2"}};
    public final String[][] cancelReasons = {{"1", "Rider not at pickup"}, {"2", "Rider asked to cancel"}, {"3", "Vehicle problem"}};
    public final String[][] languages = {{"1", "English"}, {"2", "Arabic"}};
    // fares per kind: {base, per km, per minute, minimum}
    public final double[] fareRates = {2.5, 1.2, 0.2, 5.0};
    // the rental package {fare, hours, km}: time and distance beyond it are charged at the rates above
    public final double[] rentalPackage = {20.0, 2, 20};
    public final double taxRate = 0.05, serviceRate = 0.10;
    public final double speedKmh = 30;

    private int nextId = 100;

    public State() {
        plans.add(new Plan("1", "Weekly", "Unlimited rides for 7 days", 7, 0, 10, 0));
        plans.add(new Plan("2", "Monthly", "Unlimited rides for 30 days", 30, 0, 35, 0));
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static String otp() {
        return String.valueOf(1000 + RANDOM.nextInt(9000));
    }

    public static String token() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    public Driver driverByPhone(String dialCode, String phone) {
        for (Driver d : drivers.values()) {
            if (d.phone != null && d.phone.equals(phone) && (dialCode == null || dialCode.equals(d.dialCode)))
                return d;
        }
        return null;
    }

    public Driver driverByToken(String token, boolean mustBeVerified) {
        String id = tokens.get(token);
        if (id == null || (mustBeVerified && !Boolean.TRUE.equals(verifiedTokens.get(token))))
            return null;
        return drivers.get(id);
    }

    public String issueToken(Driver d, boolean verified) {
        String token = token();
        tokens.put(token, d.id);
        verifiedTokens.put(token, verified);
        return token;
    }

    public Plan plan(String id) {
        for (Plan p : plans)
            if (p.id.equals(id)) return p;
        return null;
    }

    public Trip activeTrip(Driver d) {
        Trip found = null;
        for (Trip t : trips.values())
            // a scheduled trip counts once the driver has set off for it
            if (d.id.equals(t.driverId) && !t.finished() && t.status != REQUESTED && !(t.scheduled && t.status == ACCEPTED))
                found = t;
        return found;
    }

    public List<Trip> finishedTrips(Driver d, String kind, long from, long to) {
        List<Trip> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (!d.id.equals(t.driverId) || t.status != COMPLETED) continue;
            if (kind != null && !kind.equals(t.kind)) continue;
            if (t.endTime >= from && t.endTime <= to) list.add(t);
        }
        return list;
    }

    public void addTransaction(Driver d, double amount, String type, String description, String tripId) {
        Transaction t = new Transaction();
        t.amount = amount;
        t.paymentType = type;
        t.description = description;
        t.tripId = tripId == null ? "" : tripId;
        d.wallet += amount;
        d.transactions.add(0, t);
    }

    public void notify(Driver d, String message) {
        d.notifications.add(0, new String[]{message, String.valueOf(now())});
    }

    // haversine distance in km
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public long durationSeconds(double km) {
        return Math.round(km / speedKmh * 3600);
    }

    public double estimate(double km) {
        double fare = fareRates[0] + fareRates[1] * km + fareRates[2] * durationSeconds(km) / 60.0;
        return round(Math.max(fare, fareRates[3]));
    }

    // the fare of a finished trip from its distance, time and tolls
    public Map<String, Double> computeFare(Trip t) {
        double km = t.distanceKm;
        double minutes = t.startTime > 0 && t.endTime > t.startTime ? (t.endTime - t.startTime) / 60.0 : 0;
        double base = fareRates[0], distanceFare = round(fareRates[1] * km), timeFare = round(fareRates[2] * minutes);
        double packageFare = 0;
        if (RENTAL.equals(t.kind)) {
            base = 0;
            packageFare = rentalPackage[0];
            distanceFare = round(fareRates[1] * Math.max(0, km - rentalPackage[2]));
            timeFare = round(fareRates[2] * Math.max(0, minutes - rentalPackage[1] * 60));
        }
        double tripFare = round(Math.max(base + packageFare + distanceFare + timeFare, fareRates[3]));
        double tolls = 0;
        for (double v : t.tolls) tolls += v;
        double tax = round(tripFare * taxRate);
        double commission = round(tripFare * serviceRate);
        Map<String, Double> f = new LinkedHashMap<>();
        f.put("base_fare", base);
        f.put("package_fare", packageFare);
        f.put("distance_fare", distanceFare);
        f.put("time_fare", timeFare);
        f.put("minimum_fare", fareRates[3]);
        f.put("trip_fare", tripFare);
        f.put("gov_tax", tax);
        f.put("service_tax", commission);
        f.put("commission", commission);
        f.put("tolls_amount", round(tolls));
        f.put("discount", 0.0);
        f.put("additional_discount", 0.0);
        f.put("extra_charge", 0.0);
        f.put("user_added_cancellation", 0.0);
        f.put("charge_per_kilometer", fareRates[1]);
        f.put("ride_time_charge", fareRates[2]);
        f.put("cabe_fare", tripFare);
        f.put("total_fare", round(tripFare + tax + tolls));
        return f;
    }

    public static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
