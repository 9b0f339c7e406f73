/*
 * Holds one name read from the maps table.
 */
package com.aerostatmaps.malta.db;

/** A row of the maps table: the region code of the map stored on the device. */
public class StoredMap {
    public String name;
}
