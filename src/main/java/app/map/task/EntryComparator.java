/*
 * Sorts entries by name with String.compareTo, so upper case sorts before lower case and a null
 * name throws.
 */
package app.map.task;

import com.aerostatmaps.malta.db.LanguageEntry;

import java.util.Comparator;

/** Orders category entries by name. */
public final class EntryComparator implements Comparator<LanguageEntry> {
    @Override
    public int compare(LanguageEntry a, LanguageEntry b) {
        return a.name.compareTo(b.name);
    }
}
