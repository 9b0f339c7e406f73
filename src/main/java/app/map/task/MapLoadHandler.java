/*
 * Supplies the consumers and functions the main model chains together while loading map data.
 * accept stores loaded points and categories on the model, forwards progress, detected regions,
 * route errors and missing maps to the view, or records the ad-tracking choice. apply loads the
 * routing graph for the current region, orders language entries with the device language first,
 * copies style, font and tile assets into app storage, reads the first stored map name, and builds
 * the top-rated list. As in the sibling handlers, kind selects one branch, and accept and apply
 * number their kinds independently.
 */
package app.map.task;

import android.util.Log;

import com.aerostatmaps.malta.db.AppDatabase;
import com.aerostatmaps.malta.db.DatabaseProvider;
import com.aerostatmaps.malta.db.LanguageEntry;
import com.aerostatmaps.malta.db.Place;
import com.aerostatmaps.malta.db.StoredMap;
import com.aerostatmaps.malta.myobjects.RegionItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.graphhopper.GraphHopper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import core.MapNames;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import locale.LocaleHelper;
import repository.MapFiles;
import repository.OfflineRouter;
import repository.Prefs;
import settings.AppSettings;

public final class MapLoadHandler implements Consumer<Object>, Function<Object, Object> {
    // Selects which of the operations below this instance performs.
    public final int kind;
    public final MainModel model;

    @Override
    public final void accept(Object o) {
        MainModel model = this.model;
        switch (this.kind) {
            case 0: {
                List points = (List) o;
                // An empty result keeps the points the model already had, but the view is told
                // that loading finished in either case.
                if (points.size() != 0) {
                    model.points = points;
                }
                model.view.onPointsLoaded();
                return;
            }
            case 1: {
                Integer percent = (Integer) o;
                model.view.onDownloadProgress(percent);
                return;
            }
            case 2: {
                RegionItem regionItem = (RegionItem) o;
                model.view.onRegionDetected(regionItem);
                return;
            }
            case 4: {
                Throwable error = (Throwable) o;
                // A failure reaches the view through the same onRouteBuilt call that
                // MainActionHandler uses for success, but with null, so the view must accept a
                // null route.
                Log.e("MainModel", "Route build error", error);
                model.view.onRouteBuilt(null);
                return;
            }
            case 5: {
                model.categories = (List) o;
                return;
            }
            case 6: {
                Boolean limitTracking = (Boolean) o;
                // The saved flag is the inverse of the limit, so limited tracking stores false.
                // This branch only ever turns analytics collection off, never back on.
                Prefs.putBoolean("is_ad_tracking_enabled", !limitTracking);
                if (limitTracking) {
                    FirebaseAnalytics.getInstance(model.context).setAnalyticsCollectionEnabled(false);
                }
                return;
            }
            default: {
                // The default consumer ignores its input and only checks whether any map files
                // exist.
                if (!model.mapFiles.hasMaps()) {
                    model.view.onMapsMissing();
                }
                return;
            }
        }
    }

    @Override
    public final Object apply(Object o) {
        MainModel model = this.model;
        switch (this.kind) {
            case 3: {
                OfflineRouter offlineMap = model.offlineRouter;
                // The instance returned by forMobile() replaces the one just created, and
                // contraction hierarchies are disabled before the graph is loaded.
                offlineMap.hopper = new GraphHopper();
                GraphHopper forMobile = offlineMap.hopper.forMobile();
                offlineMap.hopper = forMobile;
                forMobile.setCHEnabled(false);
                // The folder name includes the region code, so each region keeps its own graph
                // under the app's internal files directory.
                File mapFolder = new File(offlineMap.context.getFilesDir(), "offlineMap" + AppSettings.getRegionCode() + "-gh");
                for (String filename : mapFolder.list()) {
                }
                String absolutePath = mapFolder.getAbsolutePath();
                offlineMap.hopper.load(absolutePath);
                return Boolean.TRUE;
            }
            case 7: {
                List poiAll = (List) o;
                // Entries in the device language first, then English, then the others.
                HashMap<String, ArrayList<LanguageEntry>> mapList2 = new HashMap<>();
                // Each entry is bucketed by its language code, and any code outside the seven
                // named languages lands in the "zz" bucket.
                ArrayList<LanguageEntry> list_ru = new ArrayList<>();
                ArrayList<LanguageEntry> list_en = new ArrayList<>();
                ArrayList<LanguageEntry> list_fr = new ArrayList<>();
                ArrayList<LanguageEntry> list_es = new ArrayList<>();
                ArrayList<LanguageEntry> list_de = new ArrayList<>();
                ArrayList<LanguageEntry> list_it = new ArrayList<>();
                ArrayList<LanguageEntry> list_pt = new ArrayList<>();
                ArrayList<LanguageEntry> list_nn = new ArrayList<>();
                mapList2.put("ru", list_ru);
                mapList2.put("en", list_en);
                mapList2.put("fr", list_fr);
                mapList2.put("es", list_es);
                mapList2.put("de", list_de);
                mapList2.put("it", list_it);
                mapList2.put("pt", list_pt);
                mapList2.put("zz", list_nn);
                for (LanguageEntry loc : (List<LanguageEntry>) poiAll) {
                    if (loc.language.equals("ru")) {
                        list_ru.add(loc);
                    } else if (loc.language.equals("en")) {
                        list_en.add(loc);
                    } else if (loc.language.equals("it")) {
                        list_it.add(loc);
                    } else if (loc.language.equals("de")) {
                        list_de.add(loc);
                    } else if (loc.language.equals("fr")) {
                        list_fr.add(loc);
                    } else if (loc.language.equals("es")) {
                        list_es.add(loc);
                    } else if (loc.language.equals("pt")) {
                        list_pt.add(loc);
                    } else {
                        list_nn.add(loc);
                    }
                }
                String code = LocaleHelper.getLanguage();
                ArrayList poi = new ArrayList();
                // For device language "fr" the order becomes fr, en, the remaining named
                // languages, then zz. For "en" the English entries are added only once.
                poi.addAll(mapList2.get(code));
                if (!code.equals("en")) {
                    poi.addAll(mapList2.get("en"));
                }
                // The other languages follow, in HashMap key order, which is not fixed; "zz" comes
                // last.
                for (String code2 : mapList2.keySet()) {
                    if (!code2.equals(code) && !code2.equals("en") && !code2.equals("zz")) {
                        poi.addAll(mapList2.get(code2));
                    }
                }
                // list_nn is the same list stored under "zz", and the loop above skipped that key,
                // so unrecognised entries are appended exactly once, at the end.
                poi.addAll(list_nn);
                return poi;
            }
            case 8: {
                MapFiles mapFiles = model.mapFiles;
                String str = "map/" + MapNames.stylesName();
                // Styles and fonts are copied to the internal files directory, while tiles in kind
                // 12 go to the app's external files directory.
                mapFiles.copyAsset(new File(mapFiles.context.getFilesDir(), MapNames.stylesName()), str);
                return Boolean.TRUE;
            }
            case 10: {
                MapFiles mapFiles = model.mapFiles;
                String str = "map/" + MapNames.fontsName();
                mapFiles.copyAsset(new File(mapFiles.context.getFilesDir(), MapNames.fontsName()), str);
                return Boolean.TRUE;
            }
            case 11: {
                // Kind 11 only tells the view the files are ready and emits FALSE.
                model.view.onFilesReady();
                return Boolean.FALSE;
            }
            case 12: {
                MapFiles mapFiles = model.mapFiles;
                String str = "map/" + MapNames.tilesName();
                mapFiles.copyAsset(new File(mapFiles.context.getExternalFilesDir(null), MapNames.tilesName()), str);
                return Boolean.TRUE;
            }
            case 13: {
                String mapName = null;
                // Emits null when the files are not ready or no map is stored, and otherwise the
                // name from the first row of the map table.
                if (model.mapFiles.ready) {
                    AppDatabase database = DatabaseProvider.open(model.context, false);
                    List stored = database.mapDao().getAll();
                    database.close();
                    if (stored.size() > 0) {
                        mapName = ((StoredMap) stored.get(0)).name;
                    }
                }
                return mapName;
            }
            default: {
                List favlocs = (List) o;
                ArrayList poi = new ArrayList();
                List filter = poi;
                // Copies of the best rated places, at most 20, highest rating first.
                for (Place loc : (List<Place>) favlocs) {
                    Integer rating = loc.rating;
                    if (rating != null && rating > 1) {
                        // Only ratings above 1 qualify. Each one is cloned, so setting tid to -25
                        // leaves the original place untouched, and a null clone is skipped.
                        Place loc2 = loc.clone();
                        if (loc2 != null) {
                            loc2.tid = Integer.valueOf(-25);
                            poi.add(loc2);
                        }
                    }
                }
                Collections.sort(filter, Collections.reverseOrder(new RatingComparator()));
                if (poi.size() > 20) {
                    // subList is a view of poi rather than a copy, so with 25 qualifying places
                    // topRated holds the first 20 after sorting.
                    filter = poi.subList(0, 20);
                }
                model.topRated = filter;
                // The input list is emitted unchanged, so later stages still get every favourite
                // place while topRated is set as a side effect.
                return favlocs;
            }
        }
    }

    public MapLoadHandler(MainModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }
}
