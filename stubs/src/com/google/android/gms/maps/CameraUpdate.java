// Stand-in for Google Play services' CameraUpdate (Play services are not on this host): a move of
// the camera, worked out against the map's current position and size when it is applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this update, for a map of widthPx x heightPx at the given density. */
    abstract CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
}
