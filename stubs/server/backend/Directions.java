// Stands in for the Google Directions API that the app's pickup and drop-off screens ask for routes
// (json?origin=lat,lng&destination=lat,lng&...), served by the backend replacement (not Google's
// service): one route of one leg along the straight line between the points, with its distance
// (haversine) and duration (at the server's assumed speed), and the points in Google's encoded
// polyline format (overview_polyline and the leg's single step).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Trips.map;

class Directions {

    static final int POINTS = 10;

    static Object answer(String rawQuery, State state) {
        Map<String, String> q = new LinkedHashMap<>();
        Server.readQuery(rawQuery, q);
        double[] from = point(q.get("origin")), to = point(q.get("destination"));
        if (from == null || to == null)
            return map("status", "INVALID_REQUEST", "routes", new Object[0], "error_message", "origin and destination are required");
        List<double[]> line = new ArrayList<>();
        for (int i = 0; i <= POINTS; i++)
            line.add(new double[]{from[0] + (to[0] - from[0]) * i / POINTS, from[1] + (to[1] - from[1]) * i / POINTS});
        String encoded = encode(line);
        double km = State.distanceKm(from[0], from[1], to[0], to[1]);
        long metres = Math.round(km * 1000), seconds = state.durationSeconds(km);
        Map<String, Object> distance = map("text", String.format(java.util.Locale.US, "%.1f km", km), "value", metres);
        Map<String, Object> duration = map("text", Math.max(1, Math.round(seconds / 60.0)) + " mins", "value", seconds);
        Map<String, Object> start = map("lat", from[0], "lng", from[1]), end = map("lat", to[0], "lng", to[1]);
        Map<String, Object> step = map("distance", distance, "duration", duration, "start_location", start,
                "end_location", end, "polyline", map("points", encoded), "travel_mode", "DRIVING");
        Map<String, Object> leg = map("distance", distance, "duration", duration, "start_location", start,
                "end_location", end, "start_address", q.get("origin"), "end_address", q.get("destination"),
                "steps", new Object[]{step});
        Map<String, Object> route = map("summary", "", "legs", new Object[]{leg},
                "overview_polyline", map("points", encoded),
                "bounds", map("northeast", map("lat", Math.max(from[0], to[0]), "lng", Math.max(from[1], to[1])),
                        "southwest", map("lat", Math.min(from[0], to[0]), "lng", Math.min(from[1], to[1]))));
        // geocoded_waypoints is always empty here, whereas Google's service lists one entry each
        // for the origin and the destination.
        return map("status", "OK", "geocoded_waypoints", new Object[0], "routes", new Object[]{route});
    }

    /**
     * Only "lat,lng" text is read. Google's service would geocode an address given here, but this
     * stub answers INVALID_REQUEST for it.
     */
    private static double[] point(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Google's polyline algorithm: deltas of lat/lng * 1e5, zig-zag signed, 5-bit chunks + 63
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
