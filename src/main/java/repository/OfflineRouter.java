/*
 * Lets the graph step and buildRoute share one GraphHopper. hopper is public and can be changed;
 * the test sets it to null to make routing fail.
 */
package repository;

import android.content.Context;

import com.graphhopper.GraphHopper;

/** Holds the routing graph of the region, once MapLoadHandler kind 3 has loaded it. */
public final class OfflineRouter {
    public final Context context;
    public GraphHopper hopper;

    public OfflineRouter(Context context) {
        this.context = context;
    }
}
