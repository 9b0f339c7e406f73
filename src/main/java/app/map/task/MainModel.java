/*
 * Owns the state that the task steps share and wires steps, each chosen by a kind number, into one
 * RxJava chain per screen action. The constructor reads the regions array. start then fires the
 * launch jobs; the map chain among them ends by calling refresh. After that the screen calls
 * search, list, showOnMap, buildRoute, detectRegion, downloadMap and deleteMap as the user acts.
 * The chains run independently of one another, so places, categories, topRated and points change
 * whenever some chain reaches the step that sets them.
 */
package app.map.task;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.aerostatmaps.malta.db.AppDatabase;
import com.aerostatmaps.malta.db.DatabaseProvider;
import com.aerostatmaps.malta.db.LanguageEntry;
import com.aerostatmaps.malta.db.Place;
import com.aerostatmaps.malta.myobjects.RegionItem;
import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import app.map.R;
import core.MapNames;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import repository.MapFiles;
import repository.NameResolver;
import repository.OfflineRouter;
import routes.RouteListPanel;
import search.SearchEngine;
import settings.AppSettings;

/**
 * Runs the app's jobs, each a chain of the task steps: background steps on the io scheduler, steps
 * that call the view on the main thread. Errors end in the log.
 */
public final class MainModel {
    /** What the screen shows of the jobs. */
    public interface View {
        void onFilesReady();

        void onMapReady();

        void onDataReady();

        void onRoutingReady();

        void onPointsLoaded();

        void onDownloadProgress(Integer percent);

        void onRegionDetected(RegionItem region);

        void onRouteBuilt(GHResponse response);

        void onMapsMissing();
    }

    /** The screen that holds the route list. */
    public interface Host {
        RouteListPanel getRouteList();
    }

    // The task kind that takes a class's default branch.
    private static final int DEFAULT = -1;

    public final Context context;
    public final View view;
    public final Host host;
    public final MapFiles mapFiles;
    public final SearchEngine searchEngine;
    public final OfflineRouter offlineRouter;
    /**
     * Every region from the regions array, in array order; filled once by the constructor.
     */
    public final List<RegionItem> regions = new ArrayList<>();
    /**
     * Bounds of the region code held in the settings. It stays null when no line of the array has
     * that code.
     */
    public LatLngBounds regionBounds;
    /**
     * All places of the region database; each refresh replaces the list.
     */
    public List<Place> places = new ArrayList<>();
    /**
     * Raw lists that the steps fill. The screen reports the size of points, builds menu items from
     * categories, and shows topRated for key -25.
     */
    public List points = new ArrayList();
    public List categories = new ArrayList();
    public List topRated = new ArrayList();
    /**
     * Cleared when a download is enqueued and set when a download-complete broadcast arrives.
     */
    public boolean downloadComplete;
    /**
     * Posts each task to a Handler on the main looper, so observeOn(main) moves the rest of a
     * chain onto the UI thread.
     */
    private final Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    public MainModel(Context context, View view, Host host) {
        this.context = context;
        this.view = view;
        this.host = host;
        mapFiles = new MapFiles(context);
        searchEngine = new SearchEngine(context);
        offlineRouter = new OfflineRouter(context);
        // Each line must be code,c1,c2,c3,c4. A line with fewer fields throws an
        // ArrayIndexOutOfBoundsException, and a field that is not a number throws
        // NumberFormatException, which stops the constructor.
        for (String line : context.getResources().getStringArray(R.array.regions)) {
            String[] fields = line.split(",");
            RegionItem region = new RegionItem();
            region.code = fields[0];
            region.c1 = Double.parseDouble(fields[1]);
            region.c2 = Double.parseDouble(fields[2]);
            region.c3 = Double.parseDouble(fields[3]);
            region.c4 = Double.parseDouble(fields[4]);
            regions.add(region);
            if (region.code.equals(AppSettings.getRegionCode())) {
                // LatLngBounds.from takes north, east, south, west, hence the order c4, c3, c2,
                // c1.
                regionBounds = LatLngBounds.from(region.c4, region.c3, region.c2, region.c1);
            }
        }
    }

    /**
     * Keeps, in list order, the places whose name contains the query, ignoring case in the default
     * locale. An empty query keeps every place; ol keeps Old Fort and Olive Market. The list must
     * hold places, or the cast fails while iterating.
     */
    public static List filterByName(String query, List list) {
        List found = new ArrayList();
        for (Place place : (List<Place>) list) {
            if (place.name.toLowerCase().contains(query.toLowerCase())) {
                found.add(place);
            }
        }
        return found;
    }

    public List searchPlaces(String query) {
        // Runs a QueryTask and then a CityQueryTask, both kind 3, on the calling thread, and feeds
        // the first result into the second.
        return (List) new CityQueryTask(this, query, 3).apply(new QueryTask(this, query, 3).apply(null));
    }

    public void start() {
        // The map chain. MapLoadHandler kinds 8, 10 and 12 and the graph copy run on io. Then kind
        // 11, MainActionHandler kind 10 and the default MapLoadHandler run on main.
        // MainActionHandler kind 11 runs back on io, after which the map files are marked ready.
        // Finally the default MainActionHandler runs on main and refresh is called with routing.
        // Each step starts only after the one before it returns, and an error skips the rest of
        // the chain.
        Single.just(Boolean.TRUE)
                .map(new MapLoadHandler(this, 8)).map(new MapLoadHandler(this, 10)).map(new MapLoadHandler(this, 12))
                .map(done -> copyGraph())
                .subscribeOn(Schedulers.io()).observeOn(main)
                .map(new MapLoadHandler(this, 11)).map(new MainActionHandler(this, 10))
                .doOnSuccess(new MapLoadHandler(this, DEFAULT))
                .observeOn(Schedulers.io())
                .map(new MainActionHandler(this, 11)).doOnSuccess(done -> mapFiles.ready = true)
                .observeOn(main)
                .map(new MainActionHandler(this, DEFAULT))
                .subscribe(done -> refresh(true), MainModel::log);
        // Independent of the map chain: the kind 6 step produces a value on io, and MapLoadHandler
        // kind 6 consumes it on main.
        Single.just(Boolean.TRUE).map(new MainActionHandler(this, 6))
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MapLoadHandler(this, 6), MainModel::log);
        // Lists the stored routes on io and hands the list to the default MainActionHandler on
        // main.
        Single.fromCallable(this::routeFiles)
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MainActionHandler(this, DEFAULT), MainModel::log);
        // Each download-complete broadcast sets the flag and runs MainActionHandler kind 3 on io;
        // nothing is sent back to main.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                downloadComplete = true;
                Single.just(Boolean.TRUE).map(new MainActionHandler(MainModel.this, 3))
                        .subscribeOn(Schedulers.io())
                        .subscribe(done -> { }, MainModel::log);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
    }

    public void refresh(boolean routing) {
        // Maybe lets the kind 7 step return null, which ends the chain without a result or an
        // error. Otherwise its list becomes places, then goes through the default MapLoadHandler
        // on io and kind 0 on main.
        Maybe.fromCallable(() -> new MainActionHandler(this, 7).apply(null))
                .map(found -> places = (List<Place>) found)
                .map(new MapLoadHandler(this, DEFAULT))
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MapLoadHandler(this, 0), MainModel::log);
        Single.fromCallable(() -> {
                    // The database is opened read-only and closed after getAll, so the steps after
                    // it receive only the list.
                    AppDatabase database = DatabaseProvider.open(context, false);
                    List<LanguageEntry> entries = database.categoryDao().getAll();
                    database.close();
                    return entries;
                })
                .map(new MainActionHandler(this, 5)).map(new MapLoadHandler(this, 7))
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MapLoadHandler(this, 5), MainModel::log);
        if (routing) {
            // MapLoadHandler kind 3 runs on io and MainActionHandler kind 9 runs after it on main.
            // It is skipped when routing is false.
            Single.just(Boolean.TRUE).map(new MapLoadHandler(this, 3))
                    .subscribeOn(Schedulers.io()).observeOn(main)
                    .map(new MainActionHandler(this, 9))
                    .subscribe(done -> { }, MainModel::log);
        }
    }

    public void search(String query, Consumer<Object> results) {
        // The QueryTask is built with the query and also receives it as its input. On an error the
        // consumer is not called and the current rows stay on screen.
        Single.just(query).map(new QueryTask(this, query, 0))
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(results, MainModel::log);
    }

    /** Key -1: all places; -25: top rated; 0 and up: the category at that index. */
    public void list(int key, String query, Consumer<Object> results) {
        // Each branch builds the list handed to the consumer: all places through the default
        // QueryTask, the topRated copies through CityQueryTask kind 0, or one category through the
        // steps below.
        Single<Object> found;
        if (key == -1) {
            found = Single.just(places).map(new QueryTask(this, query, DEFAULT));
        } else if (key == -25) {
            found = Single.just(topRated).map(new CityQueryTask(this, query, 0));
        } else {
            // The index and the category name travel as a Pair through MainActionHandler kind 8
            // and CityQueryTask kind 1; the last map keeps the pair's second value. categories.get
            // runs here on the calling thread, so an index out of range throws before any
            // scheduler runs.
            found = Single.just(new Pair<>(key, ((LanguageEntry) categories.get(key)).name))
                    .map(new MainActionHandler(this, 8)).map(new CityQueryTask(this, query, 1))
                    .map(pair -> ((Pair) pair).second);
        }
        found.subscribeOn(Schedulers.io()).observeOn(main).subscribe(results, MainModel::log);
    }

    public void showOnMap(List<Place> shown) {
        // The uids go into a set, so places that share a uid count once. MainActionHandler kind 0
        // then runs on io and MapLoadHandler kind 0 on main.
        HashSet<Integer> uids = new HashSet<>();
        for (Place place : shown) {
            uids.add(place.uid);
        }
        Single.just(uids).map(new MainActionHandler(this, 0))
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MapLoadHandler(this, 0), MainModel::log);
    }

    public void buildRoute(LatLng from, LatLng to) {
        // Routes with the first edge encoder of the loaded graph, building the request and the
        // route on io. Every failure goes to MapLoadHandler kind 4 instead of the log, including
        // an unset hopper; a result goes to MainActionHandler kind 4.
        Single.fromCallable(() -> {
                    GraphHopper hopper = offlineRouter.hopper;
                    return hopper.route(new GHRequest(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude())
                            .setVehicle(hopper.getEncodingManager().fetchEdgeEncoders().get(0).toString()));
                })
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MainActionHandler(this, 4), new MapLoadHandler(this, 4));
    }

    public void detectRegion(LatLng point) {
        // MainActionHandler kind 2 works on the point on io, and MapLoadHandler kind 2 takes its
        // result on main.
        Single.just(point).map(new MainActionHandler(this, 2))
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MapLoadHandler(this, 2), MainModel::log);
    }

    public void downloadMap(String code) {
        NameResolver resolver = new NameResolver(context);
        // StringMapper and then StringLookup, both kind 0, turn the code into an address on io;
        // enqueue then runs on main with the result cast to Uri. Single.just rejects a null code
        // at once.
        Single.just(code).map(new StringMapper(resolver, 0)).map(new StringLookup(resolver, 0))
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(uri -> enqueue((Uri) uri), MainModel::log);
    }

    public void deleteMap() {
        // MapLoadHandler kind 13 supplies a name. The chain ends quietly when that name is null or
        // CityQueryTask kind 2 returns null for it. Otherwise QueryTask kinds 1 and 2 run in that
        // order and the files are marked not ready before the default MapLoadHandler gets the name
        // on main.
        Maybe.fromCallable(() -> new MapLoadHandler(this, 13).apply(null))
                .filter(name -> new CityQueryTask(this, (String) name, 2).apply(null) != null)
                .map(name -> {
                    new QueryTask(this, (String) name, 1).apply(null);
                    new QueryTask(this, (String) name, 2).apply(null);
                    mapFiles.ready = false;
                    return name;
                })
                .subscribeOn(Schedulers.io()).observeOn(main)
                .subscribe(new MapLoadHandler(this, DEFAULT), MainModel::log);
    }

    // Polls the download's progress each second until MainActionHandler kind 1 gives null.
    private void enqueue(Uri uri) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id is kept in the settings, so it outlives this call. The file is saved in
        // the external files folder under the last segment of the address.
        AppSettings.setDownloadId(manager.enqueue(new DownloadManager.Request(uri)
                .setDestinationInExternalFilesDir(context, null, uri.getLastPathSegment())));
        downloadComplete = false;
        MainActionHandler progress = new MainActionHandler(this, 1);
        // interval ticks on the computation scheduler. RxJava rejects null from map, so each
        // result is wrapped in Optional, and the first empty one ends the stream through
        // takeWhile. Every present value goes to MapLoadHandler kind 1 on main.
        Observable.interval(1, TimeUnit.SECONDS)
                .map(tick -> Optional.ofNullable(progress.apply(tick)))
                .takeWhile(Optional::isPresent).map(Optional::get)
                .observeOn(main)
                .subscribe(new MapLoadHandler(this, 1), MainModel::log);
    }

    private Object copyGraph() throws IOException {
        // For region xa, the asset map/offlineMapxa-gh/properties is copied to
        // files/offlineMapxa-gh/properties, replacing any file already there.
        String folder = MapNames.fileBase(AppSettings.getRegionCode()) + "-gh";
        for (String name : context.getAssets().list("map/" + folder)) {
            mapFiles.copyAsset(new File(new File(context.getFilesDir(), folder), name), "map/" + folder + "/" + name);
        }
        return Boolean.TRUE;
    }

    private List<File> routeFiles() {
        // Keeps only the .gpx files in files/routes and sorts them by path, so a.gpx comes before
        // b.gpx. When the folder does not exist, listFiles returns null and the result is an empty
        // list.
        File[] files = new File(context.getFilesDir(), "routes").listFiles((folder, name) -> name.endsWith(".gpx"));
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Error sink for every chain except buildRoute. The test expects no entries under this tag
     * after a normal start.
     */
    private static void log(Throwable error) {
        Log.e("MainModel", "Job failed", error);
    }
}
