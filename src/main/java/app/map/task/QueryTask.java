/*
 * Runs one query-bound operation per instance as a reactive mapping step. The operations are a
 * general place search, deleting a stored map, deleting a region's database file, a full-text
 * place search whose syntax depends on the device language, or filtering a list by name. Only the
 * default branch reads the incoming object. The others work from the query fixed at construction
 * and emit either results or TRUE when done.
 */
package app.map.task;

import android.content.Context;

import com.aerostatmaps.malta.db.AppDatabase;
import com.aerostatmaps.malta.db.DatabaseProvider;
import com.aerostatmaps.malta.db.Place;
import com.aerostatmaps.malta.db.SearchHit;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import core.MapNames;
import io.reactivex.rxjava3.functions.Function;
import locale.LocaleHelper;
import repository.Prefs;
import search.SearchEngine;

public final class QueryTask implements Function<Object, Object> {
    // Selects which of the operations below this instance performs.
    public final int kind;
    public final MainModel model;
    public final String query;

    @Override
    public final Object apply(Object o) {
        String query = this.query;
        MainModel model = this.model;
        switch (this.kind) {
            case 0: {
                return model.searchPlaces(query);
            }
            case 1: {
                model.mapFiles.deleteMap(query);
                return Boolean.TRUE;
            }
            case 2: {
                String folder = Prefs.getString("db_folder", null);
                // The file name is the region's base name plus .sqlite inside the db_folder
                // preference. The delete result is ignored, so TRUE is emitted even when no file
                // existed.
                File file = new File(folder, MapNames.fileBase(query) + ".sqlite");
                file.delete();
                return Boolean.TRUE;
            }
            case 3: {
                SearchEngine engine = model.searchEngine;
                String lang = LocaleHelper.getLanguage();
                // The database is opened before the match expression is built and is closed in the
                // finally block after the search.
                AppDatabase database = DatabaseProvider.open((Context) engine.context, false);
                ArrayList names = SearchEngine.splitWords(query);
                String combined;
                // For these six languages each word becomes a prefix term joined by spaces, so
                // "old town" gives "old* town*".
                if (lang.equals("en") || lang.equals("de") || lang.equals("es") || lang.equals("fr") || lang.equals("pt") || lang.equals("it")) {
                    combined = ((String) names.get(0)) + "*";
                    for (int i15 = 1; i15 < names.size(); i15++) {
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append(combined);
                        sb6.append(" ");
                        sb6.append((String) names.get(i15) + "*");
                        combined = sb6.toString();
                    }
                } else {
                    // Other languages: OR over several capitalisations of the phrase.
                    String variantCountText = names.size() == 1 ? "3" : "4";
                    int variantCount = Integer.parseInt(variantCountText);
                    String[] variants = new String[variantCount];
                    for (int i3 = 0; i3 < variantCount; i3++) {
                        String variant = "";
                        if (i3 == 0) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(((String) names.get(0)).toLowerCase());
                            for (int i1 = 1; i1 < names.size(); i1++) {
                                sb.append(" ");
                                sb.append(((String) names.get(i1)).toLowerCase());
                            }
                            variant = sb.toString();
                        }
                        if (i3 == 1) {
                            // Variant 1 capitalises only the first word, so "OLD town" becomes
                            // "Old town".
                            variant = ((String) names.get(0)).substring(0, 1).toUpperCase() + ((String) names.get(0)).substring(1).toLowerCase();
                            for (int i12 = 1; i12 < names.size(); i12++) {
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(variant);
                                sb2.append(" ");
                                sb2.append(((String) names.get(i12)).toLowerCase());
                                variant = sb2.toString();
                            }
                        }
                        if (i3 == 2) {
                            // Variant 2 puts every word in upper case.
                            variant = ((String) names.get(0)).toUpperCase();
                            for (int i13 = 1; i13 < names.size(); i13++) {
                                StringBuilder sb3 = new StringBuilder();
                                sb3.append(variant);
                                sb3.append(" ");
                                sb3.append(((String) names.get(i13)).toUpperCase());
                                variant = sb3.toString();
                            }
                        }
                        if (i3 == 3) {
                            variant = ((String) names.get(0)).substring(0, 1).toUpperCase() + ((String) names.get(0)).substring(1).toLowerCase();
                            for (int i14 = 1; i14 < names.size(); i14++) {
                                StringBuilder sb4 = new StringBuilder();
                                sb4.append(variant);
                                sb4.append(" ");
                                sb4.append(((String) names.get(i14)).substring(0, 1).toUpperCase());
                                sb4.append(((String) names.get(i14)).substring(1).toLowerCase());
                                variant = sb4.toString();
                            }
                        }
                        // Each variant is quoted with the star inside the quotes, so "old town"
                        // yields the four phrases old town*, Old town*, OLD TOWN* and Old Town*,
                        // each in double quotes.
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append("\"");
                        sb5.append(variant);
                        sb5.append("*\"");
                        variants[i3] = sb5.toString();
                    }
                    combined = variants[0];
                    for (int i16 = 1; i16 < variantCount; i16++) {
                        // The variants are joined with OR, so a hit in any one capitalisation
                        // matches.
                        combined = combined + " OR " + variants[i16];
                    }
                }
                List hits;
                try {
                    hits = database.searchDao().search(new String[]{combined});
                } finally {
                    database.close();
                }
                ArrayList result = new ArrayList();
                Iterator it = hits.iterator();
                while (it.hasNext()) {
                    SearchHit item = (SearchHit) it.next();
                    Place loc = new Place();
                    loc.name = item.name;
                    loc.lat = item.lat;
                    loc.lng = item.lng;
                    // Unlike city hits, these places keep the uid carried by the search hit.
                    loc.uid = item.uid;
                    result.add(loc);
                }
                return result;
            }
            default: {
                List stateResult = (List) o;
                // The default branch filters the incoming list by the query name.
                return MainModel.filterByName(query, stateResult);
            }
        }
    }

    public QueryTask(MainModel model, String query, int kind) {
        this.kind = kind;
        this.model = model;
        this.query = query;
    }
}
