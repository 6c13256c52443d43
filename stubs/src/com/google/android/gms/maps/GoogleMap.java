// Stand-in for Google Play services' GoogleMap (Play services and Google's map servers are not on
// this host). It draws no tiles; it keeps what the screen sets and adds (map type, style, traffic,
// my-location layer, UiSettings, camera, markers, polylines, tile overlays) so that a run
// can read it through the getters. Camera updates are applied at once (an animation ends at the
// same place) against the size of the view that holds the map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * No method here checks the calling thread, unlike Play services' map, which throws
 * IllegalStateException off the main thread.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final View host;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), CameraUpdateFactory.MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private String styleJson;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;

    GoogleMap(View host) {
        this.host = host;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Returns false, keeping the old style, when the style is not a JSON array (as the real map rejects it). */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            styleJson = null;
            return true;
        }
        try {
            new JSONArray(style.getJson());
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        styleJson = style.getJson();
        return true;
    }

    /** The JSON of the style in force, or null for the default style. */
    public String getMapStyle() {
        return styleJson;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Needs a location permission, else SecurityException, as in the real map. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && host.getContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && host.getContext().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        synchronized (polylines) {
            polylines.add(polyline);
        }
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, tileOverlays);
        synchronized (tileOverlays) {
            tileOverlays.add(overlay);
        }
        return overlay;
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** The polylines now on the map, oldest first. */
    public List<Polyline> getPolylines() {
        synchronized (polylines) {
            return new ArrayList<>(polylines);
        }
    }

    /** The tile overlays now on the map, oldest first. */
    public List<TileOverlay> getTileOverlays() {
        synchronized (tileOverlays) {
            return new ArrayList<>(tileOverlays);
        }
    }

    /** Removes every marker, polyline and tile overlay. */
    public void clear() {
        synchronized (markers) {
            markers.clear();
        }
        synchronized (polylines) {
            polylines.clear();
        }
        synchronized (tileOverlays) {
            tileOverlays.clear();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, host.getWidth(), host.getHeight(), host.getResources().getDisplayMetrics().density);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }
}
