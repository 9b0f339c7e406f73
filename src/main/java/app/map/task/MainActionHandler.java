/*
 * Bundles the main model's background and UI steps as reactive functions and consumers, with each
 * instance running the one branch selected by kind. apply handles data work: picking places by
 * uid, reporting download progress, finding the region under a point, sorting, reading the
 * ad-tracking limit, loading places or category hits from the database, copying the region
 * database asset, and notifying the view. accept hands a built route or a new route list to the
 * UI. apply and accept number their kinds independently, so the same number means different work
 * in each, and the input must be of the type the chosen branch casts to.
 */
package app.map.task;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.aerostatmaps.malta.db.AppDatabase;
import com.aerostatmaps.malta.db.DatabaseProvider;
import com.aerostatmaps.malta.db.Place;
import com.aerostatmaps.malta.myobjects.RegionItem;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import core.MapNames;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import repository.MapFiles;
import repository.Prefs;
import routes.RouteListPanel;
import settings.AppSettings;

public final class MainActionHandler implements Function<Object, Object>, Consumer<Object> {
    // Selects which of the operations below this instance performs.
    public final int kind;
    public final MainModel model;

    @Override
    public final void accept(Object o) {
        MainModel model = this.model;
        switch (this.kind) {
            case 4: {
                // Kind 4 delivers a route result, and every other kind treats the input as the
                // full list of routes.
                GHResponse result = (GHResponse) o;
                model.view.onRouteBuilt(result);
                return;
            }
            default: {
                List gpxroute = (List) o;
                RouteListPanel routeList = model.host.getRouteList();
                // When no route list panel exists, the new routes are dropped. Otherwise the panel
                // and its adapter both get the list, and both selections are cleared before the
                // adapter is told to redraw.
                if (routeList != null) {
                    routeList.routes = gpxroute;
                    routeList.selection = null;
                    routeList.adapter.selected = null;
                    routeList.adapter.items = gpxroute;
                    routeList.adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    public final Object apply(Object o) {
        MainModel model = this.model;
        switch (this.kind) {
            case 0: {
                HashSet uids = (HashSet) o;
                ArrayList arrayList = new ArrayList();
                // Keeps the model's order, ignores uids the model does not hold, and yields an
                // empty list for an empty set.
                for (Place place : model.places) {
                    if (uids.contains(place.uid)) {
                        arrayList.add(place);
                    }
                }
                return arrayList;
            }
            case 1: {
                // Percentage of the running map download, or null once the download has completed.
                int percent;
                // After the model has flagged completion, this branch emits null instead of a
                // percentage.
                if (!model.downloadComplete) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    long downloadId = AppSettings.getDownloadId();
                    // An id of 0 means no download is recorded. A null or empty cursor (the
                    // download is gone) is treated the same way, and all report 100.
                    if (downloadId != 0) {
                        query.setFilterById(downloadId);
                        Cursor cursor = ((DownloadManager) model.context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
                        if (cursor != null) {
                            // A row already marked successful counts as 100, and so does a cursor
                            // with no first row.
                            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                                long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                // A total of 0 is reported as 100 instead of dividing by zero.
                                if (totalSize != 0) {
                                    // The product is a long, since 30,000,000 bytes
                                    // times 100 would overflow an int. 250 of 1,000 bytes gives
                                    // 25.
                                    percent = (int) ((bytesSoFar * 100L) / totalSize);
                                } else {
                                    percent = 100;
                                }
                            } else {
                                percent = 100;
                            }
                            // The cursor is closed on each path that received one, before the
                            // percentage is returned.
                            cursor.close();
                            return percent;
                        }
                    }
                    percent = 100;
                    return percent;
                }
                return null;
            }
            case 2: {
                LatLng latLng = (LatLng) o;
                // Any missing input, whether the bounds, the region list or the point, gives an
                // empty RegionItem rather than null.
                if (model.regionBounds != null && model.regions != null && latLng != null) {
                    double latitude = latLng.getLatitude();
                    double longitude = latLng.getLongitude();
                    ArrayList arrayList = new ArrayList();
                    // Regions containing the point, unless it lies inside the current region's bounds.
                    for (RegionItem candidate : model.regions) {
                        // The point must lie outside regionBounds and strictly inside the
                        // candidate's box, so a point exactly on an edge matches neither.
                        if (!(model.regionBounds.getNorthEast().getLongitude() > longitude && longitude > model.regionBounds.getSouthWest().getLongitude() && latitude > model.regionBounds.getSouthWest().getLatitude() && latitude < model.regionBounds.getNorthEast().getLatitude()) && candidate.c2 < latitude && latitude < candidate.c4 && longitude > candidate.c1 && longitude < candidate.c3) {
                            arrayList.add(candidate);
                        }
                    }
                    // With several matches the list is sorted by RegionComparator and the first is
                    // taken. With exactly one, that one is returned, and with none an empty
                    // RegionItem is returned.
                    if (arrayList.size() > 1) {
                        Collections.sort(arrayList, new RegionComparator());
                    } else if (arrayList.size() != 1) {
                        return new RegionItem();
                    }
                    return (RegionItem) arrayList.get(0);
                }
                return new RegionItem();
            }
            case 3: {
                // The TRUE result only marks that refresh(false) has returned.
                model.refresh(false);
                return Boolean.TRUE;
            }
            case 5: {
                List items = (List) o;
                // Sorts the given list in place and emits that same list.
                Collections.sort(items, new EntryComparator());
                return items;
            }
            case 6: {
                AdvertisingIdClient.Info info = null;
                try {
                    // A lookup failure of either caught type is printed and leaves info null,
                    // which is then reported as false.
                    info = AdvertisingIdClient.getAdvertisingIdInfo(Mapbox.getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException | IOException e) {
                    e.printStackTrace();
                }
                return Boolean.valueOf(info != null ? info.isLimitAdTrackingEnabled() : false);
            }
            case 7: {
                List places;
                // Until the model's map files are ready, no database is opened and null is emitted
                // instead of a list.
                if (model.mapFiles.ready) {
                    AppDatabase database = DatabaseProvider.open(model.context, false);
                    places = database.placeDao().getAll();
                    database.close();
                } else {
                    places = null;
                }
                return places;
            }
            case 8: {
                Pair categoryQuery = (Pair) o;
                Pair pair;
                // An empty category name or unready map files give an empty list, still paired
                // with the caller's id.
                if (((String) categoryQuery.second).isEmpty() || !model.mapFiles.ready) {
                    pair = new Pair<>((Integer) categoryQuery.first, new ArrayList());
                } else {
                    AppDatabase database = DatabaseProvider.open(model.context, false);
                    List found = database.categoryDao().findByCategory((String) categoryQuery.second);
                    database.close();
                    Iterator it = found.iterator();
                    // Each hit is tagged with the request id in tid, so places from different
                    // category queries can be told apart later.
                    while (it.hasNext()) {
                        ((Place) it.next()).tid = (Integer) categoryQuery.first;
                    }
                    pair = new Pair<>((Integer) categoryQuery.first, found);
                }
                return pair;
            }
            case 9: {
                // Kinds 9 and 10 and the default branch only notify the view, and the FALSE they
                // emit carries no data.
                model.view.onRoutingReady();
                return Boolean.FALSE;
            }
            case 10: {
                model.view.onMapReady();
                return Boolean.FALSE;
            }
            case 11: {
                MapFiles mapFiles = model.mapFiles;
                // The asset path comes from the current region code, while the target is
                // MapNames.databaseName() inside the folder saved under db_folder.
                String str = "map/" + MapNames.fileBase(AppSettings.getRegionCode()) + ".sqlite";
                File file = new File(Prefs.getString("db_folder", null), MapNames.databaseName());
                mapFiles.copyAsset(file, str);
                return Boolean.TRUE;
            }
            default: {
                model.view.onDataReady();
                return Boolean.FALSE;
            }
        }
    }

    public MainActionHandler(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }
}
