// Stands in for the app's server (it is not the real one): the socket.io part of the backend
// replacement, on netty-socketio (socket.io v1/v2, which the app's socket.io-client 1.0.0 speaks).
// A driver joins its room "driver-<id>"; the trip events it emits (token, JSON payload, base URL,
// company id) run the same actions as the REST calls, and the answers go back to the room as the
// events PingService listens for (onAccept, onArrived, onStart, onEnd, onDriverCancel, onReject and
// their P/R/O/C/S twins; onError with {"error":[..],"code":..} when an action fails).
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;

import backend.Server.Call;
import backend.Server.Fail;
import backend.State.Driver;
import backend.State.Trip;

import static backend.Trips.map;

class Realtime {

    interface Action {
        Object run(Driver d, Trip t, Call c) throws Fail;
    }

    private final Server server;
    private SocketIOServer io;
    private int port;

    Realtime(Server server) {
        this.server = server;
    }

    int port() {
        return port;
    }

    void start() throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        io = new SocketIOServer(config);

        // join(room, company id, user type)
        io.addMultiTypeEventListener("join", (client, args, ack) -> {
            String room = text(args, 0);
            client.joinRoom(room);
        }, Object.class, Object.class, Object.class);

        // updateLocation(room, lat, lng, time, trip id, distance, company id, company id, vehicle type, speed)
        io.addMultiTypeEventListener("updateLocation", (client, args, ack) -> {
            synchronized (server) {
                Driver d = server.state.drivers.get(text(args, 0).replaceFirst("^driver-", ""));
                if (d != null) {
                    d.lat = number(text(args, 1));
                    d.lng = number(text(args, 2));
                }
            }
        }, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,
                Object.class, Object.class, Object.class);

        // ChatMessage(to id, trip id, message, company id)
        io.addMultiTypeEventListener("ChatMessage", (client, args, ack) -> {
            synchronized (server) {
                Trip t = server.state.trips.get(text(args, 1));
                if (t != null && t.driverId != null)
                    t.chat.add(new String[]{t.driverId, text(args, 2), String.valueOf(State.now())});
            }
        }, Object.class, Object.class, Object.class, Object.class);

        Trips trips = server.trips;
        for (String p : new String[]{"", "P", "R", "O", "C"}) {
            on(p + "acceptRequest", p + "onAccept", (d, t, c) -> trips.accept(d, t));
            on(p + "rejectRequest", p + "onReject", (d, t, c) -> trips.reject(d, t));
            on(p + "Arriving", null, (d, t, c) -> trips.arriving(d, t));
            on(p + "Arrived", p + "onArrived", (d, t, c) -> trips.arrived(d, t));
            on(p + "Start", p + "onStart", (d, t, c) -> trips.start(d, t));
            on(p + "End", p + "onEnd", trips::end);
            on(p + "driverCancel", p + "onDriverCancel", (d, t, c) -> trips.cancelByDriver(d, t, c.get("reason_for_cancel")));
        }
        on("SacceptRequest", "SonAccept", (d, t, c) -> trips.accept(d, t));
        on("SrejectRequest", "SonReject", (d, t, c) -> trips.reject(d, t));
        io.addMultiTypeEventListener("PComplete", (client, args, ack) -> {
            synchronized (server) {
                Driver d = server.state.driverByToken(Server.lastWord(text(args, 0)), true);
                Call c = payload(args);
                if (d != null) trips.poolComplete(d, c.get("pool_id"));
            }
        }, Object.class, Object.class, Object.class, Object.class);

        io.start();
    }

    // event(token, payload JSON, base URL, company id) -> the action -> answer event to the room
    private void on(String event, String answer, Action action) {
        io.addMultiTypeEventListener(event, (client, args, ack) -> {
            synchronized (server) {
                Driver d = server.state.driverByToken(Server.lastWord(text(args, 0)), true);
                if (d == null) {
                    client.sendEvent("401", "Unauthenticated.");
                    return;
                }
                Call c = payload(args);
                c.driver = d;
                try {
                    Trip t = server.state.trips.get(c.need("trip_id"));
                    if (t == null) throw new Fail("Trip not found.");
                    Object result = action.run(d, t, c);
                    if (answer != null) emit(d, answer, server.gson.toJson(result));
                } catch (Fail f) {
                    client.sendEvent("onError", server.gson.toJson(map("error", new String[]{f.getMessage()},
                            "code", Trips.CANCELLED.equals(f.getMessage()) ? 2 : 1)));
                }
            }
        }, Object.class, Object.class, Object.class, Object.class);
    }

    @SuppressWarnings("unchecked")
    private Call payload(MultiTypeArgs args) {
        Call c = new Call();
        Object data = args.getArgs().get(1);
        Map<String, Object> fields = data instanceof Map ? (Map<String, Object>) data
                : server.gson.fromJson(String.valueOf(data), Map.class);
        if (fields != null)
            for (Map.Entry<String, Object> e : fields.entrySet())
                c.params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        return c;
    }

    private static String text(MultiTypeArgs args, int index) {
        return String.valueOf(args.getArgs().get(index));
    }

    private static double number(String text) {
        return Double.parseDouble(text);
    }

    boolean inRoom(Driver d) {
        return d != null && !io.getRoomOperations(d.room()).getClients().isEmpty();
    }

    void emit(Driver d, String event, String data) {
        io.getRoomOperations(d.room()).sendEvent(event, data);
    }

    void emitArgs(Driver d, String event, Object... data) {
        io.getRoomOperations(d.room()).sendEvent(event, data);
    }

    void stop() {
        io.stop();
    }
}
