/*
 * Plain holder of a region code and its four bound values, filled from the regions array.
 */
package com.aerostatmaps.malta.myobjects;

/** A region with a map: its code and bounds (c1 west, c2 south, c3 east, c4 north). */
public class RegionItem {
    public String code;
    public double c1;
    public double c2;
    public double c3;
    public double c4;
}
