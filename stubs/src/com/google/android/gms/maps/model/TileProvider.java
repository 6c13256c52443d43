// Stand-in for Google Play services' TileProvider (Play services are not on this host): gives the
// tile at (x, y, zoom); android-maps-utils' HeatmapTileProvider implements it.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
