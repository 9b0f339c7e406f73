/*
 * Compares places by rating with the lower rating first. Ratings are unboxed, so both must be
 * non-null.
 */
package app.map.task;

import com.aerostatmaps.malta.db.Place;

import java.util.Comparator;

/** Orders places by rating, the lower first. */
public final class RatingComparator implements Comparator<Place> {
    @Override
    public int compare(Place a, Place b) {
        return Integer.compare(a.rating, b.rating);
    }
}
