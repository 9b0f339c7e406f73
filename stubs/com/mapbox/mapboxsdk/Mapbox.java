// Stand-in for the Mapbox SDK entry point (a map renderer, not rebuilt): it only keeps the app's context.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;
    private final Context context;

    private Mapbox(Context context) {
        this.context = context;
    }

    /**
     * Ignores the token and replaces any earlier instance, which Mapbox keeps.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        instance = new Mapbox(context.getApplicationContext());
        return instance;
    }

    public static Context getApplicationContext() {
        return instance.context;
    }
}
