// Stands in for the app's server (it is not the real one): a small backend replacement that tests and
// the start run in-process. REST on the JDK's HttpServer (the app's ApiClient.baseUrl points at
// baseUrl()), socket.io through netty-socketio (SocketManager.socketUrl -> socketUrl()), and the
// Google Directions JSON the pickup and drop-off screens fetch (ApiClient.directionsUrl ->
// directionsUrl()). It listens on 127.0.0.1 only, on free ports, and keeps its state in memory.
// The rider and operator side are the public methods below.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

    /** A request as the handlers see it: its form or multipart fields, files and signed-in driver. */
    public static class Call {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String token;
        public State.Driver driver;

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public String need(String name) throws Fail {
            String v = get(name);
            if (v.isEmpty()) throw new Fail("The " + name.replace('_', ' ') + " field is required.");
            return v;
        }

        public double number(String name, double fallback) {
            try {
                return Double.parseDouble(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer with success 0; the app shows the message (AppUtils.getErrorMessage reads "error"). */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    interface Handler {
        Object handle(Call call) throws Fail;
    }

    static final String API = "/api/v2/";
    static final String DIRECTIONS = "/maps/api/directions/";

    final Gson gson = new Gson();
    final State state = new State();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> open = new LinkedHashMap<>();
    private HttpServer http;
    private Realtime realtime;
    final Trips trips = new Trips(this);

    public Server() {
        new Accounts(this).register();
        trips.register();
    }

    void route(String path, boolean needsLogin, Handler handler) {
        routes.put(path, handler);
        open.put(path, !needsLogin);
    }

    public synchronized Server start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        realtime = new Realtime(this);
        realtime.start();
        return this;
    }

    // the socket part is stopped outside the lock: its event threads wait for this lock
    public void stop() {
        Realtime r;
        HttpServer h;
        synchronized (this) {
            r = realtime;
            h = http;
            realtime = null;
            http = null;
        }
        if (r != null) r.stop();
        if (h != null) h.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public String directionsUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + DIRECTIONS;
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + realtime.port();
    }

    public State state() {
        return state;
    }

    // ---------------------------------------------------------------- rider and operator side

    /** The OTP last sent to this phone (as the SMS would carry it), or null. */
    public synchronized String otp(String dialCode, String phone) {
        return state.otps.get(dialCode + phone);
    }

    /**
     * A rider asks for a ride of a kind (State.NORMAL, POOL, RENTAL, OUTSTATION, CORPORATE, BOOKING)
     * between two points; it goes to the nearest online driver over the socket (newRequest or its
     * P/R/O/C/S twin). Returns the trip id, or null when no online driver can take it.
     */
    public synchronized String requestRide(String kind, double pickupLat, double pickupLng, String pickup,
                                           double dropLat, double dropLng, String drop) {
        State.Trip t = trips.newTrip(kind, pickupLat, pickupLng, pickup, dropLat, dropLng, drop);
        if (State.BOOKING.equals(kind)) {
            // a booking is for later (SnewRequest opens the future-request screen): an hour from now
            t.scheduled = true;
            t.requestTime = State.now() + 3600;
        }
        State.Driver d = trips.nearestFreeDriver(t);
        if (d == null) {
            t.status = State.REJECTED;
            return null;
        }
        t.driverId = d.id;
        // a second pool rider joins the pool the driver is already driving
        State.Trip current = state.activeTrip(d);
        if (current != null && current.poolId != null && t.poolId != null) t.poolId = current.poolId;
        emit(d, prefix(kind) + "newRequest", trips.newRequestPayload(t, d));
        return t.id;
    }

    /** Whether the driver's app has joined its socket room (PingService is connected). */
    public synchronized boolean connected(String driverId) {
        return realtime != null && realtime.inRoom(state.drivers.get(driverId));
    }

    /** The rider cancels; the driver hears cancelRide (or its twin). */
    public synchronized void cancelRide(String tripId) {
        State.Trip t = state.trips.get(tripId);
        if (t == null || t.finished()) return;
        t.status = State.CANCELLED_BY_RIDER;
        State.Driver d = t.driverId == null ? null : state.drivers.get(t.driverId);
        // a scheduled (S) trip has no cancel twin of its own
        String event = (State.BOOKING.equals(t.kind) ? "" : prefix(t.kind)) + "cancelRide";
        if (d != null) emit(d, event, Trips.map("trip_id", t.id));
    }

    /** The rider writes in the trip's chat; the driver hears ReceiveMessage(from, trip, message). */
    public synchronized void sendChat(String tripId, String message) {
        State.Trip t = state.trips.get(tripId);
        t.chat.add(new String[]{t.rider.id, message, String.valueOf(State.now())});
        State.Driver d = state.drivers.get(t.driverId);
        if (d != null) realtime.emitArgs(d, "ReceiveMessage", t.rider.id, t.id, message);
    }

    /** The chat of a trip as {from id, message, time} rows (the driver's lines come from the socket). */
    public synchronized List<String[]> chat(String tripId) {
        return new ArrayList<>(state.trips.get(tripId).chat);
    }

    /**
     * The operator books a scheduled (dispatch) trip for a driver at a time (epoch seconds) and
     * assigns it: the driver hears SassignRequest and finds it in the upcoming list.
     */
    public synchronized String assignScheduledTrip(String driverId, double pickupLat, double pickupLng, String pickup,
                                                   double dropLat, double dropLng, String drop, long time) {
        State.Trip t = trips.newTrip(State.BOOKING, pickupLat, pickupLng, pickup, dropLat, dropLng, drop);
        t.scheduled = true;
        t.requestTime = time;
        t.driverId = driverId;
        t.status = State.ACCEPTED;
        emit(state.drivers.get(driverId), "SassignRequest", Trips.map("trip_id", t.id));
        return t.id;
    }

    /**
     * The reminder the server sends the driver of a scheduled trip before it starts: Sreminder with
     * the trip id and the message the app shows as a notification.
     */
    public synchronized void remindScheduledTrip(String tripId) {
        State.Trip t = state.trips.get(tripId);
        long minutes = Math.max(0, (t.requestTime - State.now()) / 60);
        emit(state.drivers.get(t.driverId), "Sreminder", Trips.map("trip_id", t.id,
                "message", "Your trip #" + t.number + " from " + t.pickup + " starts in " + minutes + " minutes."));
    }

    /**
     * The operator assigns a normal trip to a driver as the next one (queued after the current
     * trip): the driver hears assignRequest.
     */
    public synchronized String assignTrip(String driverId, double pickupLat, double pickupLng, String pickup,
                                          double dropLat, double dropLng, String drop) {
        State.Trip t = trips.newTrip(State.NORMAL, pickupLat, pickupLng, pickup, dropLat, dropLng, drop);
        t.driverId = driverId;
        t.status = State.ACCEPTED;
        emit(state.drivers.get(driverId), "assignRequest", Trips.map("trip_id", t.id));
        return t.id;
    }

    /** The operator offers a scheduled trip to every driver (the broadcast lists). */
    public synchronized String broadcastTrip(String kind, double pickupLat, double pickupLng, String pickup,
                                             double dropLat, double dropLng, String drop, long time) {
        State.Trip t = trips.newTrip(kind, pickupLat, pickupLng, pickup, dropLat, dropLng, drop);
        t.scheduled = true;
        t.broadcast = true;
        t.requestTime = time;
        return t.id;
    }

    /** A kiosk books a ride; the rider gets this OTP and the driver enters it (dispatch/checkotp). */
    public synchronized String kioskBooking(double pickupLat, double pickupLng, String pickup,
                                            double dropLat, double dropLng, String drop) {
        State.Trip t = trips.newTrip(State.NORMAL, pickupLat, pickupLng, pickup, dropLat, dropLng, drop);
        t.kioskOtp = State.otp();
        t.guest = true;
        return t.kioskOtp;
    }

    /** The OTP the rider tells the driver to start a trip. */
    public synchronized int startOtp(String tripId) {
        return state.trips.get(tripId).startOtp;
    }

    /** The operator cancels a trip (status 12, "cancelled by admin"). */
    public synchronized void adminCancel(String tripId) {
        state.trips.get(tripId).status = State.CANCELLED_BY_ADMIN;
    }

    /** The operator gives a driver a subscription plan (State.plans) from now. */
    public synchronized void giveSubscription(String driverId, String planId) {
        State.Driver d = state.drivers.get(driverId);
        State.Plan p = state.plan(planId);
        Accounts.subscribe(state, d, p);
    }

    /** The operator credits (or debits, with a negative amount) a driver's wallet. */
    public synchronized void giveBalance(String driverId, double amount) {
        State.Driver d = state.drivers.get(driverId);
        state.addTransaction(d, amount, "operator", "Balance from the operator", null);
    }

    /** The rider rates a finished trip. */
    public synchronized void rate(String tripId, double rating, String review) {
        State.Trip t = state.trips.get(tripId);
        t.rating = rating;
        t.review = review;
    }

    /** A driver by phone number, e.g. to read its id after sign-up. */
    public synchronized State.Driver driver(String dialCode, String phone) {
        return state.driverByPhone(dialCode, phone);
    }

    static String prefix(String kind) {
        switch (kind) {
            case State.POOL: return "P";
            case State.RENTAL: return "R";
            case State.OUTSTATION: return "O";
            case State.CORPORATE: return "C";
            case State.BOOKING: return "S";
            default: return "";
        }
    }

    void emit(State.Driver d, String event, Object data) {
        if (realtime != null) realtime.emit(d, event, data instanceof String ? (String) data : gson.toJson(data));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(DIRECTIONS)) {
                send(ex, 200, gson.toJson(Directions.answer(ex.getRequestURI().getRawQuery(), state)));
            } else if (path.startsWith(API) && routes.containsKey(path.substring(API.length()))) {
                String name = path.substring(API.length());
                Call call = new Call();
                readBody(ex, call);
                readQuery(ex.getRequestURI().getRawQuery(), call.params);
                Object answer;
                synchronized (this) {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    call.token = lastWord(auth);
                    call.driver = state.driverByToken(call.token, true);
                    if (!open.get(name) && call.driver == null) {
                        send(ex, 401, gson.toJson(Trips.map("success", 0, "error", new String[]{"Unauthenticated."})));
                        return;
                    }
                    try {
                        answer = Trips.map("success", 1, "data", routes.get(name).handle(call));
                    } catch (Fail f) {
                        answer = Trips.map("success", 0, "message", f.getMessage(), "error", new String[]{f.getMessage()});
                    }
                }
                send(ex, 200, gson.toJson(answer));
            } else {
                send(ex, 404, gson.toJson(Trips.map("success", 0, "error", new String[]{"Not found: " + path})));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, gson.toJson(Trips.map("success", 0, "error", new String[]{String.valueOf(e)})));
        } finally {
            ex.close();
        }
    }

    static String lastWord(String header) {
        if (header == null) return "";
        String[] words = header.trim().split("\\s+");
        return words[words.length - 1];
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readBody(HttpExchange ex, Call call) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readQuery(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) readMultipart(body, m.group(1), call);
        }
    }

    static void readQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // multipart parts: headers, a blank line, the body; a part with a filename is a file
    private static void readMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length))
            marks.add(i);
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + delimiter.length + 2;           // skip CRLF
            int end = marks.get(k + 1) - 2;                            // drop CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) continue;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] value = new byte[Math.max(0, end - headerEnd - 4)];
            System.arraycopy(body, headerEnd + 4, value, 0, value.length);
            if (headers.contains("filename=")) call.files.put(name.group(1), value);
            else call.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
