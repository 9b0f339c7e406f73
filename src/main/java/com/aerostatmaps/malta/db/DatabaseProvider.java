/*
 * Opens the database named for the current region in the db_folder setting, read-only unless
 * writable is true. Prefs must be set up first; when db_folder is unset, File treats the name
 * alone as the path.
 */
package com.aerostatmaps.malta.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import core.MapNames;
import repository.Prefs;

/** Opens the region database in the db_folder setting. */
public final class DatabaseProvider {
    public static AppDatabase open(Context context, boolean writable) {
        String path = new File(Prefs.getString("db_folder", null), MapNames.databaseName()).getPath();
        return new AppDatabase(SQLiteDatabase.openDatabase(path, null,
                writable ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY));
    }
}
