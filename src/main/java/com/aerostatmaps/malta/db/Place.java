/*
 * Plain holder of a place row. clone makes a shallow copy, so setting tid on a copy leaves the
 * original untouched.
 */
package com.aerostatmaps.malta.db;

/** A row of the places table. tid marks the list a copy was made for. */
public class Place implements Cloneable {
    public int uid;
    public String name;
    public double lat;
    public double lng;
    public Integer rating;
    public Integer tid;

    @Override
    public Place clone() {
        try {
            return (Place) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
