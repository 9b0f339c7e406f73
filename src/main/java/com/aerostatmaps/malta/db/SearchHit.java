/*
 * Plain holder of one index hit: the place's uid, name and coordinates.
 */
package com.aerostatmaps.malta.db;

/** A place found in the index of place names. */
public class SearchHit {
    public int uid;
    public String name;
    public double lat;
    public double lng;
}
