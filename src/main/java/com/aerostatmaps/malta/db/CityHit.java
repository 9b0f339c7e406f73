/*
 * Holds one row of the cities search: a name and its coordinates.
 */
package com.aerostatmaps.malta.db;

/** A city found in the cities index. */
public class CityHit {
    public String name;
    public double lat;
    public double lng;
}
