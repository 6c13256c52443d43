// Stand-in for Google Play services' TileOverlay (Play services are not on this host): a tile
// layer on a GoogleMap; a run reads its tiles through getTileProvider().
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final List<TileOverlay> owner;
    private final TileProvider tileProvider;

    /** Made by GoogleMap.addTileOverlay; owner is the map's overlay list. */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> owner) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("tileProvider must be set");
        }
        this.owner = owner;
        this.tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public void remove() {
        synchronized (owner) {
            owner.remove(this);
        }
    }
}
