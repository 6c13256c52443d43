// Stand-in for Google Play services' CameraUpdateFactory (Play services are not on this host):
// camera moves to a point, a point and zoom, or a box fitted into the map (Web Mercator, 256 dp
// tiles, zoom between 2 and 21, as the real map).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                return new CameraPosition(latLng, clamp(zoom), current.tilt, current.bearing);
            }
        };
    }

    /** Fits the bounds into the map's own size; the map must have been laid out. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                if (w <= 0 || h <= 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                            + "Most likely, layout has not yet occured for the map view.  Either wait until layout has occurred "
                            + "or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify the map's dimensions.");
                }
                return fit(bounds, w, h, padding, density);
            }
        };
    }

    /** Fits the bounds into a map of the given size in pixels. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int w, int h, float density) {
                return fit(bounds, width, height, padding, density);
            }
        };
    }

    static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding, float density) {
        double tilePx = 256.0 * density;
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        double lngSpan = east >= west ? east - west : east + 360.0 - west;
        double xFraction = lngSpan / 360.0;
        double yFraction = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double availW = Math.max(1, width - 2 * padding);
        double availH = Math.max(1, height - 2 * padding);
        double zoomX = xFraction > 0 ? log2(availW / (tilePx * xFraction)) : MAX_ZOOM;
        double zoomY = yFraction > 0 ? log2(availH / (tilePx * yFraction)) : MAX_ZOOM;
        return new CameraPosition(bounds.getCenter(), clamp((float) Math.min(zoomX, zoomY)), 0f, 0f);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    /**
     * This stub clamps every zoom to the fixed range of 2 to 21. The real map clamps to its own
     * minimum and maximum zoom, which vary with the map type and the camera position.
     */
    static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
