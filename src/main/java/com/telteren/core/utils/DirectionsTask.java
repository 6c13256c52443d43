/*
 * Turns an already fetched directions JSON object into a list of map points and passes them to a
 * subclass. doInBackground calls parseRoutes, which decodes the polyline of every step of every
 * leg into "lat"/"lng" string maps. It also stores the last leg's distance and duration values in
 * fields. onPostExecute then passes the result to handleRoutes, which builds LatLng objects and
 * calls the abstract onRouteParsed with them and with those two fields.
 */
package com.telteren.core.utils;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This <tt>DirectionsTask</tt> class represents
 * current map directions information
 *
 */
public abstract class DirectionsTask extends AsyncTask {

    private JSONObject jObject;
    private String durationValue = "";
    private String distanceValue = "";

    public DirectionsTask(JSONObject jObject) {

        this.jObject = jObject;
    }

    /**
     * Method to decode a PolyLine
     * receives an encoded string and returns a List object which contains list of coordinates
     */
    private List<LatLng> decodePolyline(final String encodedStr) {

        // Each character minus 63 gives a 6-bit chunk: the low 5 bits are data, and bit 0x20 means
        // more chunks follow. Coordinates are deltas added to the running lat and lng. A string
        // that ends partway through a pair throws StringIndexOutOfBoundsException, which the catch
        // in parseRoutes absorbs.
        final List<LatLng> poly = new ArrayList<>();
        int index = 0, len = encodedStr.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int chunk, shift = 0, result = 0;
            do {
                chunk = encodedStr.charAt(index++) - 63;
                result |= (chunk & 0x1f) << shift;
                shift += 5;
            } while (chunk >= 0x20);
            // Zigzag sign decoding: an even result maps to result/2, and an odd one to its bitwise
            // complement. The chunk "A" (65 - 63 = 2) gives +1, and "@" (value 1) gives -1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                chunk = encodedStr.charAt(index++) - 63;
                result |= (chunk & 0x1f) << shift;
                shift += 5;
            } while (chunk >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;
            // Values are stored in units of 1e-5 degrees, so a running lat of 1 becomes 0.00001.
            LatLng location = new LatLng(lat / 1E5, lng / 1E5);
            poly.add(location);
        }
        return poly;
    }

    /**
     * parseRoutes method to parse LatLng from a Google Directions response
     *
     * @param jsonData not used
     * @return routes
     */
    protected List<List<HashMap<String, String>>> parseRoutes(final Void... jsonData) {
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        List<List<HashMap<String, String>>> routes = new ArrayList<>();

        try {
            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {

                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");

                List<HashMap<String, String>> path = new ArrayList<>();

                /** Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {

                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");
                    JSONObject jsonDistanceObj = jLegs.getJSONObject(j).optJSONObject("distance");
                    // optJSONObject returns null when the key is missing, and the next call then
                    // throws. The catch ends the parsing with whatever has been gathered so far.
                    // Both values are overwritten per leg, so the last leg parsed wins.
                    distanceValue = jsonDistanceObj.optString("value");

                    JSONObject jsonDurationObj = jLegs.getJSONObject(j).optJSONObject("duration");
                    durationValue = jsonDurationObj.optString("value");

                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        // Points are stored as strings. handleRoutes parses them back, and the
                        // Double.toString and parseDouble round trip keeps the exact value.
                        String polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePolyline(polyline);

                        /** Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(list.get(l).latitude));
                            hm.put("lng", Double.toString(list.get(l).longitude));
                            path.add(hm);
                        }
                    }
                    // This add runs once per leg with the same path list. A two-leg route adds two
                    // references to one list that ends up holding both legs' points.
                    routes.add(path);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    public abstract void onRouteParsed(ArrayList<LatLng> points, String distance, String duration);

    /**
     * This <tt>handleRoutes</tt> method give the points of lat lng for drawing map
     */
    protected void handleRoutes(final List<List<HashMap<String, String>>> data) {

        // When data is empty, points stays null, and onRouteParsed receives null.
        ArrayList<LatLng> points = null;

        /** Traversing all routes, only the last one is kept */
        for (int i = 0; i < data.size(); i++) {

            points = new ArrayList<>();

            List<HashMap<String, String>> path = data.get(i);

            for (int j = 0; j < path.size(); j++) {

                HashMap<String, String> point = path.get(j);

                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);

                points.add(position);
            }

        }

        onRouteParsed(points, distanceValue, durationValue);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task's parameters are ignored, and parsing reads only the JSON given to the
        // constructor.
        return parseRoutes();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleRoutes((List<List<HashMap<String, String>>>) result);
    }
}
