/*
 * splitWords splits text on runs of whitespace and drops empty pieces, so a leading space adds no
 * empty word and a blank text gives an empty list; " old  town" gives [old, town]. The context is
 * kept for the search tasks.
 */
package search;

import android.content.Context;

import java.util.ArrayList;

/** Holds the context the search tasks open the database with, and splits their queries. */
public final class SearchEngine {
    public final Context context;

    public SearchEngine(Context context) {
        this.context = context;
    }

    public static ArrayList<String> splitWords(String text) {
        ArrayList<String> words = new ArrayList<>();
        for (String word : text.split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }
}
