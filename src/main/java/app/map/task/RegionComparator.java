/*
 * Compares regions by the area of their bounds box, width c3 - c1 times height c4 - c2 in degrees,
 * smallest first. A box 0.2 wide and 0.1 high has area 0.02.
 */
package app.map.task;

import com.aerostatmaps.malta.myobjects.RegionItem;

import java.util.Comparator;

/** Orders regions by area, the smaller first. */
public final class RegionComparator implements Comparator<RegionItem> {
    @Override
    public int compare(RegionItem a, RegionItem b) {
        return Double.compare(area(a), area(b));
    }

    private static double area(RegionItem region) {
        return (region.c3 - region.c1) * (region.c4 - region.c2);
    }
}
