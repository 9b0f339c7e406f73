/*
 * Forwards every user action on the start screen to a MainModel, which onCreate builds and starts
 * only after all views and listeners are set. Search text, menu picks and taps on result rows
 * become model calls. The model answers in two ways: through the View callbacks, each of which
 * writes one line with say, and through the show consumer, which replaces the result rows. The
 * shown list and the last tapped place are kept between events, so a second tap can route from the
 * earlier place to the new one.
 */
package app.map;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aerostatmaps.malta.db.LanguageEntry;
import com.aerostatmaps.malta.db.Place;
import com.aerostatmaps.malta.myobjects.RegionItem;
import com.graphhopper.GHResponse;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.map.task.MainModel;
import repository.Prefs;
import routes.RouteListPanel;

/** The start: a status line, a search field, the results and the stored routes. */
public class MainActivity extends Activity implements MainModel.View, MainModel.Host {
    /**
     * Menu ids for the two map actions, kept apart from the list keys: -1 is all places, -25 is
     * top rated, and 0 and up are category indices.
     */
    private static final int DOWNLOAD = -2;
    private static final int DELETE = -3;

    /**
     * Package-private so the test can reach it. The listeners are set before it exists, so they
     * read it only when an event fires.
     */
    MainModel model;
    private RouteListPanel routeList;
    private TextView status;
    private EditText search;
    private ListView results;
    /**
     * The places behind the result rows, in row order, so a row position indexes straight into
     * this list.
     */
    private List<Place> shown = new ArrayList<>();
    /**
     * The place tapped before the current tap, which becomes the start of the next route; null
     * until the first tap.
     */
    private Place tapped;
    /**
     * Code of the last detected region, or null; the download item stays disabled while it is
     * null.
     */
    private String region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefs must be set up before the model is built, because MapFiles reads and writes it in
        // its constructor.
        Prefs.init(this);
        Mapbox.getInstance(this, null);
        setContentView(R.layout.activity_main);
        status = findViewById(R.id.status);
        search = findViewById(R.id.search);
        results = findViewById(R.id.results);
        ListView routes = findViewById(R.id.routes);
        routeList = new RouteListPanel(this);
        routes.setAdapter(routeList.adapter);
        // A tap marks the file at that position as selected in both the panel and its adapter,
        // then redraws so the activated state moves to that row.
        routes.setOnItemClickListener((parent, row, position, id) -> {
            routeList.selection = (File) routeList.routes.get(position);
            routeList.adapter.selected = routeList.selection;
            routeList.adapter.notifyDataSetChanged();
        });
        search.setOnEditorActionListener((field, action, event) -> {
            // Only the keyboard's search action runs a search. Returning false for other actions
            // leaves them to the field's normal handling.
            if (action != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            model.search(field.getText().toString(), this::show);
            return true;
        });
        // Every tap asks for the region of the place. When a place was tapped before, it also asks
        // for a route from that place to this one. Example: taps on rows 0, 1 and 2 build a route
        // from 0 to 1, then a route from 1 to 2.
        results.setOnItemClickListener((parent, row, position, id) -> {
            Place place = shown.get(position);
            LatLng point = new LatLng(place.lat, place.lng);
            model.detectRegion(point);
            if (tapped != null) {
                model.buildRoute(new LatLng(tapped.lat, tapped.lng), point);
            }
            tapped = place;
        });
        model = new MainModel(this, this, this);
        model.start();
    }

    /**
     * Takes the model's result as Object and casts it to a list of places. It shows their names as
     * rows and sends the same places to the map.
     */
    private void show(Object list) {
        shown = (List<Place>) list;
        List<String> names = new ArrayList<>();
        for (Place place : shown) {
            names.add(place.name);
        }
        results.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        model.showOnMap(shown);
    }

    // The status shows the latest line; the log keeps them all.
    private void say(int line, Object... args) {
        String text = getString(line, args);
        status.setText(text);
        Log.i("MainActivity", text);
    }

    /**
     * Rebuilds the menu every time it opens, because the categories arrive after start and the
     * download item depends on the current region. Each category item gets its index in
     * model.categories as its id.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, -1, 0, R.string.all_places);
        menu.add(0, -25, 0, R.string.top_rated);
        for (int i = 0; i < model.categories.size(); i++) {
            menu.add(0, i, 0, ((LanguageEntry) model.categories.get(i)).name);
        }
        menu.add(0, DOWNLOAD, 0, R.string.download_map).setEnabled(region != null);
        menu.add(0, DELETE, 0, R.string.delete_map);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == DOWNLOAD) {
            model.downloadMap(region);
        } else if (item.getItemId() == DELETE) {
            model.deleteMap();
        } else {
            // Any other id is a list key (-1, -25 or a category index), filtered by the text
            // currently in the search field.
            model.list(item.getItemId(), search.getText().toString(), this::show);
        }
        return true;
    }

    @Override
    public RouteListPanel getRouteList() {
        return routeList;
    }

    @Override
    public void onFilesReady() {
        say(R.string.files_ready);
    }

    @Override
    public void onMapReady() {
        say(R.string.map_ready);
    }

    @Override
    public void onDataReady() {
        say(R.string.data_ready);
    }

    @Override
    public void onRoutingReady() {
        say(R.string.routing_ready);
    }

    @Override
    public void onPointsLoaded() {
        // Reads the count from model.points, so the model must have filled that list before it
        // calls here.
        say(R.string.points_loaded, model.points.size());
    }

    @Override
    public void onDownloadProgress(Integer percent) {
        say(R.string.download_progress, percent);
    }

    @Override
    public void onRegionDetected(RegionItem detected) {
        region = detected.code;
        // A null code selects the region_none line; the null is still passed as the format
        // argument.
        say(region == null ? R.string.region_none : R.string.region_detected, region);
    }

    @Override
    public void onRouteBuilt(GHResponse response) {
        if (response == null || response.hasErrors()) {
            say(R.string.route_failed);
        } else {
            // getDistance is in metres, so dividing by 1000 passes kilometres to the line; 2460 m
            // gives 2.46.
            say(R.string.route_built, response.getBest().getDistance() / 1000);
        }
    }

    @Override
    public void onMapsMissing() {
        say(R.string.maps_missing);
    }
}
