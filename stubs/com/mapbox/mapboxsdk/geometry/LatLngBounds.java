// Stand-in for Mapbox's LatLngBounds (a map renderer's type, not rebuilt): a box of two corners.
package com.mapbox.mapboxsdk.geometry;

public final class LatLngBounds {
    private final LatLng northEast;
    private final LatLng southWest;

    private LatLngBounds(LatLng northEast, LatLng southWest) {
        this.northEast = northEast;
        this.southWest = southWest;
    }

    /**
     * Takes any values; Mapbox's from checks the latitudes and throws.
     */
    public static LatLngBounds from(double north, double east, double south, double west) {
        return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
    }

    public LatLng getNorthEast() {
        return northEast;
    }

    public LatLng getSouthWest() {
        return southWest;
    }
}
