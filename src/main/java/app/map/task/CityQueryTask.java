/*
 * Holds a query string and the main model and, as a reactive mapping step, runs one of four
 * operations chosen by kind. The four operations are filtering a list by name, filtering the list
 * inside an (id, list) pair while keeping the id, looking up a map by the query, or running a
 * prefix search on the city table and appending the hits to the incoming list. The operation is
 * fixed at construction, and apply casts whatever the upstream stage emitted, so the input type
 * must match kind or the cast throws.
 */
package app.map.task;

import android.content.Context;
import android.util.Pair;

import com.aerostatmaps.malta.db.AppDatabase;
import com.aerostatmaps.malta.db.CityHit;
import com.aerostatmaps.malta.db.DatabaseProvider;
import com.aerostatmaps.malta.db.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import io.reactivex.rxjava3.functions.Function;
import search.SearchEngine;

public final class CityQueryTask implements Function<Object, Object> {
    // Selects which of the operations below this instance performs.
    public final int kind;
    public final MainModel model;
    public final String query;

    public CityQueryTask(MainModel model, String query, int kind) {
        this.kind = kind;
        this.model = model;
        this.query = query;
    }

    @Override
    public final Object apply(Object obj) {
        String str = this.query;
        MainModel mainmodel = this.model;
        switch (this.kind) {
            case 0:
                return MainModel.filterByName(str, (List) obj);
            case 1:
                Pair pair = (Pair) obj;
                // The Integer in first is passed through untouched, so a later stage can still
                // tell which request the filtered list belongs to.
                return new Pair<>((Integer) pair.first, MainModel.filterByName(str, (List) pair.second));
            case 2:
                return mainmodel.mapFiles.findMap(str);
            default:
                List places = (List) obj;
                SearchEngine engine = mainmodel.searchEngine;
                ArrayList keywords = SearchEngine.splitWords(str);
                StringBuilder sb = new StringBuilder();
                sb.append((String) keywords.get(0));
                sb.append("*");
                // Each keyword becomes a prefix term joined by spaces, so "old town" gives "old*
                // town*", and the result is the single element of the search argument.
                String[] whereQuery = {sb.toString()};
                for (int i3 = 1; i3 < keywords.size(); i3++) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(whereQuery[0]);
                    sb2.append(" ");
                    sb2.append((String) keywords.get(i3));
                    sb2.append("*");
                    whereQuery[0] = sb2.toString();
                }
                // A database handle is opened for each call and closed in finally, so it is
                // released even when the search throws.
                AppDatabase database = DatabaseProvider.open((Context) engine.context, false);
                List data;
                try {
                    data = database.cityDao().search(whereQuery);
                } finally {
                    database.close();
                }
                ArrayList result = new ArrayList();
                for (CityHit item : (List<CityHit>) data) {
                    Place loc = new Place();
                    loc.name = item.name;
                    loc.lat = item.lat;
                    loc.lng = item.lng;
                    // Each hit gets a fresh random uid, so the uids of city results differ from
                    // call to call and do not come from the stored rows.
                    loc.uid = new Random().nextInt();
                    result.add(loc);
                }
                // The incoming list is changed in place and returned, with the city hits placed
                // after whatever places the upstream stage already supplied.
                places.addAll(result);
                return places;
        }
    }
}
