/*
 * Runs MainActivity under Robolectric on the shipped data and checks the jobs through the screen
 * and the model. The io scheduler is swapped for trampoline, so background steps run inline. The
 * computation scheduler is swapped for a TestScheduler, so download polling ticks only when a test
 * advances the clock. Main-thread steps wait in the main looper until idle drains it, so every
 * helper idles after acting. RxJavaPlugins is reset after each test so the swapped schedulers do
 * not carry over.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aerostatmaps.malta.db.LanguageEntry;
import com.aerostatmaps.malta.db.Place;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.map.task.MainActionHandler;
import app.map.task.MainModel;
import app.map.task.MapLoadHandler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import routes.RouteListPanel;
import settings.AppSettings;

/** The app's jobs, run from MainActivity on the shipped data. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final TestScheduler clock = new TestScheduler();
    private MainActivity activity;
    private MainModel model;

    @Before
    public void launch() throws IOException {
        // With trampoline, every io step has already run when a call returns; only the hop to main
        // is left pending.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // The route files must exist before setup, because the activity lists them once at start.
        // notes.txt is there to check the .gpx filter.
        File routes = new File(RuntimeEnvironment.getApplication().getFilesDir(), "routes");
        routes.mkdirs();
        for (String name : new String[]{"b.gpx", "a.gpx", "notes.txt"}) {
            new File(routes, name).createNewFile();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        model = activity.model;
        // Drains the main-thread halves of the launch jobs, so each test starts with files, data
        // and routing loaded.
        idle();
    }

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    private void idle() {
        // Runs every task posted to the main looper, which is where the model's main scheduler
        // sends its work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastLine() {
        return ((TextView) activity.findViewById(R.id.status)).getText().toString();
    }

    private void search(String text) {
        EditText field = activity.findViewById(R.id.search);
        field.setText(text);
        // Sends the search action id, the only one the activity's listener acts on.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private void menu(int id, String text) {
        ((EditText) activity.findViewById(R.id.search)).setText(text);
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private List<String> shown() {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.results)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private void tap(int position) {
        ((ListView) activity.findViewById(R.id.results)).performItemClick(null, position, position);
        idle();
    }

    private static String name(Object entry) {
        return ((LanguageEntry) entry).name;
    }

    @Test
    public void startCopiesTheMapFilesAndShowsTheLaunchLines() {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("MainActivity")) {
            lines.append(line.msg).append('\n');
        }
        System.out.print(lines);
        assertEquals("Map files ready\nMap ready\nData ready\n7 points\nRouting ready\n", lines.toString());
        assertTrue(new File(activity.getExternalFilesDir(null), "offlineMapxa.mbtiles").exists());
        assertTrue(new File(activity.getFilesDir(), "offlineMapxa-gh/properties").exists());
        assertTrue(activity.getDatabasePath("offlineMapxa.sqlite").exists());
        assertTrue(ShadowLog.getLogsForTag("MainModel").isEmpty());
    }

    @Test
    public void refreshLoadsPlacesTopRatedAndCategories() {
        assertEquals(7, model.places.size());
        List<Integer> ratings = new ArrayList<>();
        for (Place place : (List<Place>) model.topRated) {
            ratings.add(place.rating);
            assertEquals(-25, (int) place.tid);
        }
        assertEquals(Arrays.asList(5, 4, 3, 2), ratings);
        assertEquals(13, model.categories.size());
        assertEquals("Beach", name(model.categories.get(0)));
        assertEquals("Varia", name(model.categories.get(12)));
    }

    @Test
    public void searchFindsPlacesAndCitiesByPrefixAndAnEmptyQueryIsLogged() {
        search("old");
        assertEquals(Arrays.asList("Old Town Hall", "Old Fort", "Oldmere"), shown());
        search(" ");
        assertEquals(3, shown().size());
        assertTrue(ShadowLog.getLogsForTag("MainModel").stream().anyMatch(log -> log.type == Log.ERROR));
    }

    @Test
    public void searchMatchesPrefixTermsButForRuThePhrase() {
        assertEquals(1, model.searchPlaces("town old").size());
        Locale.setDefault(new Locale("ru"));
        assertEquals(0, model.searchPlaces("town old").size());
        assertEquals("Old Town Hall", ((Place) model.searchPlaces("OLD tow").get(0)).name);
        Locale.setDefault(Locale.US);
    }

    @Test
    public void listsFilterAllPlacesTopRatedAndACategoryByText() {
        menu(-1, "ol");
        assertEquals(Arrays.asList("Old Town Hall", "Olive Market", "Old Fort"), shown());
        menu(-25, "ol");
        assertEquals(Arrays.asList("Old Town Hall", "Olive Market"), shown());
        int landmark = 0;
        while (!name(model.categories.get(landmark)).equals("Landmark")) {
            landmark++;
        }
        menu(landmark, "st");
        assertEquals(Arrays.asList("Stone Bridge"), shown());
    }

    @Test
    public void pointsFollowTheShownList() {
        search("old");
        assertEquals(2, model.points.size());
        assertEquals("2 points", lastLine());
    }

    @Test
    public void routeBetweenTwoTappedPlacesAndAFailureWithoutTheGraph() {
        menu(-1, "");
        tap(0);
        tap(1);
        assertEquals("Route: 2.46 km", lastLine());
        model.offlineRouter.hopper = null;
        tap(2);
        assertEquals("No route", lastLine());
    }

    @Test
    public void regionOfAPointOutsideTheCurrentOne() {
        model.detectRegion(new LatLng(10.3, 20.4));
        idle();
        assertEquals("Region: xb", lastLine());
        model.detectRegion(new LatLng(10.3, 20.2));
        idle();
        assertEquals("Region: xc", lastLine());
        model.detectRegion(new LatLng(10.1, 20.1));
        idle();
        assertEquals("No other region here", lastLine());
    }

    @Test
    public void downloadShowsItsPercentUntilItCompletes() {
        model.detectRegion(new LatLng(10.3, 20.4));
        idle();
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // Robolectric counts ids from 0, which the app reads as no download: take it first.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://localhost:8080/")));
        // -2 is the activity's download item id.
        menu(-2, "");
        ShadowDownloadManager manager = shadowOf(downloads);
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(AppSettings.getDownloadId()));
        assertEquals("http://localhost:8080/offlineMapxb.mbtiles", request.getUri().toString());
        request.setTotalSize(1000);
        request.setBytesSoFar(250);
        // The last step's download is gone from the manager, as when a user removes it there.
        String[] expected = {"Download 25%", "Download 100%", "Download 25%", "Download 100%", "Download 25%", "Download 100%"};
        for (int step = 0; step < expected.length; step++) {
            if (step == 5) {
                downloads.remove(AppSettings.getDownloadId());
            }
            request.setTotalSize(step == 1 ? 0 : 1000);
            request.setStatus(step == 3 ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_RUNNING);
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
            assertEquals(expected[step], lastLine());
        }
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertEquals("7 points", lastLine());
    }

    @Test
    public void deleteMapRemovesItsFilesAndShowsThatMapsAreMissing() {
        menu(-3, "");
        assertFalse(new File(activity.getExternalFilesDir(null), "offlineMapxa.mbtiles").exists());
        assertFalse(new File(activity.getFilesDir(), "offlineMapxa-gh").exists());
        assertFalse(activity.getDatabasePath("offlineMapxa.sqlite").exists());
        assertEquals("No map: download one", lastLine());
    }

    @Test
    public void routeListShowsTheGpxFilesAndATapSelectsOne() {
        RouteListPanel panel = activity.getRouteList();
        assertEquals(2, panel.adapter.getCount());
        ((ListView) activity.findViewById(R.id.routes)).performItemClick(null, 1, 1);
        assertEquals("b.gpx", panel.selection.getName());
        assertSame(panel.selection, panel.adapter.selected);
        new MainActionHandler(model, -1).accept(panel.routes);
        assertNull(panel.selection);
        assertNull(panel.adapter.selected);
    }

    @Test
    public void deviceAdSettingDecidesTheStoredFlagAndTheAnalyticsClient() {
        SharedPreferences prefs = activity.getSharedPreferences("prefs", 0);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        assertTrue(prefs.getBoolean("is_ad_tracking_enabled", false));
        assertNull(analytics.collectionEnabled);
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 1);
        new MapLoadHandler(model, 6).accept(new MainActionHandler(model, 6).apply(null));
        assertFalse(prefs.getBoolean("is_ad_tracking_enabled", true));
        assertEquals(Boolean.FALSE, analytics.collectionEnabled);
    }

    @Test
    public void topRatedKeepsTheTwentyBestCopies() {
        List<Place> many = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            Place place = new Place();
            place.rating = i < 25 ? Integer.valueOf(2 + i % 4) : i == 25 ? 1 : null;
            many.add(place);
        }
        assertSame(many, new MapLoadHandler(model, -1).apply(many));
        assertEquals(20, model.topRated.size());
        assertEquals(5, (int) ((Place) model.topRated.get(0)).rating);
        assertEquals(2, (int) ((Place) model.topRated.get(19)).rating);
        assertNull(many.get(0).tid);
    }

    @Test
    public void categoriesComeOnceDeviceLanguageFirstThenEnglishAndZzLast() {
        List<LanguageEntry> entries = new ArrayList<>();
        for (String pair : new String[]{"Музей ru", "Museum en", "Musée fr", "Varia la", "Beach en"}) {
            LanguageEntry entry = new LanguageEntry();
            entry.name = pair.split(" ")[0];
            entry.language = pair.split(" ")[1];
            entries.add(entry);
        }
        Locale.setDefault(Locale.FRENCH);
        List ordered = (List) new MapLoadHandler(model, 7).apply(entries);
        Locale.setDefault(Locale.US);
        List<String> names = new ArrayList<>();
        for (Object entry : ordered) {
            names.add(name(entry));
        }
        assertEquals(Arrays.asList("Musée", "Museum", "Beach", "Музей", "Varia"), names);
    }
}
