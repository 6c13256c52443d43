// Stand-in for Google Play services' Tile (Play services are not on this host): one image tile
// (width, height, PNG/JPEG bytes); android-maps-utils' HeatmapTileProvider makes these.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
