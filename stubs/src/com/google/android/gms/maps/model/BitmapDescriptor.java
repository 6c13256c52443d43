// Stand-in for Google Play services' BitmapDescriptor (Play services are not on this host): the
// image of a marker, either a drawable resource or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource, or 0 for a bitmap descriptor. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, or null for a resource descriptor. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
