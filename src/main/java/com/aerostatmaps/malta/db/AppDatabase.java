/*
 * Wraps one open SQLite database and reads it through small DAO objects that all share the query
 * loop. Each DAO call runs one statement, maps every row, and returns a new list; nothing is
 * cached. The caller owns the AppDatabase and must close it, and after that no DAO made from it
 * can read.
 */
package com.aerostatmaps.malta.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The open region database and its DAOs, one for each table the tasks read. */
public final class AppDatabase {
    /**
     * place reads these columns by index, so the column order and that method must change
     * together.
     */
    private static final String SELECT_PLACES = "SELECT uid, name, lat, lng, rating FROM places";
    private final SQLiteDatabase database;

    AppDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public void close() {
        database.close();
    }

    public CityDao cityDao() {
        return new CityDao();
    }

    public PlaceDao placeDao() {
        return new PlaceDao();
    }

    public CategoryDao categoryDao() {
        return new CategoryDao();
    }

    public SearchDao searchDao() {
        return new SearchDao();
    }

    public MapDao mapDao() {
        return new MapDao();
    }

    /**
     * Fills the ? marks in sql from args in order and maps each row to one value. An empty result
     * gives an empty list, and the cursor is closed even when a mapper throws.
     */
    private <T> List<T> query(String sql, String[] args, Function<Cursor, T> row) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(row.apply(cursor));
            }
        }
        return rows;
    }

    private static Place place(Cursor cursor) {
        Place place = new Place();
        place.uid = cursor.getInt(0);
        place.name = cursor.getString(1);
        place.lat = cursor.getDouble(2);
        place.lng = cursor.getDouble(3);
        // A null rating column stays null instead of becoming 0.
        place.rating = cursor.isNull(4) ? null : cursor.getInt(4);
        return place;
    }

    public final class CityDao {
        public List<CityHit> search(String[] match) {
            // The array supplies the single MATCH argument, so it must hold exactly one string.
            // The cities table is searched as a full-text table.
            return query("SELECT name, lat, lng FROM cities WHERE cities MATCH ?", match, cursor -> {
                CityHit city = new CityHit();
                city.name = cursor.getString(0);
                city.lat = cursor.getDouble(1);
                city.lng = cursor.getDouble(2);
                return city;
            });
        }
    }

    public final class PlaceDao {
        public List<Place> getAll() {
            return query(SELECT_PLACES, null, AppDatabase::place);
        }
    }

    public final class CategoryDao {
        public List<LanguageEntry> getAll() {
            return query("SELECT name, language FROM categories", null, cursor -> {
                LanguageEntry entry = new LanguageEntry();
                entry.name = cursor.getString(0);
                entry.language = cursor.getString(1);
                return entry;
            });
        }

        public List<Place> findByCategory(String category) {
            // Selects the same columns as getAll, so place can map these rows too.
            return query(SELECT_PLACES + " WHERE category = ?", new String[]{category}, AppDatabase::place);
        }
    }

    public final class SearchDao {
        public List<SearchHit> search(String[] match) {
            // The join pairs each index hit with the place whose uid equals its docid, so a hit
            // with no such place is dropped.
            return query("SELECT places.uid, places.name, places.lat, places.lng FROM place_index"
                    + " JOIN places ON places.uid = place_index.docid WHERE place_index MATCH ?", match, cursor -> {
                SearchHit hit = new SearchHit();
                hit.uid = cursor.getInt(0);
                hit.name = cursor.getString(1);
                hit.lat = cursor.getDouble(2);
                hit.lng = cursor.getDouble(3);
                return hit;
            });
        }
    }

    public final class MapDao {
        public List<StoredMap> getAll() {
            return query("SELECT name FROM maps", null, cursor -> {
                StoredMap map = new StoredMap();
                map.name = cursor.getString(0);
                return map;
            });
        }
    }
}
