// Stand-in for Mapbox's LatLng (a map renderer's type, not rebuilt): a point in degrees.
package com.mapbox.mapboxsdk.geometry;

public final class LatLng {
    private final double latitude;
    private final double longitude;

    /**
     * Mapbox rejects out-of-range latitude; this doesn't.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
