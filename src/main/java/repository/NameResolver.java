/*
 * Turns a code into offlineMap<code>.mbtiles, and a file name into an address by appending it to
 * the map_server setting (or, when unset, the map_server string). The name is appended as it is,
 * so the base must end with its own slash.
 */
package repository;

import android.content.Context;
import android.net.Uri;

import app.map.R;
import core.MapNames;

/** Turns a region code into its map file's name, and that name into its address on the map server. */
public final class NameResolver {
    private final Context context;

    public NameResolver(Context context) {
        this.context = context;
    }

    public static String resolve(String code) {
        return MapNames.fileBase(code) + ".mbtiles";
    }

    public Uri lookup(String fileName) {
        return Uri.parse(Prefs.getString("map_server", context.getString(R.string.map_server)) + fileName);
    }
}
