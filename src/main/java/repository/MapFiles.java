/*
 * Handles the region's files on the device: graph files copied from the assets into internal
 * storage, and tiles files in the external files folder. ready is a flag that the model sets and
 * clears; nothing in this class reads it.
 */
package repository;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import core.MapNames;

/** The map files on the device: copied from the assets, found, deleted. */
public final class MapFiles {
    public final Context context;
    public boolean ready;

    /**
     * Stores db_folder only when it is unset, using the folder the system gives for this database
     * name, so a stored folder is kept. Prefs must be set up before this runs.
     */
    public MapFiles(Context context) {
        this.context = context;
        if (Prefs.getString("db_folder", null) == null) {
            Prefs.putString("db_folder", context.getDatabasePath(MapNames.databaseName()).getParent());
        }
    }

    /**
     * Creates the target's folders, then copies the asset over any existing file. I/O errors are
     * rethrown unchecked, so this can run inside a lambda or a chain step.
     */
    public void copyAsset(File target, String asset) {
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public File findMap(String code) {
        // Returns the code's tiles file only when it exists; otherwise null.
        File tiles = new File(context.getExternalFilesDir(null), NameResolver.resolve(code));
        return tiles.exists() ? tiles : null;
    }

    /**
     * Deletes the tiles file, then each entry of the graph folder, then the folder itself.
     * File.delete fails on a folder that still has entries, which is why the entries go first.
     */
    public void deleteMap(String code) {
        new File(context.getExternalFilesDir(null), NameResolver.resolve(code)).delete();
        File graph = new File(context.getFilesDir(), MapNames.fileBase(code) + "-gh");
        File[] files = graph.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        graph.delete();
    }

    public boolean hasMaps() {
        // A null listing, as well as an empty one, counts as no map.
        String[] maps = context.getExternalFilesDir(null).list((folder, name) -> name.endsWith(".mbtiles"));
        return maps != null && maps.length > 0;
    }
}
